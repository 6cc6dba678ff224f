/*
 * Tests the two-channel light screen for W1 on GW1: its light and colour bars, a typed colour
 * temperature that is checked against a range, and the presets. Each send is read back from the
 * gateway stub's status, and each answer from the bars, the labels and the ticks. typeNumber is
 * public and static so that DpDetiActivityTest can reuse it. It taps the opener, takes the newest
 * dialog, types into its field, presses OK and returns the dialog, so the caller can check whether
 * the dialog closed.
 */
package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.tordavan.app.fsl.R;

/** The two-channel (white/yellow) light screen as its row opens it. */
@RunWith(RobolectricTestRunner.class)
public class DpDideActivityTest extends ScreenTestBase {

    private Activity open() throws Exception {
        return Robolectric.buildActivity(DpDideActivity.class,
                rowIntent(DpDideActivity.class, hostEquipment("W1", "dide", "吸顶灯", ""))).setup().get();
    }

    /** Types a number, key by key as on the keypad, into the dialog that the view opens. */
    public static Dialog typeNumber(View opener, String number) {
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The virtual keyboard's character map turns each character into a key-down and key-up
        // pair that the field handles as typing; an empty string produces no events.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(number.toCharArray())) {
            dialog.findViewById(R.id.dialog_input4).dispatchKeyEvent(key);
        }
        // OK is pressed even for bad input; a rejected value leaves the dialog showing.
        dialog.findViewById(R.id.dialog_ok).performClick();
        return dialog;
    }

    @Test
    public void slidersSendWhiteAndYellowAndTheAnswerSetsThem() throws Exception {
        Activity screen = open();
        SeekBar light = screen.findViewById(R.id.pager1_light_bar);
        SeekBar colour = screen.findViewById(R.id.pager1_color_bar);
        light.setProgress(100);
        // Only the colour bar's stop hook runs, and the status it produces, 127_128, reflects the
        // light at 100 as well. The answer moves the colour bar to 1743, and the label pairs that
        // progress with 4743K.
        colour.setProgress(1750);
        shadowOf(colour).getOnSeekBarChangeListener().onStopTrackingTouch(colour);
        await(() -> "127_128".equals(gateway.status("GW1", "W1")) && colour.getProgress() == 1743);
        assertEquals("4743K", label(screen, R.id.pager1_color));
        assertEquals("100%", label(screen, R.id.pager1_light));

        // At light 50 the status drops from 127_128 to 63_64, and the answer moves the light bar
        // to 49.
        light.setProgress(50);
        shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
        await(() -> "63_64".equals(gateway.status("GW1", "W1")) && light.getProgress() == 49);
    }

    @Test
    public void typedColourTemperatureIsCheckedThenSent() throws Exception {
        Activity screen = open();
        ((SeekBar) screen.findViewById(R.id.pager1_light_bar)).setProgress(100);
        String tip = screen.getString(R.string.input_color_value_tips);
        // Each value is refused: empty, 2999 and 6501 (just outside the range ends), and a
        // decimal. The toasts are reset after each one so the next check sees only the new toast.
        for (String wrong : new String[] {"", "2999", "6501", "4800.5"}) {
            Dialog dialog = typeNumber(screen.findViewById(R.id.pager1_color), wrong);
            assertEquals(tip, toast());
            assertTrue(dialog.isShowing());
            dialog.dismiss();
            ShadowToast.reset();
        }
        // 6500 is accepted without any toast; at full light it sends 255_0 and ticks caoye.
        Dialog dialog = typeNumber(screen.findViewById(R.id.pager1_color), "6500");
        assertFalse(dialog.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        await(() -> "255_0".equals(gateway.status("GW1", "W1")) && shown(screen, R.id.caoye_check));
    }

    @Test
    public void presetsTickAtOnceAndTheAnswersSetTheScreen() throws Exception {
        Activity screen = open();
        // The fugu tick shows at once, before the gateway status arrives; choosing jike then
        // clears it.
        screen.findViewById(R.id.pager1_fugu).performClick();
        assertTrue(shown(screen, R.id.fugu_check));
        await(() -> "0_255".equals(gateway.status("GW1", "W1")));
        screen.findViewById(R.id.pager1_jike).performClick();
        assertFalse(shown(screen, R.id.fugu_check));
        await(() -> "255_255".equals(gateway.status("GW1", "W1")) && "4750K".equals(label(screen, R.id.pager1_color)));
        assertTrue(shown(screen, R.id.jike_check));

        // The youshen preset sends aidsleep instead of a pair, and the screen shows 7%.
        screen.findViewById(R.id.pager1_youshen).performClick();
        await(() -> "aidsleep".equals(gateway.status("GW1", "W1")) && "7%".equals(label(screen, R.id.pager1_light)));
        assertTrue(shown(screen, R.id.youshen_check));
        // A 0_0 report puts the close text in place of the colour temperature and shows 0% light.
        report("W1/dide/0_0");
        assertEquals(screen.getString(R.string.close) + " 0%", label(screen, R.id.pager1_color) + " " + label(screen, R.id.pager1_light));
    }
}
