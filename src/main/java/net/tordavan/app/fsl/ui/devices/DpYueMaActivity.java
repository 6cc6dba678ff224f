/*
 * Drives a lock device's page: it shows a live peephole video call, sends a password unlock and
 * reports its result, opens the alarm, record and peephole-alarm pages, and starts binding a
 * peephole to the lock. onCreate reads the intent extras in initView, takes the icvss instance and
 * the surface holder, and saves the speaker volume. It then posts message 1, and the handler opens
 * the call through initsurface when a uid is known. A peephole event can also open the call later.
 * callId is the shared state: it is non-null while a call is open, and every path that leaves the
 * page closes that call and restores the audio first.
 */
package net.tordavan.app.fsl.ui.devices;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eques.icvss.api.ICVSSUserInstance;
import com.smart.common.IMaoYanDevEvent;
import com.smart.common.event.EventCenter;
import com.thinker.test.MySurfaceView3;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.base.BaseFragmentActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpQuipmentid;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.maoyan.DpAddMaoYanActivity;
import net.tordavan.app.fsl.maoyan.DpEditMaoYanActivity;
import net.tordavan.app.fsl.maoyan.DpMaoYanAlarmActivity;
import net.tordavan.app.fsl.maoyan.ICVSSUserModule;
import net.tordavan.app.fsl.maoyan.MaoYanManager;
import net.tordavan.app.fsl.ui.common.DpWebViewActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.widget.DpConfirmDialog;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 悦码可视猫眼主页界面
 */
