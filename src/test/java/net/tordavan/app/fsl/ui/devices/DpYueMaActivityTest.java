/*
 * Tests the lock screen and the peephole linked to it: unlocking by password, lock reports in both
 * formats, binding a peephole, the log and alarm links, and live video with push-to-talk. open
 * builds the screen from a lock's row intent with optional bid and uid. unlock types a password
 * and waits for the expected toast. start builds whatever screen an intent names after a Parcel
 * round trip. fromRow starts DpMain once and taps a row by its title. The peephole's behaviour
 * follows two system properties, which are set per test and cleared afterwards.
 */
package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.eques.icvss.api.ICVSSUserInstance;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.maoyan.DpAddMaoYanActivity;
import net.tordavan.app.fsl.maoyan.DpEditMaoYanActivity;
import net.tordavan.app.fsl.maoyan.DpMaoYanAlarmActivity;
import net.tordavan.app.fsl.maoyan.ICVSSUserModule;
import net.tordavan.app.fsl.ui.main.DpMain;

/** The smart lock (with its peephole) as its row opens it. */
@RunWith(RobolectricTestRunner.class)
public class DpYueMaActivityTest extends ScreenTestBase {
    /**
     * This field lets several fromRow calls in one test share a single DpMain. JUnit makes a new
     * instance for each test, so it starts as null every time.
     */
    private DpMain main;

    private static ICVSSUserInstance peephole() {
        // The returned instance's callState gives the state of the call to a uid, or an empty
        // string when there is no call.
        return ICVSSUserModule.getInstance(null).getIcvss();
    }

    @After
    public void switchOff() {
        // System properties are global to the JVM, so these are cleared after every test to keep
        // the peephole list and online set from reaching later tests.
        System.clearProperty(ICVSSUserInstance.PEEPHOLES_PROPERTY);
        System.clearProperty(ICVSSUserInstance.ONLINE_PROPERTY);
    }

    private Activity open(DpEquipment lock, String bid, String uid) {
        // bid and uid may be null. Only the logs test passes B1 and U1, which the peephole links
        // need.
        Intent row = rowIntent(DpYueMaActivity.class, lock).putExtra("bid", bid).putExtra("uid", uid);
        return Robolectric.buildActivity(DpYueMaActivity.class, row).setup().get();
    }

    private void unlock(Activity screen, String password, int toast) throws Exception {
        // After the matching toast appears, the toasts are reset so the next unlock cannot pass on
        // an old toast.
        type(screen, R.id.iv_unlock, R.id.dialog_input, password);
        await(() -> screen.getString(toast).equals(toast()));
        ShadowToast.reset();
    }

    @Test
    public void unlockWithThePasswordOrGetTheError() throws Exception {
        // The stub accepts 1234 for K1; 0000 and an empty password are refused.
        gateway.setLockPassword("GW1", "K1", "yuemas", "9999", "1234");
        Activity screen = open(hostEquipment("K1", "yuemas", "大门", ""), null, null);
        // The screen shows the not-online toast as soon as it opens.
        assertEquals(screen.getString(R.string.yk_not_online), toast());

        unlock(screen, "0000", R.string.pppp_status_pwd_error);
        unlock(screen, "1234", R.string.yuemas_open);
        // A correct unlock leaves unlock_2 as K1's status on the gateway.
        assertEquals("unlock_2", gateway.status("GW1", "K1"));
        unlock(screen, "", R.string.pppp_status_pwd_error);
    }

