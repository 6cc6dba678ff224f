/*
 * Builds the user center page: the avatar, the name, a red dot for unread messages, and a menu
 * that opens other screens, most of them only after a login check. A push listener added in
 * onAttach and removed in onDestroy posts message 1 to a Handler, which rechecks unread messages
 * and shows or hides the dot. Each onResume runs loadData, which refreshes the dot; when access is
 * granted it requests user info, answered in onApiSuccess, and otherwise it shows the default
 * avatar and a not-logged-in name.
 */
package net.tordavan.app.fsl.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseFragment;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.bean.DpUser;
import net.tordavan.app.fsl.dp.DpMessage;
import net.tordavan.app.fsl.push.DpPushMessageReceiver;
import net.tordavan.app.fsl.push.DpPushMessageReceiverListener;
import net.tordavan.app.fsl.push.MessageTool;
import net.tordavan.app.fsl.ui.addArea.DpAreaManageActivity;
import net.tordavan.app.fsl.ui.common.DpWebViewActivity;
import net.tordavan.app.fsl.ui.scene.SceneManageActivity;
import net.tordavan.app.fsl.ui.setting.DpAboutActivity;
import net.tordavan.app.fsl.ui.setting.DpFeedbackActivity;
import net.tordavan.app.fsl.ui.setting.DpNoticeActivity;
import net.tordavan.app.fsl.ui.task.DpTaskManageActivity;
import net.tordavan.app.fsl.ui.user.DpDeviceShareActivity;
import net.tordavan.app.fsl.ui.user.DpEditEquipmentListActivity;
import net.tordavan.app.fsl.ui.user.DpUserProfileActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.FDDataUtils;
import net.tordavan.app.fsl.widget.DpCircleImageView;

public class DpUserCenterFragment extends BaseFragment implements View.OnClickListener {
    private DpCircleImageView avatar_iv;
    private TextView name_tv;
    private View brief_ll;
    /**
     * Set in onAttach by casting the host activity, which throws if the host is not a DpMain.
     */
    private DpMain main;
    private ImageView blurBg_iv;

    /**
     * 我的页面的消息提示红点
     */
    private TextView red_tip_message;
    /**
     * 消息提示的监听
     */
    DpPushMessageReceiverListener mPushListener = new DpPushMessageReceiverListener() {
        @Override
        public void updateContent(DpMessage tDpMessage) {
            // Sends message 1 to the Handler so the dot is updated on the Handler's thread, not on
            // the thread that delivered the push.
            if (mHandler != null) {
                mHandler.obtainMessage(1).sendToTarget();
            }
        }
    };

