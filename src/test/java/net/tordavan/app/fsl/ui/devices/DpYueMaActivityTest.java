package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.eques.icvss.api.ICVSSUserInstance;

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
import net.tordavan.app.fsl.maoyan.MaoYanManager;
import net.tordavan.app.fsl.maoyan.MaoyanInfo;

/** The smart lock (with its peephole) as its row opens it. */
@RunWith(RobolectricTestRunner.class)
public class DpYueMaActivityTest extends ScreenTestBase {
    private final ICVSSUserInstance peephole = ICVSSUserModule.getInstance(null).getIcvss();

    @After
    public void switchOff() {
        System.clearProperty(ICVSSUserInstance.ONLINE_PROPERTY);
    }

    private Activity open(DpEquipment lock, String bid, String uid) {
        Intent row = rowIntent(DpYueMaActivity.class, lock).putExtra("bid", bid).putExtra("uid", uid);
        return Robolectric.buildActivity(DpYueMaActivity.class, row).setup().get();
    }

    private void unlock(Activity screen, String password, int toast) throws Exception {
        type(screen, R.id.iv_unlock, R.id.dialog_input, password);
        await(() -> screen.getString(toast).equals(toast()));
        ShadowToast.reset();
    }

    @Test
    public void unlockWithThePasswordOrGetTheError() throws Exception {
        gateway.setLockPassword("GW1", "K1", "yuemas", "9999", "1234");
        Activity screen = open(hostEquipment("K1", "yuemas", "大门", ""), null, null);
        assertEquals(screen.getString(R.string.yk_not_online), toast());

        unlock(screen, "0000", R.string.pppp_status_pwd_error);
        unlock(screen, "1234", R.string.yuemas_open);
        assertEquals("unlock_2", gateway.status("GW1", "K1"));
        unlock(screen, "", R.string.pppp_status_pwd_error);
    }

    @Test
    public void lockReportsOfBothKindsAndFormats() throws Exception {
        Activity screen = open(hostEquipment("K1", "derwen", "大门", ""), null, null);
        String open = screen.getString(R.string.yuemas_open), wrong = screen.getString(R.string.pppp_status_pwd_error);
        String[][] reports = {{"K1/derwen/error", wrong}, {"K1/derwen-j/1_u7", open}, {"K1/yuemas/error", wrong},
                {"K1/yuemas-j/2_u8", open}};
        for (String[] r : reports) {
            report(r[0]);
            assertEquals(r[0], r[1], toast());
        }
        ShadowToast.reset();
        report("K1/yuemas/lock_1");
        report("K2/yuemas/unlock_1");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void bindAPeepholeNeedsARemoteAndTheRightToManage() throws Exception {
        Activity old = open(hostEquipment("K0", "yuemas", "旧锁", ""), null, null);
        old.findViewById(R.id.iv_arming).performClick();
        assertEquals("请更新版本，更新完后请重新绑定玥玛锁", toast());

        Activity screen = open(hostEquipment("K1", "yuemas", "大门", "R1"), null, null);
        screen.findViewById(R.id.iv_arming).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpAddMaoYanActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("yikangmaoyan R1 true", add.getStringExtra("type") + " " + add.getStringExtra("otherType")
                + " " + add.getBooleanExtra("bind", false));
        assertEquals(8, add.getStringExtra("equipment_no").length());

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
        String tail = "GW1&K1&" + ac.user_id;
        screen.findViewById(R.id.ll_record).performClick();
        Intent log = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpUrls.YUEMASLOG + tail, log.getStringExtra("url"));
        assertEquals("大门 unlock_1 小明", log(log));
        screen.findViewById(R.id.ll_alarm).performClick();
        log = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpUrls.YUEMASWARM + tail, log.getStringExtra("url"));
        assertEquals("大门 error 小明", log(log));
        screen.findViewById(R.id.ll_maoyan_alarm).performClick();
        Intent peephole = shadowOf(screen).getNextStartedActivity();
        assertEquals(DpMaoYanAlarmActivity.class.getName(), peephole.getComponent().getClassName());
        assertEquals("B1", peephole.getStringExtra("bid"));

        assertEquals("U1", rename(screen, DpEditMaoYanActivity.class, "后门").getStringExtra("uid"));
    }

    @Test
    public void liveVideoAndPushToTalkThroughThePeephole() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty(ICVSSUserInstance.ONLINE_PROPERTY, "U1,U2");
        Activity screen = open(hostEquipment("K1", "yuemas", "大门", ""), "B1", "U1");
        assertEquals("video+play", peephole.callState("U1"));

        long t = SystemClock.uptimeMillis();
        screen.findViewById(R.id.iv_talk).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("video+record", peephole.callState("U1"));
        assertEquals(screen.getString(R.string.yk_stop), label(screen, R.id.tv_talk));
        screen.findViewById(R.id.iv_talk).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("video+play", peephole.callState("U1"));
        screen.findViewById(R.id.left_ib).performClick();
        assertEquals("", peephole.callState("U1"));

        open(hostEquipment("K2", "yuemas", "后门", ""), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", peephole.callState("U2"));
        MaoYanManager.getInstance().putMaoYan(new MaoyanInfo("B2", "U2", "后门猫眼"));
        assertEquals("video", peephole.callState("U2"));
    }
}