public class DpYueMaActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "zzz.DpYueMaActivity";
    // 顶部view
    private DpTopbarView topbar;
    private ImageView iv_arming;
    private ImageView iv_unlock;
    private ImageView iv_talk;
    private TextView tv_talk;
    private LinearLayout ll_record;
    private LinearLayout ll_alarm;
    private LinearLayout ll_maoyan_alarm;
    private LinearLayout addmaoyan;
    /**
     * Video target: its holder (sHolder) supplies the Surface that equesOpenCall draws into, and
     * setVideoSize sizes that holder.
     */
    private MySurfaceView3 surface;
    private SurfaceHolder sHolder;
    // screen screen_width/screen_height
    private int screenWidth;
    private int screenHeight;
    private String type;
    private String bid;
    /**
     * uid starts as the intent's peephole id and may be replaced by a matching event. pwd keeps
     * the last typed unlock password. addstyle is copied into Constant.ADDSTYLE on every OK API
     * result.
     */
    private String uid, pwd = "", addstyle = "1";
    private String hardware_no, user_name, user_id;
    //设备的详细信息
    DpEquipment res, sec_res;
    // 声音
    private AudioManager audioManager;
    private boolean isMuteFlag;
    /**
     * currVolume is the music-stream volume read by openSpeaker and closeSpeaker. current is a
     * copy taken once in onCreate and used to restore the volume in setAudioMute and closeVoices.
     */
    private int current, currVolume;
    private String maoyan_equipment_no;
    /**
     * Shared by every launch of the edit page, so each launch overwrites the keys of the one
     * before.
     */
    private Bundle bundle = new Bundle();
    private ICVSSUserInstance icvss;
    /**
     * Non-null only while a call is open. Each close path checks it before calling equesCloseCall.
     */
    private String callId;
    /**
     * Pieces of the last "-j" result split on "_". Piece 1 becomes user_id.
     */
    String ways[] = new String[3];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake during the video and lets the page show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.dp_activity_yuema);
        registerSocketBroadCast();
        // Must run before surface.getHolder() below, because surface, res and uid are assigned
        // there.
        initView();
        // 猫眼视频：SDK 实例、画面、声音，猫眼上线事件，然后打开视频
        icvss = ICVSSUserModule.getInstance(this).getIcvss();
        sHolder = surface.getHolder();
        openSpeaker();
        // openSpeaker has just read currVolume, so current holds the volume as it was when the
        // page opened.
        current = currVolume;
        // Balanced by the unregister in onDestroy. Until then each peephole event reaches
        // maoYanDevListener.
        EventCenter.register(IMaoYanDevEvent.class, maoYanDevListener);
        // The call is opened from the handler, after onCreate returns, not directly here.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        EventCenter.unregister(IMaoYanDevEvent.class, maoYanDevListener);
        super.onDestroy();

    }

    private void initView() {
        hardware_no = ac.xid;
        // The "equipment" extra is required, because res is dereferenced two lines below.
        // "equipment_second" is only forwarded to the edit page and read by getRemote_bid.
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        sec_res = (DpEquipment) getIntent().getSerializableExtra("equipment_second");
        type = res.getType();
        uid = getIntent().getStringExtra("uid");
        bid = getIntent().getStringExtra("bid");
        Log.i(TAG, "dev_uid = " + uid);
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        iv_arming = (ImageView) findViewById(R.id.iv_arming);
        iv_unlock = (ImageView) findViewById(R.id.iv_unlock);
        iv_talk = (ImageView) findViewById(R.id.iv_talk);
        tv_talk = (TextView) findViewById(R.id.tv_talk);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);
        ll_maoyan_alarm = (LinearLayout) findViewById(R.id.ll_maoyan_alarm);
        addmaoyan = (LinearLayout) findViewById(R.id.yuema_Linear);
        surface = (MySurfaceView3) findViewById(R.id.Sur_Player);

        //监听
        iv_unlock.setOnClickListener(this);
        iv_arming.setOnClickListener(this);
        iv_talk.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        ll_alarm.setOnClickListener(this);
        ll_maoyan_alarm.setOnClickListener(this);


        //设置topbar
        topbar.setTitle(res.getTitle())
                .setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back button closes any open call and restores the audio before
                        // finishing.
                        closeVideo();
                    }
                })
                .setRightText(R.string.edit_equipment, editClickListener);
        System.out.println("res:::getType()::::" + res.getType());
        System.out.println("res:::getEquipment_no()::::" + res.getEquipment_no());
        System.out.println("res:::getHardWare()::::" + ac.xid);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Logs in on the socket for the current hardware, then sends the unlock with the equipment
     * number, password and type. The reply comes later to onSuccess.
     */
    public void open_lock(String pwd) {
        ac.deviceControl.socketLogin(ac.xid);
        ac.deviceControl.open_lock(res.getEquipment_no(), pwd, type);
    }

    @Override
    protected void onSuccess(ResultObj resultObj) {
        super.onSuccess(resultObj);
        // Each check matches the result against this lock's equipment number and one tag. For the
        // "-j" tags the last value is split on "_" and piece 1 is kept, e.g. "x_12" gives user_id
        // "12".
        if (ac.resultUtil.check(resultObj, res.getEquipment_no(), "yuemas-j")) {
            hideControlTipDlg();
            ways = ac.resultUtil.getLast().split("_");
            user_id = ways[1];
            Log.i(TAG, "已开锁");
            DpUIHelper.t(this, getString(R.string.yuemas_open));
        }
        if (ac.resultUtil.check(resultObj, res.getEquipment_no(), "derwen-j")) {
            hideControlTipDlg();
            ways = ac.resultUtil.getLast().split("_");
            user_id = ways[1];
            Log.i(TAG, "已开锁");
            DpUIHelper.t(this, getString(R.string.yuemas_open));
        }
        // For the plain tags, a last value such as "unlock_5" splits to "unlock" and shows the
        // opened toast. An exact "error" shows the password-error toast. Any other value only
        // hides the tip.
        if (ac.resultUtil.check(resultObj, res.getEquipment_no(), "yuemas")) {
            hideControlTipDlg();
            String ts;
            if (ac.resultUtil.getLast().contains("_")) {
                ts = ac.resultUtil.getLast().split("_")[0];
                if (ts.equals("unlock")) {
                    DpUIHelper.t(this, getString(R.string.yuemas_open));
                }
            } else if (ac.resultUtil.getLast().equals("error"))
                DpUIHelper.t(this, getString(R.string.pppp_status_pwd_error));
        }
        if (ac.resultUtil.check(resultObj, res.getEquipment_no(), "derwen")) {
            hideControlTipDlg();
            String ts;
            if (ac.resultUtil.getLast().contains("_")) {
                ts = ac.resultUtil.getLast().split("_")[0];
                if (ts.equals("unlock")) {
                    DpUIHelper.t(this, getString(R.string.yuemas_open));
                }
            } else if (ac.resultUtil.getLast().equals("error")) {
                DpUIHelper.t(this, getString(R.string.pppp_status_pwd_error));
            }
        }


    }


    /**
     * Closes the call and restores the audio before opening the edit page under request code 1000.
     * onActivityResult then picks up the edited equipment.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callId != null) {
                // 关闭动作：
                icvss.equesCloseCall(callId);
                closeVoices();
            }
            bundle.putString("type", "equipment");
            bundle.putString("hardware_no", hardware_no);
            bundle.putString("bid", bid);
            bundle.putString("uid", uid);
            bundle.putSerializable("equipment", res);
            bundle.putSerializable("equipment_second", sec_res);
            DpUIHelper.jumpForResult(_activity, DpEditMaoYanActivity.class, bundle, 1000);
        }
    };


    /**
     * Routes the page's buttons. Every branch except the peephole-alarm one closes an open call
     * before leaving, because this activity stays underneath the page it opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arming:
                // Binding a peephole needs operator rights on the current hardware. A lock with an
                // empty remote value gets an update prompt instead of the id request.
                if (isHareWareExsit()) {
                    Log.i("TAG", "添加猫眼");
                    if (res.getRemote().equals("")) {
                        DpUIHelper.t(this, "请更新版本，更新完后请重新绑定玥玛锁");
                    } else {
                        // The reply arrives in onApiSuccess under the tag "getQuipmentid".
                        ac.api.getQuipmentid(this);
                    }
                } else {
                    Log.i("TAG", "没权限");
                }
                break;

            case R.id.iv_unlock:
                // The dialog has an input field. Confirming reads the password, sends the unlock,
                // and shows a tip that hideControlTipDlg in onSuccess dismisses once a matching
                // result arrives.
                final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
                dialog.toggleInput(true);
                dialog.config2(getString(R.string.yuemas_inputpwd), getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pwd = dialog.getInput();
                                open_lock(pwd);
                                showControlTip(getString(R.string.control_error));
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            case R.id.ll_alarm:
                if (callId != null) {
                    // 关闭动作：
                    icvss.equesCloseCall(callId);
                    closeVoices();
                }
                // The parameters are appended to the base URL, separated by "&": hardware "H1",
                // equipment "E2" and user "U3" give base + "H1&E2&U3".
                String url = DpUrls.YUEMASWARM + hardware_no + "&" + res.getEquipment_no() + "&" + ac.user_id;
                DpWebViewActivity.gotoActivity(_activity, getString(R.string.alerm_log), url);
                break;
            case R.id.ll_maoyan_alarm:
                // The peephole alarm page gets the type, bid and uid. The call is left open here.
                Bundle maoyan = new Bundle();
                maoyan.putString("type", type);
                maoyan.putString("bid", bid);
                maoyan.putString("uid", uid);
                DpUIHelper.jump(this, DpMaoYanAlarmActivity.class, maoyan);
                break;
            case R.id.ll_record:
                if (callId != null) {
                    // 关闭动作：
                    icvss.equesCloseCall(callId);
                    closeVoices();
                }
                String log = DpUrls.YUEMASLOG + hardware_no + "&" + res.getEquipment_no() + "&" + ac.user_id;
                LogUtils.d("url:" + log);
                Log.i("tag", "hardware_no=====" + hardware_no);
                DpWebViewActivity.gotoActivity(_activity, getString(R.string.open_lock), log);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit page's request 1000 with RESULT_OK replaces res and the title. The
        // returned data must carry "equipment".
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            res = (DpEquipment) data.getSerializableExtra("equipment");
            topbar.setTitle(res.getTitle());
        }
    }


    /**
     * 判断鹰眼权限
     */
    private boolean isHareWareExsit() {
        // Returns true only when the account has hardware and the current hardware's is_op is "1".
        // With an empty list it returns false silently. In the other false case it first shows the
        // no-permission dialog.
        int size = ac.hardWares.getContent().size();
        boolean isExsit = false;
        if (size > 0) {
            if (ac.currentHardWare != null) {
                System.out.println("ac.currentHardWare.getIs_op():::::::::::" + ac.currentHardWare.getIs_op());
            }

            if (ac.currentHardWare == null || !"1".equals(ac.currentHardWare.getIs_op())) {
                final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
                dialog.config(
                        getString(R.string.warm_prompt),
                        getString(R.string.dialog_is_hareware_no_permission_tip),
                        getString(R.string.dialog_i_know), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            } else {
                isExsit = true;
            }
        }
        return isExsit;
    }

    @Override
    public void onApiSuccess(DpResult result, String tag) {
        super.onApiSuccess(result, tag);
        if (result.isOK()) {
            // This is set for every OK result, before the tag is checked.
            Constant.ADDSTYLE = addstyle;
            if ("getQuipmentid".equals(tag)) {
                Log.i("tag", "接收到api返回");
                DpQuipmentid quipmentid = (DpQuipmentid) result;
                // The uid from the response becomes the equipment number of the peephole to add.
                // The lock's remote value goes along as otherType, and bind is true.
                maoyan_equipment_no = quipmentid.getUid();
                Bundle bundle = new Bundle();
                bundle.putString("type", "yikangmaoyan");
                bundle.putString("otherType", res.getRemote());
                bundle.putString("equipment_no", maoyan_equipment_no);
                bundle.putBoolean("bind", true);
                DpUIHelper.jump(_activity, DpAddMaoYanActivity.class, bundle);
            }

        }

    }


    /**
     * 关闭视频
     */
    private void closeVideo() {
        // Closing the call before finish() releases the SDK call and puts the speaker and volume
        // back.
        if (callId != null) {
            // 关闭动作：
            icvss.equesCloseCall(callId);
            closeVoices();
        }
        finish();
    }

    /**
     * Returns the second "_" piece of the second equipment's remote value, e.g. "a_b" gives "b".
     */
    private String getRemote_bid() {
        String[] tsString = sec_res.getRemote().split("_");
        return tsString[1];
    }

    private IMaoYanDevEvent maoYanDevEvent = new IMaoYanDevEvent() {

        @Override
        public void onMaoYanUid(String uid) {
            // A login reports each peephole of the account that is on line: only this lock's own
            // (bid) is taken, and only while no call is open, so no call is left open behind another.
            if (!TextUtils.equals(uid, MaoYanManager.getInstance().getMaoYan(bid).getUid()) || callId != null)
                return;
            // Later code uses the uid reported by the event in place of the intent's uid.
            DpYueMaActivity.this.uid = uid;
            Log.e(TAG, "Event uid : " + uid);
            // A call needs both a surface holder and a non-empty uid, otherwise the event is
            // dropped.
            if (sHolder == null)
                return;
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            callId = icvss.equesOpenCall(uid, sHolder.getSurface());
            hideLoadingDlg();
            new Handler().removeCallbacks(runHideLoading);
        }
    };


    private EventCenter.Listener maoYanDevListener = new EventCenter.Listener() {
        @Override
        public void onEvent(int what, Object arg) {
            // Ignores what and treats arg as the reported peephole uid.
            maoYanDevEvent.onMaoYanUid((String) arg);
        }
    };

    /**
     * 初始化视频
     */
    private void initsurface() {
        // If the call opens (non-null callId), the progress bar is hidden and the online toast is
        // shown when the SDK reports a login. The view is sized either way.
        Log.i("tag", "初始化视频");
        Log.i("tag", "uid2===========" + uid);
        callId = icvss.equesOpenCall(uid, sHolder.getSurface());
        if (callId != null) {
            topbar.toggleProgressBar(false);
            if (icvss.equesIsLogin())
                DpUIHelper.t(this, getString(R.string.maoyan_online));
        }
        setVideoSize();
    }

    /**
     * Shows the offline toast and hides the loading dialog.
     */
    Runnable runHideLoading = new Runnable() {
        @Override
        public void run() {
            DpUIHelper.t(_activity, getString(R.string.maoyan_unonline));
            hideLoadingDlg();
        }
    };

    //视频控件显示尺寸：横屏全屏，竖屏4:3
    private void setVideoSize() {
        // Landscape fills the whole screen. Portrait uses the full width and a height of width * 3
        // / 4, e.g. 1080 wide gives 810 high.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        if (screenWidth == 1812) {
            screenWidth = 1920;
        }
        // Sets the audio route right after the call is opened.
        setAudioMute();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            surface.getHolder().setFixedSize(screenWidth, screenHeight);
        } else {
            getVerticalPixel();
        }
    }

    private void getVerticalPixel() {
        int screen_height = screenWidth * 3 / 4;
        surface.getHolder().setFixedSize(screenWidth, screen_height);
    }


    /**
     * 设置静音状态
     */
    private void setAudioMute() {
        // When muted, both directions of the call are turned off. Otherwise the volume is restored
        // to current and callSpeakerSetting(false) starts in listen mode, with playback on,
        // recording off and the speakerphone on.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMuteFlag);
        if (isMuteFlag) {
            if (callId != null) {
                icvss.equesAudioPlayEnable(false, callId);
                icvss.equesAudioRecordEnable(false, callId);
            }
            Log.i("tag", "静音模式");

        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
            callSpeakerSetting(false);
            Log.i("tag", "外放模式");
        }
    }

    /**
     * First assignment of audioManager. The speakerphone is turned on only if it is off, and the
     * saved volume is reapplied after switching. Exceptions are printed and swallowed.
     */
    public void openSpeaker() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);// 获取系统声音设备硬件设施
            currVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currVolume, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of openSpeaker: it saves the current volume, turns the speakerphone off and reapplies
     * that volume.
     */
    public void closeSpeaker() {
        try {
            if (audioManager != null) {// 调用openSpeaker前可能为空
                if (audioManager.isSpeakerphoneOn()) {
                    currVolume = audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, currVolume, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * AndPermission delivers the result of request code 300 to this method and to getPermissionNo
     * by their annotation code.
     */
    @PermissionYes(300)
    private void getPermissionYes(List<String> grantedPermissions) {
        LogUtils.i("申请权限成功" + grantedPermissions.toString());
    }

    @PermissionNo(300)
    private void getPermissionNo(List<String> deniedPermissions) {
        // 申请权限失败，弹出提示框
        if (AndPermission.hasAlwaysDeniedPermission(_activity, deniedPermissions)) {
            AndPermission.defaultSettingDialog(_activity, 400)
                    .setTitle(getString(R.string.permission_fail))
                    .setMessage(getString(R.string.permission_tips))
                    .setPositiveButton(getString(R.string.permission_ok))
                    .show();
        }
    }


    /**
     * 麦克风开关控制
     * true：打开
     * false：关闭
     *
     * @param b
     */
    private void callSpeakerSetting(boolean b) {
        // request the microphone permission
        AndPermission.with(this)
                .requestCode(300)
                .permission(Permission.MICROPHONE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // 这里的对话框可以自定义，只要调用rationale.resume()就可以继续申请。
                        AndPermission.rationaleDialog(_activity, rationale).show();
                    }
                })
                .callback(this)
                .start();

        // b = true : turn on the microphone, false : turn on the speaker
        if (b) {
            // Talk mode: the call records and stops playing, and the speakerphone goes off. Listen
            // mode (else) does the reverse.
            tv_talk.setText(getString(R.string.yk_stop));
            Log.i("tag", "松开结束");
            iv_talk.setBackgroundResource(R.drawable.dp_ic_ym_talkback_pre);
            if (callId != null) {
                icvss.equesAudioRecordEnable(true, callId);
                icvss.equesAudioPlayEnable(false, callId);
            }
            closeSpeaker();
        } else {
            tv_talk.setText(getString(R.string.yk_speak));
            iv_talk.setBackgroundResource(R.drawable.yuema_talk);
            Log.i("tag", "按住说话");
            if (callId != null) {
                icvss.equesAudioPlayEnable(true, callId);
                icvss.equesAudioRecordEnable(false, callId);
            }
            openSpeaker();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before openSpeaker has run, keys fall through to the default handling.
        if (audioManager == null) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The volume keys adjust the music stream used by the call audio, show the volume
                // UI, and are consumed.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void closeVoices() {
        // Unmutes, restores the volume saved in onCreate and turns the speakerphone off. callId !=
        // null guards each call, so this runs only after openSpeaker has set audioManager.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        closeSpeaker();
    }

    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Push to talk: pressing switches to talk and releasing switches back to listen. A
            // cancelled gesture leaves the current mode.
            switch (event.getAction()) {
                case (MotionEvent.ACTION_DOWN):
                    callSpeakerSetting(true);
                    break;
                case (MotionEvent.ACTION_UP):
                    callSpeakerSetting(false);
                    break;
                case (MotionEvent.ACTION_CANCEL):
                    break;
            }
            // Returning true consumes ACTION_DOWN, which is needed for the ACTION_UP of the same
            // gesture to arrive here.
            return true;
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes from onCreate. The talk button gets its touch listener only here, so
            // without a uid it has no push-to-talk and the not-online toast is shown.
            if (msg.what == 1) {
                if (uid != null) {
                    initsurface();
                    iv_talk.setOnTouchListener(new MyOnTouchListener());
                } else
                    DpUIHelper.t(DpYueMaActivity.this._activity, getString(
                            R.string.yk_not_online));
            }
        }
    };

}