    /**
     * A Handler built without a Looper is tied to the thread that creates the fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The dot is decided by rechecking unread messages, not by the pushed message;
                    // the null checks cover pushes arriving before initView has run.
                    if (MessageTool.getMessageTool(_activity).hasNoReadMessage()) {
                        if (red_tip_message != null) {
                            red_tip_message.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (red_tip_message != null) {
                            red_tip_message.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main = (DpMain) activity;
        // Paired with removal in onDestroy, so the listener outlives each view and stays
        // registered while no view exists.
        DpPushMessageReceiver.addPushListener(mPushListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dp_fragment_usercenter, null);
        initView(view);
        Log.i("onResponse", getClass().getName() + "start");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception from loadData is only printed, and the screen keeps what it showed
            // before.
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView(View view) {
        brief_ll = view.findViewById(R.id.brief);
        avatar_iv = (DpCircleImageView) view.findViewById(R.id.avatar);
        name_tv = (TextView) view.findViewById(R.id.name);
        blurBg_iv = (ImageView) view.findViewById(R.id.blurBg);
        red_tip_message = (TextView) view.findViewById(R.id.red_tip_message);
        // Hidden until loadData checks for unread messages.
        red_tip_message.setVisibility(View.GONE);
        view.findViewById(R.id.brief).setOnClickListener(this);
        view.findViewById(R.id.smartDevice).setOnClickListener(this);
        view.findViewById(R.id.mediaDevice).setOnClickListener(this);
        view.findViewById(R.id.notice).setOnClickListener(this);
        view.findViewById(R.id.deviceShare).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.about).setOnClickListener(this);
        view.findViewById(R.id.timer_task).setOnClickListener(this);//定时任务
        view.findViewById(R.id.timer).setOnClickListener(this);//定时
        view.findViewById(R.id.area_manage).setOnClickListener(this);//区域
        view.findViewById(R.id.scene).setOnClickListener(this);//情景
        view.findViewById(R.id.push).setOnClickListener(this);//推送

        if (!TextUtils.isEmpty(ac.portrait)) {
            // The tag holds the URL currently shown; render compares against it so it can skip
            // reloading the same image.
            avatar_iv.setTag(ac.portrait);
            ac.imageLoader.displayImage(ac.portrait, avatar_iv, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                }
            });
        } else
            avatar_iv.setTag("");
        if (!TextUtils.isEmpty(ac.name))
            name_tv.setText(ac.name);
    }

    public void loadData() {
        // Returns before touching any view when ac is null.
        if (ac == null) {
            return;
        }
        if (MessageTool.getMessageTool(_activity).hasNoReadMessage()) {
            red_tip_message.setVisibility(View.VISIBLE);
        } else {
            red_tip_message.setVisibility(View.GONE);
        }

        if (ac.isAccess()) {
            // This fragment is passed as the receiver; onApiSuccess below handles the DpResult
            // reply.
            ac.api.getInfo(this);
        } else {
            ac.imageLoader.displayImage("drawable://" + R.drawable.dp_ic_default_avatar, avatar_iv);
            avatar_iv.setTag("");
            name_tv.setText(getString(R.string.no_login));
        }
    }

    @Override
    public void onApiSuccess(DpResult rs, String m) {
        if (rs.isOK()) {
            // Treated as a DpUser on success; error replies go to handleErrorCode with their code.
            DpUser user = (DpUser) rs;
            render(user);
            ac.saveUserInfoFromCenter(user);
        } else {
            ac.handleErrorCode(_activity, rs.error_code);
        }
    }

    protected void render(DpUser user) {
        // Joins the fixed base path and the portrait file name and compares the result with the
        // tag; if they match the image is already shown. Example: file "a.png" gives
        // ".../file/a.png". An empty file name gives the bare base path, which never equals "", so
        // the default avatar is set again.
        if (!("http://app.homeserver.example/HOMEPRO/file/" + user.getContent().getHeadportrait()).equals(avatar_iv.getTag())) {

            if (!TextUtils.isEmpty(user.getContent().getHeadportrait())) {
                ac.portrait = "http://app.homeserver.example/HOMEPRO/file/" + user.getContent().getHeadportrait();
                // Stored under "portrait" so initView can show it the next time the view is built.
                ac.setProperty("portrait", ac.portrait);
                System.out.println("render::::::::::" + ac.portrait);
                ac.imageLoader.displayImage(ac.portrait, avatar_iv, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                        int w = loadedImage.getWidth(), h = loadedImage.getHeight();

                        // Takes a square from the top-left corner with side min(200, w, h):
                        // 640×480 gives 200×200, 150×300 gives 150×150.
                        Bitmap bmp = Bitmap.createBitmap(loadedImage, 0, 0, Math.min(200, Math.min(w, h)), Math.min(200, Math.min(w, h)), null, true);
                    }
                });
            } else {
                avatar_iv.setTag("");
                ac.imageLoader.displayImage("drawable://" + R.drawable.dp_ic_default_avatar, avatar_iv);
            }
        }
        // Falls back to the phone number when the name is empty.
        name_tv.setText(TextUtils.isEmpty(user.getContent().getName()) ? user.getContent().getPhone() : user.getContent().getName());
    }

    public void setText(TextView view, String text) {
        // The view is shown only when FDDataUtils.getInteger(text) is above 0: "3" is shown, while
        // "0" and "" are hidden.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            if (FDDataUtils.getInteger(text) > 0) {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Most entries open their screen only when isRequireLoginDialog returns true; About skips
        // the check and the media device entry does nothing.
        switch (v.getId()) {
            case R.id.brief:
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpUserProfileActivity.class);
                break;
            case R.id.smartDevice://智能设备
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpEditEquipmentListActivity.class);
                break;
            case R.id.mediaDevice://聚合媒体
                break;
            case R.id.about:
                DpUIHelper.jump(_activity, DpAboutActivity.class);
                break;
            case R.id.notice:
                if (ac.isRequireLoginDialog(_activity)) {
                    DpUIHelper.jump(_activity, DpNoticeActivity.class);
                }
                break;
            case R.id.deviceShare://设备共享
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpDeviceShareActivity.class);
                break;
            case R.id.feedback:
                if (ac.isRequireLoginDialog(_activity)) {
                    DpUIHelper.jump(_activity, DpFeedbackActivity.class);
                }
                break;
            case R.id.timer_task:
                if (ac.isRequireLoginDialog(_activity)) {
                    // Opens the web view with a localized title and a fixed URL from DpUrls.
                    DpWebViewActivity.gotoActivity(_activity,getString(R.string.timer_task_string),DpUrls.TIMER_SET);
                }
                break;
            case R.id.timer:
                if (ac.isRequireLoginDialog(_activity)) {
                    DpUIHelper.jump(_activity, DpTaskManageActivity.class);
                }
                break;
            case R.id.area_manage://区域管理
                if (ac.isRequireLoginDialog(_activity)) {
                    DpUIHelper.jump(_activity, DpAreaManageActivity.class);
                }
                break;

            case R.id.scene://情景
                if (ac.isRequireLoginDialog(_activity)) {
                    DpUIHelper.jump(_activity, SceneManageActivity.class);
                }
                break;
            case R.id.push:
                if (ac.isRequireLoginDialog(_activity)) {
                    DpWebViewActivity.gotoActivity(_activity,getString(R.string.push_setting),DpUrls.PUSH_SET);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addPushListener call in onAttach.
        DpPushMessageReceiver.removePushListener(mPushListener);
    }
}
