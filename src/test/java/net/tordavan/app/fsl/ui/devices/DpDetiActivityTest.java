/*
 * Checks the tone light screen for T1 on GW1: its brightness bar, a typed colour temperature, two
 * presets and reports from the device. Each send is read from the gateway stub's status and each
 * answer from the screen's labels and ticks. The key-by-key typing helper is the one defined in
 * DpDideActivityTest.
 */
package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.tordavan.app.fsl.R;

/** The brightness/tone light screen, with a row's extras. */
@RunWith(RobolectricTestRunner.class)
public class DpDetiActivityTest extends ScreenTestBase {

    private Activity open() throws Exception {
        return Robolectric.buildActivity(DpDetiActivity.class,
                rowIntent(DpDetiActivity.class, hostEquipment("T1", "deti", "筒灯", ""))).setup().get();
    }

    @Test
    public void slidersTypedTonePresetsAndReports() throws Exception {
        Activity screen = open();
        SeekBar light = screen.findViewById(R.id.pager1_light_bar);
        light.setProgress(60);
        // The listener's stop-tracking hook is called by hand, as a lifted finger would call it,
        // and the send is awaited after that step.
        shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
        await(() -> "153_0".equals(gateway.status("GW1", "T1")) && "60%".equals(label(screen, R.id.pager1_light)));

        // 8000 is rejected: the tip toast shows and the dialog stays open. 4750 is accepted and
        // closes the dialog, and the label then reads 4743K, taken from the device's answer rather
        // than from the typed value.
        Dialog wrong = DpDideActivityTest.typeNumber(screen.findViewById(R.id.pager1_color), "8000");
        assertEquals(screen.getString(R.string.input_color_value_tips), toast());
        assertTrue(wrong.isShowing());
        wrong.dismiss();
        Dialog right = DpDideActivityTest.typeNumber(screen.findViewById(R.id.pager1_color), "4750");
        assertFalse(right.isShowing());
        await(() -> "153_127".equals(gateway.status("GW1", "T1")) && "4743K".equals(label(screen, R.id.pager1_color)));

        screen.findViewById(R.id.pager1_fugu).performClick();
        assertTrue(shown(screen, R.id.fugu_check));
        await(() -> "128_128".equals(gateway.status("GW1", "T1")));
        screen.findViewById(R.id.pager1_youshen).performClick();
        await(() -> "50_0".equals(gateway.status("GW1", "T1")) && "19%".equals(label(screen, R.id.pager1_light)));
        assertTrue(shown(screen, R.id.youshen_check));

        // An aidsleep report leaves the light at 19%. A 255_255 report moves the screen to 100%
        // and 6500K and ticks the caoye preset.
        report("T1/dide/aidsleep");
        assertEquals("19%", label(screen, R.id.pager1_light));
        report("T1/dide/255_255");
        assertEquals("100%", label(screen, R.id.pager1_light));
        assertEquals("6500K", label(screen, R.id.pager1_color));
        assertTrue(shown(screen, R.id.caoye_check));
    }
}
