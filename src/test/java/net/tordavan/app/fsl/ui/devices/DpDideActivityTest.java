package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;

/** The two-channel (white/yellow) light screen as its row opens it. */
@RunWith(RobolectricTestRunner.class)
public class DpDideActivityTest extends ScreenTestBase {

    private Activity open() throws Exception {
        return Robolectric.buildActivity(DpDideActivity.class,
                rowIntent(DpDideActivity.class, equipment("W1", "dide", "吸顶灯"))).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types a colour temperature into the dialog that the K label opens, and confirms. */
    static Dialog typeColour(Activity screen, String kelvin) {
        screen.findViewById(R.id.pager1_color).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input4)).setText(kelvin);
        dialog.findViewById(R.id.dialog_ok).performClick();
        return dialog;
    }

    @Test
    public void slidersSendWhiteAndYellowAndTheAnswerSetsThem() throws Exception {
        Activity screen = open();
        SeekBar light = screen.findViewById(R.id.pager1_light_bar);
        SeekBar colour = screen.findViewById(R.id.pager1_color_bar);
        light.setProgress(100);
        colour.setProgress(1750);
        shadowOf(colour).getOnSeekBarChangeListener().onStopTrackingTouch(colour);
        await(() -> "127_128".equals(gateway.status("GW1", "W1")));
        await(() -> colour.getProgress() == 1743);
        assertEquals("4743K", text(screen, R.id.pager1_color));
        assertEquals("100%", text(screen, R.id.pager1_light));

        light.setProgress(50);
        shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
        await(() -> "63_64".equals(gateway.status("GW1", "W1")));
        await(() -> light.getProgress() == 49);

        screen.findViewById(R.id.right_tv).performClick();
        assertEquals(DpEditEquipmentActivty.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void typedColourTemperatureIsCheckedThenSent() throws Exception {
        Activity screen = open();
        ((SeekBar) screen.findViewById(R.id.pager1_light_bar)).setProgress(100);
        String tip = screen.getString(R.string.input_color_value_tips);
        for (String wrong : new String[] {"", "2999", "6501"}) {
            Dialog dialog = typeColour(screen, wrong);
            assertEquals(tip, ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            dialog.dismiss();
            ShadowToast.reset();
        }
        Dialog dialog = typeColour(screen, "6500");
        assertFalse(dialog.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        await(() -> "255_0".equals(gateway.status("GW1", "W1")));
        await(() -> screen.findViewById(R.id.caoye_check).getVisibility() == View.VISIBLE);
    }

    @Test
    public void presetsTickAtOnceAndTheAnswerKeepsTheTick() throws Exception {
        Activity screen = open();
        screen.findViewById(R.id.pager1_fugu).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fugu_check).getVisibility());
        await(() -> "0_255".equals(gateway.status("GW1", "W1")));
        screen.findViewById(R.id.pager1_jike).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.fugu_check).getVisibility());
        await(() -> "255_255".equals(gateway.status("GW1", "W1")));
        await(() -> "4750K".equals(text(screen, R.id.pager1_color)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jike_check).getVisibility());

        screen.findViewById(R.id.pager1_youshen).performClick();
        await(() -> "aidsleep".equals(gateway.status("GW1", "W1")));
        await(() -> "7%".equals(text(screen, R.id.pager1_light)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.youshen_check).getVisibility());
    }

    @Test
    public void offAndOtherDevicesReports() throws Exception {
        Activity screen = open();
        report("W1/dide/0_0");
        assertEquals(screen.getString(R.string.close), text(screen, R.id.pager1_color));
        assertEquals("0%", text(screen, R.id.pager1_light));
        report("W2/dide/255_0");
        assertEquals("0%", text(screen, R.id.pager1_light));
        report("W1/dide/255_0");
        assertEquals("100%", text(screen, R.id.pager1_light));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.caoye_check).getVisibility());
    }
}
