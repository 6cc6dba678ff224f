package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.speech.SpeechInput;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.fsl.ui.common.DpWebViewActivity;

/** The dimmer screen as its row opens it. */
@RunWith(RobolectricTestRunner.class)
public class DpDimmingActivityTest extends ScreenTestBase {

    private DpDimmingActivity open() throws Exception {
        return Robolectric.buildActivity(DpDimmingActivity.class,
                rowIntent(DpDimmingActivity.class, equipment("D1", "dimming", "台灯"))).setup().get();
    }

    @After
    public void quiet() {
        System.clearProperty(SpeechInput.TEXT_PROPERTY);
    }

    @Test
    public void switchAndLevelReachTheDimmerAndItsAnswerMovesTheScreen() throws Exception {
        DpDimmingActivity screen = open();
        View checkbox = screen.findViewById(R.id.checkbox);
        SeekBar bar = screen.findViewById(R.id.seekbar);

        checkbox.performClick();
        await(() -> checkbox.isSelected());
        assertEquals("100", gateway.status("GW1", "D1"));
        assertEquals(100, bar.getProgress());

        bar.setProgress(40);
        screen.onStopTrackingTouch(bar);
        await(() -> "40".equals(gateway.status("GW1", "D1")));
        await(() -> api.logs.size() == 2);
        ApiStubServer.LogEntry log = api.logs.get(1);
        assertEquals("D1", log.equipment_no);
        assertEquals("40", log.status);
        assertEquals(40, bar.getProgress());
        assertEquals("40%", ((TextView) screen.findViewById(R.id.percent)).getText().toString());

        checkbox.performClick();
        await(() -> !checkbox.isSelected());
        assertEquals("0", gateway.status("GW1", "D1"));
    }

    @Test
    public void switchAndOutOfRangeLevelReports() throws Exception {
        DpDimmingActivity screen = open();
        View checkbox = screen.findViewById(R.id.checkbox);
        SeekBar bar = screen.findViewById(R.id.seekbar);
        report("D1/switch/FF");
        assertTrue(checkbox.isSelected());
        assertEquals(100, bar.getProgress());
        report("D2/switch/00");
        assertTrue(checkbox.isSelected());
        report("D1/switch/00");
        assertFalse(checkbox.isSelected());
        assertEquals(0, bar.getProgress());
        report("D1/dimming/150");
        assertTrue(checkbox.isSelected());
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void usageLogAndEditOpenTheirScreens() throws Exception {
        DpDimmingActivity screen = open();
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.use_log), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent log = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpWebViewActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(DpUrls.BASEUSELOG + "D1&GW1", log.getStringExtra("url"));
        DpWebViewActivity web = Robolectric.buildActivity(DpWebViewActivity.class, log).setup().get();
        assertEquals(DpUrls.BASEUSELOG + "D1&GW1", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        screen.findViewById(R.id.right_tv).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DpEditEquipmentActivty.class.getName(), edit.getComponent().getClassName());
        DpEquipment renamed = (DpEquipment) edit.getSerializableExtra("equipment");
        assertEquals("D1", renamed.getEquipment_no());
        renamed.setTitle("卧室台灯");
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("equipment", renamed));
        assertEquals("卧室台灯", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void voiceCommandSwitchesTheDimmerOrAsksAgain() throws Exception {
        DpDimmingActivity screen = open();
        System.setProperty(SpeechInput.TEXT_PROPERTY, "把灯打开");
        screen.findViewById(R.id.voice_control).performClick();
        ViewFlipper pages = ShadowDialog.getLatestDialog().findViewById(R.id.viewFlipper);
        assertEquals(0, pages.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, pages.getDisplayedChild());
        assertEquals("打开", ((TextView) pages.findViewById(R.id.sound_result)).getText().toString());
        await(() -> "100".equals(gateway.status("GW1", "D1")));

        System.setProperty(SpeechInput.TEXT_PROPERTY, "今天天气");
        screen.findViewById(R.id.voice_control).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, pages.getDisplayedChild());
        assertEquals("100", gateway.status("GW1", "D1"));
        System.setProperty(SpeechInput.TEXT_PROPERTY, "关灯");
        ArrayList<View> again = new ArrayList<>();
        pages.findViewsWithText(again, screen.getString(R.string.sound_try_again), View.FIND_VIEWS_WITH_TEXT);
        again.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("关闭", ((TextView) pages.findViewById(R.id.sound_result)).getText().toString());
        await(() -> "0".equals(gateway.status("GW1", "D1")));

        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