    @Test
    public void lockReportsOfBothKindsAndFormats() throws Exception {
        Activity screen = open(hostEquipment("K1", "derwen", "大门", ""), null, null);
        String open = screen.getString(R.string.yuemas_open), wrong = screen.getString(R.string.pppp_status_pwd_error);
        // Both lock kinds are covered. The plain error report gives the error toast, and the -j
        // form gives the open toast.
        String[][] reports = {{"K1/derwen/error", wrong}, {"K1/derwen-j/1_u7", open}, {"K1/yuemas/error", wrong},
                {"K1/yuemas-j/2_u8", open}};
        for (String[] r : reports) {
            report(r[0]);
            assertEquals(r[0], r[1], toast());
        }
        ShadowToast.reset();
        // A lock_1 report for this lock and an unlock report for another lock, K2, both produce no
        // toast.
        report("K1/yuemas/lock_1");
        report("K2/yuemas/unlock_1");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void bindAPeepholeNeedsARemoteAndTheRightToManage() throws Exception {
        // A lock with an empty remote value shows the update-and-rebind toast instead of starting
        // a pairing.
        Activity old = open(hostEquipment("K0", "yuemas", "旧锁", ""), null, null);
        old.findViewById(R.id.iv_arming).performClick();
        assertEquals("请更新版本，更新完后请重新绑定玥玛锁", toast());

        // With remote R1, the tap starts DpAddMaoYanActivity for a yikangmaoyan with otherType R1,
        // bind set to true and an eight-character equipment number.
        Activity screen = open(hostEquipment("K1", "yuemas", "大门", "R1"), null, null);
        screen.findViewById(R.id.iv_arming).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpAddMaoYanActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("yikangmaoyan R1 true", add.getStringExtra("type") + " " + add.getStringExtra("otherType")
                + " " + add.getBooleanExtra("bind", false));
        String eno = add.getStringExtra("equipment_no");
        assertEquals(8, eno.length());
        // paired through the gateway, it is bound with the lock's prefix and its bid, by its name
        Activity pair = start(add);
        // The first OK confirms the pairing dialog of the screen just started.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Each poll moves the main looper's clock on by 100 ms, so the pairing screen's timed
        // steps run until its btn is shown.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shown(pair, R.id.btn);
        });
        pair.findViewById(R.id.btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> shadowOf(pair).peekNextStartedActivity() != null);
        Activity found = start(shadowOf(pair).getNextStartedActivity());
        assertEquals("可视猫眼", label(found, R.id.name));
        found.findViewById(R.id.bind).performClick();
        // The stub's equipment map is scanned while holding api's monitor. The bind is done once
        // some equipment's remote is R1_ followed by the eight-character number.
        await(() -> {
            synchronized (api) {
                return api.equipment.values().stream().anyMatch(e -> ("R1_" + eno).equals(e.remote));
            }
        });

