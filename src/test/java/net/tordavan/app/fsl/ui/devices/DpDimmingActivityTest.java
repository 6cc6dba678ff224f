/*
 * Exercises the dimmer screen for D1 on GW1: its switch and level bar, reports from the device,
 * the usage-log and edit links, and voice control. Sends are read from the gateway stub's status
 * and the stub API's logs. The screen's answer is read from the switch's selected state, the bar's
 * progress and the percent label. say drives the voice path: it presses a button, gives
 * Robolectric's latest speech recognizer a one-phrase result, idles the main looper and returns
 * the dialog's ViewFlipper. The flipper's displayed page shows whether the phrase was understood.
 */
package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.fsl.ui.common.DpWebViewActivity;

/** The dimmer screen as its row opens it. */
@RunWith(RobolectricTestRunner.class)
public class DpDimmingActivityTest extends ScreenTestBase {

    private DpDimmingActivity open() throws Exception {
        return Robolectric.buildActivity(DpDimmingActivity.class,
                rowIntent(DpDimmingActivity.class, hostEquipment("D1", "dimming", "台灯", ""))).setup().get();
    }

    @Test
    public void switchAndLevelReachTheDimmerAndItsAnswerMovesTheScreen() throws Exception {
        DpDimmingActivity screen = open();
        View checkbox = screen.findViewById(R.id.checkbox);
        SeekBar bar = screen.findViewById(R.id.seekbar);
        // Switching on sends 100, and the answer selects the switch and moves the bar to 100.
        checkbox.performClick();
        await(() -> checkbox.isSelected() && bar.getProgress() == 100);
        assertEquals("100", gateway.status("GW1", "D1"));

        bar.setProgress(40);
        // The stop hook is called on the activity itself, which is the bar's listener. Each send
        // also adds a log, so the second entry is D1 at 40.
        screen.onStopTrackingTouch(bar);
        await(() -> "40".equals(gateway.status("GW1", "D1")) && api.logs.size() == 2);
        assertEquals("D1 40", api.logs.get(1).equipment_no + " " + api.logs.get(1).status);
        assertEquals("40%", label(screen, R.id.percent));

        checkbox.performClick();
        await(() -> !checkbox.isSelected());
        assertEquals("0", gateway.status("GW1", "D1"));
    }

    @Test
    public void switchAndOutOfRangeLevelReports() throws Exception {
        DpDimmingActivity screen = open();
        View checkbox = screen.findViewById(R.id.checkbox);
        SeekBar bar = screen.findViewById(R.id.seekbar);
        // Each report has the form device/kind/value and is paired with the expected switch state
        // and bar. FF gives on at 100, 00 gives off at 0, and a dimming level of 150 still ends as
        // on at 100.
        String[] reports = {"D1/switch/FF", "D1/switch/00", "D1/dimming/150"};
        String[] shown = {"true 100", "false 0", "true 100"};
        for (int i = 0; i < 3; i++) {
            report(reports[i]);
            // The report string is used as the assertion message, so a failure names the report
            // that broke.
            assertEquals(reports[i], shown[i], checkbox.isSelected() + " " + bar.getProgress());
        }
    }

    @Test
    public void usageLogAndEditOpenTheirScreens() throws Exception {
        DpDimmingActivity screen = open();
        screen.findViewById(R.id.checkbox).performClick();
        await(() -> api.logs.size() == 1);
        ArrayList<View> found = new ArrayList<>();
        // The usage-log entry has no id to search by, so it is found by its text among the
        // window's views and the first match is tapped.
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.use_log), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent log = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpWebViewActivity.class.getName(), log.getComponent().getClassName());
        // The URL ends with the device and then the gateway, D1&GW1; the security and lock logs
        // use the opposite order.
        assertEquals(DpUrls.BASEUSELOG + "D1&GW1", log.getStringExtra("url"));
        assertEquals("台灯 100 小明", log(log));
        rename(screen, DpEditEquipmentActivty.class, "卧室台灯");
    }

    private ViewFlipper say(DpDimmingActivity screen, View button, String words) {
        button.performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words)));
        // The newest recognizer must have been started with ACTION_RECOGNIZE_SPEECH before the
        // results are handed to it.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getLastRecognizerIntent().getAction());
        recognizer.triggerOnResults(heard);
        // Idling lets the work posted by the result handler run, so the dialog turns to its result
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.viewFlipper);
    }

    @Test
    public void voiceCommandSwitchesTheDimmerOrAsksAgain() throws Exception {
        DpDimmingActivity screen = open();
        // A recognised command shows on page 3 with the matched word in sound_result, and here the
        // dimmer goes to 100.
        ViewFlipper pages = say(screen, screen.findViewById(R.id.voice_control), "把灯打开");
        assertEquals(3, pages.getDisplayedChild());
        assertEquals("打开", ((TextView) pages.findViewById(R.id.sound_result)).getText().toString());
        await(() -> "100".equals(gateway.status("GW1", "D1")));

        // An unknown phrase leaves the dialog on page 2. Its try-again button is pressed for the
        // next phrase, and pages, taken from the first call, still follows the result, so the same
        // dialog is reused.
        say(screen, screen.findViewById(R.id.voice_control), "今天天气");
        assertEquals(2, pages.getDisplayedChild());
        ArrayList<View> again = new ArrayList<>();
        pages.findViewsWithText(again, screen.getString(R.string.sound_try_again), View.FIND_VIEWS_WITH_TEXT);
        say(screen, again.get(0), "关灯");
        assertEquals(3, pages.getDisplayedChild());
        await(() -> "0".equals(gateway.status("GW1", "D1")));

        // The close button dismisses the voice dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
