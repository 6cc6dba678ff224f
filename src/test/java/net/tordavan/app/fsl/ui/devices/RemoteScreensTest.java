/*
 * Tests the IR remote screens, the music player with its scan-to-bind path, and the camera's live
 * view. Each screen is built from a row intent, and sends are read from the gateway stub's status
 * for the device. more fakes the more-actions menu: it taps the more button, checks that
 * DpDeviceMoreActionActivity was started, and returns RESULT_OK with one true boolean extra named
 * by the choice. text reads a TextView's text.
 */
package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpDragableBean;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.fsl.ui.common.DpMipcaActivityCapture;
import net.tordavan.app.fsl.ui.devices.player.DpPlayerScanResutlActvity;
import net.tordavan.app.fsl.vstc.VstcPlayActivity;

import vstc2.nativecaller.NativeCaller;

/** IR remotes, the music player and the camera's live view. */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest extends ScreenTestBase {

    /**
     * The cast assumes the id belongs to a TextView; any other view type throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The more-actions menu answers as DpDeviceMoreActionActivity does. */
    private static void more(Activity remote, String choice) {
        remote.findViewById(R.id.more).performClick();
        Intent menu = shadowOf(remote).getNextStartedActivity();
        assertEquals(DpDeviceMoreActionActivity.class.getName(), menu.getComponent().getClassName());
        shadowOf(remote).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra(choice, true));
    }

    @Test
    public void remoteKeysAreLearnedThenSentAndForgotten() throws Exception {
        DpEquipment tv = equipment("IR1", "ir", "电视", "");
        tv.setRemote("projector_remote");
        DpTVModeActivity screen = Robolectric.buildActivity(DpTVModeActivity.class, rowIntent(DpTVModeActivity.class, tv)).setup().get();
        // Before any learning, a key tap shows ir_not_learned and sends nothing, so IR1 has no
        // gateway status.
        screen.findViewById(R.id.ir_power).performClick();
        assertEquals(screen.getString(R.string.ir_not_learned), ShadowToast.getTextOfLatestToast());
        assertNull(gateway.status("GW1", "IR1"));

        // In learning mode the codes sent follow the order in which keys are learned here: power
        // gets 1 and mute gets 2.
        more(screen, "isStudyMode");
        screen.findViewById(R.id.ir_power).performClick();
        await(() -> "1".equals(gateway.status("GW1", "IR1")));
        screen.findViewById(R.id.ir_mute).performClick();
        await(() -> "2".equals(gateway.status("GW1", "IR1")));
        // The state line names the key that was sent, using the mute key's label.
        await(() -> screen.getString(R.string.ir_sent, "静音").equals(text(screen, R.id.state_tv)));

        // learned keys stay learned for this equipment
        more(screen, "isStudyMode");
        // isStudyMode toggles learning off. A fresh screen for the same equipment still sends
        // power's code 1, so learned codes outlive the screen.
        DpTVModeActivity again = Robolectric.buildActivity(DpTVModeActivity.class, rowIntent(DpTVModeActivity.class, tv)).setup().get();
        again.findViewById(R.id.ir_power).performClick();
        await(() -> "1".equals(gateway.status("GW1", "IR1")));

        // After two isEdit rounds, each followed by a power tap, power is no longer learned.
        more(again, "isEdit");
        again.findViewById(R.id.ir_power).performClick();
        more(again, "isEdit");
        again.findViewById(R.id.ir_power).performClick();
        assertEquals(again.getString(R.string.ir_not_learned), ShadowToast.getTextOfLatestToast());

        // isDeviceManage opens the edit-equipment screen.
        more(again, "isDeviceManage");
        assertEquals(DpEditEquipmentActivty.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void airConditionerTemperaturesShareTheRemotesCodes() throws Exception {
        DpEquipment air = equipment("IR2", "ir", "空调", "");
        air.setRemote("air_condition_remote");
        DpAirConditioningActivity screen = Robolectric.buildActivity(DpAirConditioningActivity.class,
                rowIntent(DpAirConditioningActivity.class, air)).setup().get();
        more(screen, "isStudyMode");
        screen.findViewById(R.id.ir_power).performClick();
        await(() -> "1".equals(gateway.status("GW1", "IR2")));

        screen.findViewById(R.id.temperature).performClick();
        // The temperature screen receives the device number, 17 temperature entries and the map of
        // used codes, which already holds power's 1.
        Intent keys = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpAirConditioningTemperatureActivity.class.getName(), keys.getComponent().getClassName());
        assertEquals("IR2", keys.getStringExtra("equipment_no"));
        ArrayList<DpDragableBean> temperatures = (ArrayList<DpDragableBean>) keys.getSerializableExtra("temperatures");
        HashMap<String, String> used = (HashMap<String, String>) keys.getSerializableExtra("useIRVualeMap");
        assertEquals(17, temperatures.size());
        assertTrue(used.containsKey("1"));
        // as the temperature screen gives back a learned 16℃
        temperatures.get(0).setCommand("2");
        used.put("2", "0");
        shadowOf(screen).receiveResult(keys, Activity.RESULT_OK, new Intent().putExtra("temperatures", temperatures).putExtra("useIRVualeMap", used));
        // Giving entry 0 (16℃) code 2 and marking 2 as used makes the next learned key, mode, take
        // code 3.
        screen.findViewById(R.id.ir_mode).performClick();
        await(() -> "3".equals(gateway.status("GW1", "IR2")));
        // A change report of code 2 for IR2 shows as 16℃, because that code now belongs to the
        // first temperature entry.
        ac.deviceControl.changeIr("IR2", "2");
        await(() -> screen.getString(R.string.ir_sent, "16℃").equals(text(screen, R.id.state_tv)));
    }

    @Test
    public void playerPlaysAndBindsTheScannedPlayer() throws Exception {
        DpEquipment e = equipment("P1", "player", "背景音乐", "pause");
        ActivityController<DpPlayerActivity> player = Robolectric.buildActivity(DpPlayerActivity.class, rowIntent(DpPlayerActivity.class, e)).setup();
        DpPlayerActivity screen = player.get();
        assertEquals(screen.getString(R.string.player_paused), text(screen, R.id.state_tv));
        // The play button toggles: the first tap shows the playing state, next leaves play on the
        // gateway, and a second play tap sends pause.
        screen.findViewById(R.id.play).performClick();
        await(() -> screen.getString(R.string.player_playing).equals(text(screen, R.id.state_tv)));
        screen.findViewById(R.id.next).performClick();
        await(() -> "play".equals(gateway.status("GW1", "P1")));
        screen.findViewById(R.id.play).performClick();
        await(() -> "pause".equals(gateway.status("GW1", "P1")));

        // The bind button opens the QR capture screen with type player and equipment P1.
        screen.findViewById(R.id.bind).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpMipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        assertEquals("player", scan.getStringExtra("type"));
        assertEquals("P1", scan.getStringExtra("equipment_no"));

        // A separate stub API is started for the bind and is stopped in finally even if an
        // assertion fails.
        ApiStubServer api = startApi();
        try {
            ac.user_id = api.addUser("13800000001", "pw", "小明");
            api.users.get(ac.user_id).access_token = ac.access_token = "t1";
            String host = api.addHardware("13800000001", "GW1", "家", "host", "");
            String id = api.addEquipment(host, "P1", "player", "背景音乐", "");
            // what the scanner hands on after reading the player's code
            Intent found = new Intent(ac, DpPlayerScanResutlActvity.class).putExtra("result", "PLAYER-0042")
                    .putExtra("type", "player").putExtra("equipment_no", "P1").putExtra("otherType", "player");
            DpPlayerScanResutlActvity result = Robolectric.buildActivity(DpPlayerScanResutlActvity.class, found).setup().get();
            result.findViewById(R.id.bind).performClick();
            // The bind finishes the result screen. By then the equipment's remote holds the
            // scanned code and ac.ischange is set.
            await(result::isFinishing);
            assertEquals("PLAYER-0042", api.equipment.get(id).remote);
            // the equipment tab reloads when DpMain shows again
            assertTrue(ac.ischange);
            Intent back = shadowOf(result).getNextStartedActivity();
            assertEquals(DpPlayerActivity.class.getName(), back.getComponent().getClassName());
            // The returned intent is delivered to the running player through newIntent, and the
            // player then shows the bound code.
            player.newIntent(back);
            assertEquals("PLAYER-0042", text(screen, R.id.player_tv));
        } finally {
            stopApi(api);
        }
    }

    @Test
    public void cameraStreamOpensWhileTheScreenIsUp() {
        // The camera is registered with NativeCaller under its id, user and password. The
        // equipment's remote holds the user, the password and the id, separated by commas.
        NativeCaller.camera("VSTA000001ABCDE", "admin", "888888");
        DpEquipment cam = equipment("C1", "juku_camera", "摄像头", "");
        cam.setRemote("admin,888888,VSTA000001ABCDE");
        ActivityController<VstcPlayActivity> c = Robolectric.buildActivity(VstcPlayActivity.class,
                rowIntent(VstcPlayActivity.class, cam).putExtra("OPEN_TYPE", 1)).setup();
        // Idling runs the queued main-thread work before the stream is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeCaller.isStreaming("VSTA000001ABCDE"));
        assertEquals(c.get().getString(R.string.vstc_playing), text(c.get(), R.id.state_tv));
        // Pausing, stopping and destroying the screen ends the stream.
        c.pause().stop().destroy();
        assertFalse(NativeCaller.isStreaming("VSTA000001ABCDE"));

        // With a wrong password in remote no stream opens, and the state line shows the password
        // error.
        cam.setRemote("admin,wrong,VSTA000001ABCDE");
        VstcPlayActivity wrong = Robolectric.buildActivity(VstcPlayActivity.class, rowIntent(VstcPlayActivity.class, cam)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NativeCaller.isStreaming("VSTA000001ABCDE"));
        assertEquals(wrong.getString(R.string.pppp_status_pwd_error), text(wrong, R.id.state_tv));
    }
}