        // Setting is_op to "0" on the current hardware removes the right to manage it, so the next
        // tap shows a refusal dialog instead of starting a pairing.
        ac.currentHardWare.setIs_op("0");
        screen.findViewById(R.id.iv_arming).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.dialog_is_hareware_no_permission_tip),
                ((TextView) refused.findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void logsAlarmsAndEditOpenTheirScreens() throws Exception {
        gateway.setLockPassword("GW1", "K1", "yuemas", "1234");
        Activity screen = open(hostEquipment("K1", "yuemas", "大门", ""), "B1", "U1");
        unlock(screen, "0000", R.string.pppp_status_pwd_error);
        unlock(screen, "1234", R.string.yuemas_open);
        // Both lock pages end their URL with the gateway, the lock and the user id.
        String tail = "GW1&K1&" + ac.user_id;
        screen.findViewById(R.id.ll_record).performClick();
        Intent log = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpUrls.YUEMASLOG + tail, log.getStringExtra("url"));
        // The log page's entries reflect the unlocks just made: unlock_1 for the correct password
        // and, on the alarm page, error for the wrong one.
        assertEquals("大门 unlock_1 小明", log(log));
        screen.findViewById(R.id.ll_alarm).performClick();
        log = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpUrls.YUEMASWARM + tail, log.getStringExtra("url"));
        assertEquals("大门 error 小明", log(log));
        screen.findViewById(R.id.ll_maoyan_alarm).performClick();
        Intent peephole = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpMaoYanAlarmActivity.class.getName(), peephole.getComponent().getClassName());
        // The peephole alarm link carries the bid that was passed to open.
        assertEquals("B1", peephole.getStringExtra("bid"));

        // Renaming this lock goes through DpEditMaoYanActivity, and its intent carries the uid
        // given to open.
        assertEquals("U1", rename(screen, DpEditMaoYanActivity.class, "后门").getStringExtra("uid"));
    }

    /** The screen that the intent starts, handed on through a Parcel as a phone does. */
    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // Parcelling the intent first means the test fails if an extra cannot survive the trip;
        // the component's class name then chooses the activity to build.
        Intent sent = parcelled(intent);
        return Robolectric.buildActivity((Class<Activity>) Class.forName(sent.getComponent().getClassName()), sent).setup().get();
    }

    /** DpMain on GW1 (started once, on its saved host); the screen that a tap on the row titled title opens. */
    private Activity fromRow(String title) throws Exception {
        // Only the first call builds DpMain, after making it the top running task and saving
        // hostId as the host.
        if (main == null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(ac, DpMain.class);
            shadowOf((ActivityManager) ac.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
            // GW1 saved as the host, so the tab loads its list once: a second load that lands while a lock
            // screen is open would log the peephole SDK in again
            ac.saveHardwareId(hostId);
            main = Robolectric.buildActivity(DpMain.class).setup().get();
        }
        // One-element arrays carry the found list and position out of the lambda, which can only
        // capture effectively final variables.
        ListView[] list = new ListView[1];
        int[] at = new int[1];
        await(() -> {
            // Every child page of the first fragment is searched on each poll, because a page's
            // list may not be built or filled yet. A page with no view, or with no list, leaves
            // list[0] null and is skipped.
            for (Fragment page : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                list[0] = page.getView() == null ? null : page.getView().findViewById(R.id.list);
                for (at[0] = 0; list[0] != null && at[0] < list[0].getAdapter().getCount(); at[0]++) {
                    if (title.equals(((DpEquipment) list[0].getAdapter().getItem(at[0])).getTitle())) return true;
                }
            }
            return false;
        });
        // The tap is made by position with no row view; DpMain starts the device screen, which
        // start then builds.
        list[0].performItemClick(null, at[0], at[0]);
        return start(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void liveVideoAndPushToTalkThroughThePeephole() throws Exception {
        // The microphone permission is needed for push-to-talk. Two peepholes, B1:U1 and B2:U2,
        // are declared, and only U1 is online.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty(ICVSSUserInstance.PEEPHOLES_PROPERTY, "B1:U1,B2:U2");
        System.setProperty(ICVSSUserInstance.ONLINE_PROPERTY, "U1");
        // B1 gets two alarms and B2 gets one. The alarm page later lists only B1's two, with the
        // ring at time 2000 first.
        ICVSSUserInstance.equesDeviceAlarm("B1", 1000, "pir");
        ICVSSUserInstance.equesDeviceAlarm("B1", 2000, "ring");
        ICVSSUserInstance.equesDeviceAlarm("B2", 3000, "pir");
        // a lock with its peephole (this in the hall), and a lock whose peephole is off line
        hostEquipment("K1", "yuemas", "大门", "P1");
        // Y1 is a peephole in its own area, with remote P1_B1, which links it to K1 (remote P1)
        // and so to bid B1.
        api.equipment.get(api.addEquipment(hostId, "Y1", "yikangmaoyan", "猫眼", api.addArea(hostId, "门厅"))).remote = "P1_B1";
        hostEquipment("K2", "derwen", "后门", "P2");
        hostEquipment("Y2", "yikangmaoyan", "后门猫眼", "P2_B2");
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // The music volume is set to 6 so the test can check that the call leaves it unchanged.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        Activity screen = fromRow("大门");
        // Opening K1 from its row starts a call to U1 with video and play, and the login through
        // callBack(1) that follows must not add a second call.
        assertEquals("video+play", peephole().callState("U1"));
        main.callBack(1); // a login while the call is open: it stays the only call
        // the peephole's alarms, from the lock page, newest first
        screen.findViewById(R.id.ll_maoyan_alarm).performClick();
        ListView alarms = start(shadowOf(screen).getNextStartedActivity()).findViewById(R.id.list);
        assertEquals(2, alarms.getAdapter().getCount());
        assertTrue(alarms.getAdapter().getItem(0).toString().endsWith("有人按门铃"));

        long t = SystemClock.uptimeMillis();
        // Holding iv_talk switches the call to record and shows the stop text; releasing it
        // switches back to play.
        screen.findViewById(R.id.iv_talk).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("video+record", peephole().callState("U1"));
        assertEquals(screen.getString(R.string.yk_stop), label(screen, R.id.tv_talk));
        screen.findViewById(R.id.iv_talk).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("video+play", peephole().callState("U1"));
        screen.findViewById(R.id.left_ib).performClick();
        // Leaving the screen ends the call and leaves the music volume at 6.
        assertEquals("", peephole().callState("U1"));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // K2's peephole, U2, is offline, so no call starts and the not-online toast shows.
        fromRow("后门");
        assertEquals(screen.getString(R.string.yk_not_online), toast());
        // A login that reports only U1 online must not restart U1's ended call.
        assertEquals("", peephole().callState("U2"));
        main.callBack(1); // a login that reports only the other door's peephole
        assertEquals("", peephole().callState("U1"));
        // it comes on line: the next login reports it and the open screen calls it
        System.setProperty(ICVSSUserInstance.ONLINE_PROPERTY, "U1,U2");
        // Once U2 is online, a login makes the open K2 screen call it, with video only.
        main.callBack(1);
        assertEquals("video", peephole().callState("U2"));

        // The peephole's own row opens DpMaoYanActivity with uid U1, which is mapped from B1
        // through the property.
        Activity own = fromRow("猫眼");
        assertEquals(DpMaoYanActivity.class, own.getClass());
        assertEquals("U1", own.getIntent().getStringExtra("uid"));
    }
}
