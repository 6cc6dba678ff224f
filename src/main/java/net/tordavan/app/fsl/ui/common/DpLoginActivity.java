/*
 * Login screen that signs the user in either with a phone number and password or through QQ or
 * WeChat via UMengLoginUtil, and sends both kinds of request through ac.api with this activity as
 * the callback. When it is started with the "pattern_login" extra set, it acts as a password check
 * for a forgotten gesture pattern. In that mode a successful login verifies the user and opens
 * GestureVerificationActivity for the passed equipment; otherwise the user info is saved and the
 * screen closes. The onApi callbacks show and hide the progress bar, the loading dialog and the
 * submit button's enabled state around each request.
 */
package net.tordavan.app.fsl.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midian.UMengUtils.UMengLoginUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpUser;
import net.tordavan.app.fsl.ui.main.DpMain;
import net.tordavan.app.fsl.ui.sign.GestureVerificationActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.Func;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 登录页面
 */
public class DpLoginActivity extends BaseActivity {
    private DpTopbarView topbar;
    private EditText phone_et;
    private EditText pwd_et;
    private Button submitBtn;
    private boolean isForgetPattern = false; //是否是从忘记手势密码界面点击跳转的
    private DpEquipment equipment;  //传过来的设备对象
    private boolean isOpenApp = false; //主机、监视打开app标志
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("kkk","DpLoginActivity");
        setContentView(R.layout.dp_activity_login);
        initView();

        // isForgetPattern is only set inside initView, so this check must run after it. In the
        // gesture-recovery flow the jump to the home screen is skipped even when ac.isAccess() is
        // true, so the user still has to enter the password.
        if(!isForgetPattern){//已登录则跳到首页
            if (ac.isAccess()) {
                DpUIHelper.jump(this, DpMain.class);
                finish();
            }
        }

    }
    private void initView(){
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        phone_et = (EditText) findViewById(R.id.phone);
        pwd_et = (EditText) findViewById(R.id.pwd);
        submitBtn = (Button) findViewById(R.id.submit);
        isForgetPattern = getIntent().getBooleanExtra("pattern_login",false);
        Log.i("kkk","isForgetPattern ="+isForgetPattern);
        if(isForgetPattern){
            equipment = (DpEquipment) getIntent().getSerializableExtra("equipment");
            // The equipment extra must be present whenever pattern_login is true, because its
            // number is used here and again after login. The flag key is "OPEN_APP" followed by
            // the equipment number; for example, equipment number "A1" reads the key "OPEN_APPA1".
            isOpenApp = getIntent().getBooleanExtra("OPEN_APP"+equipment.getEquipment_no(),false);
            topbar
                    .setTitle(getString(R.string.enter_user_password))
                    .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
        } else {
            // Only the normal login mode shows the register link on the right of the top bar.
            topbar
                    .setTitle(getString(R.string.login))
                    .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                    .setRightText(getString(R.string.register),rightTextClickListener);
        }
        // The saved account is only prefilled when it looks like a mobile number. After a
        // third-party login, thirdLogin stores the openId as the account, and that value fails
        // this check.
        if (Func.isMobileNO(ac.account)) {
            phone_et.setText(ac.account);
        } else {
            phone_et.setText("");
        }
        pwd_et.setText("");
        findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both third-party buttons stay disabled until mDataListener reports success or
                // failure, so a second tap cannot start a parallel authorization. The listener is
                // reattached before every login call.
                btnEnable(false);
                UMengLoginUtil.getInstance(_activity).setDataListener(mDataListener);
                UMengLoginUtil.getInstance(_activity).login(SHARE_MEDIA.QQ);
            }
        });
        findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnEnable(false);
                UMengLoginUtil.getInstance(_activity).setDataListener(mDataListener);
                UMengLoginUtil.getInstance(_activity).login(SHARE_MEDIA.WEIXIN);
            }
        });
    }
    private View.OnClickListener rightTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 1000; the result returns to onActivityResult, which passes every result
            // on to UMengLoginUtil.
            DpUIHelper.jumpForResult(DpLoginActivity.this, DpRegisterActivity.class,1000);
        }
    };

    /**
     * 忘记密码
     * @param v
     */
    public void onForgetPwd(View v) {
        DpUIHelper.jumpForResult(this, DpFindPwdActivity.class,2000);
    }

    /**
     * 登陆
     * @param v
     */
    public void onSubmit(View v) {
        // Checks run in a fixed order: empty phone, then phone format, then empty password. The
        // first failure shows a toast and returns before anything is saved or sent.
        String phone = phone_et.getText().toString().trim();
        String pwd = pwd_et.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            DpUIHelper.t(this, getString(R.string.phone_cannot_empty));
            return;
        }

        if (!Func.isMobileNO(phone)) {
            DpUIHelper.t(this, getString(R.string.phone_format_error));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            DpUIHelper.t(this, getString(R.string.password_cannot_empty));
            return;
        }

        // The credentials are stored before the request goes out. The third-party login type is
        // cleared to "", so the stored state describes a password login.
        ac.saveAccount(phone);
        ac.savePassword(pwd);
        ac.saveThirdLogin("");
        ac.api.login(phone, pwd, getDeviceToken(), this);
    }
    /**
     * 第三方登录按钮能否点击
     */
    public void btnEnable(boolean b){
        findViewById(R.id.qq).setEnabled(b);
        findViewById(R.id.weixin).setEnabled(b);
    }
    /**
     * Every outcome re-enables the third-party buttons. On success, the platform credentials go to
     * thirdLogin together with the type code from getTag.
     */
    UMengLoginUtil.DataListener mDataListener = new UMengLoginUtil.DataListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            btnEnable(false);
        }

        @Override
        public void onSuccess(SHARE_MEDIA platform, String uid, String token, String name, String avatar) {
            System.out.println("onSuccess::::::::::"+platform.toString());
            btnEnable(true);
            thirdLogin(uid, token, name, getTag(platform), avatar);
        }

        @Override
        public void onFail(SHARE_MEDIA share_media) {
            btnEnable(true);
        }
    };

    /**
     * Maps the platform to the type code sent to the server: QQ gives "3", WEIXIN gives "2", and
     * any other platform gives "4". The result is never null.
     */
    public  String getTag(SHARE_MEDIA plateform){
        String tag = null;
        if(plateform == SHARE_MEDIA.QQ){
            tag = "3";
        }else if(plateform == SHARE_MEDIA.WEIXIN){
            tag = "2";
        }else {
            tag = "4";
        }
        return tag;
    }
    /**
     * 第三方登录
     * @param openId
     * @param access_token
     * @param nickname
     * @param type
     * @param avatar
     */
    private void thirdLogin(String openId, String access_token, String nickname, String type, String avatar) {
        // The openId is saved as the account and the type as the third-login marker before the
        // call. The response arrives in onApiSuccess exactly as it does for a password login.
        topbar.showProgressBar();
        ac.saveAccount(openId);
        ac.saveThirdLogin(type);
        ac.api.thirdLogin(openId, access_token, nickname, type, avatar, this);
    }
    private String getDeviceToken() {
        return ac.device_token;
    }

    @Override
    public void onApiStart(String api) {
        super.onApiStart(api);
        topbar.showProgressBar();
        showLoadingDlg();
        submitBtn.setEnabled(false);
    }

    @Override
    public void onApiSuccess(DpResult result, String api) {
        super.onApiSuccess(result, api);
        try {

            topbar.hideProgressBar();
            submitBtn.setEnabled(true);
            // A non-OK result hands error_code to ac.handleErrorCode and leaves the screen open so
            // the user can retry.
            if (result.isOK()) {
                DpUIHelper.t(_activity, getResources().getString(R.string.login_success));
                Log.i("kkk","isForgetPattern =="+isForgetPattern);
                //获取用户信息成功之后 保存用户信息
                if(isForgetPattern){
                    // The gesture-recovery branch opens the verification screen. It uses keys
                    // suffixed with the equipment number; for equipment "A1" these are
                    // PATTERN_TYPEA1 = 2 and EDIT_PATTERNA1 = true, plus the equipment object
                    // itself.
                    ac.verifyUserInfo((DpUser) result);
                    isDestroy = false;
                    setJpushDeviceID();
                        Log.i("kkk","ac.currentHardWare=="+ac.currentHardWare);
                        //绘图类型（验证手势登录2）  && 修改手势
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("equipment",equipment);
                        bundle.putInt("PATTERN_TYPE"+equipment.getEquipment_no(),2);
                        Log.i("kkk","1111111");
                        bundle.putBoolean("EDIT_PATTERN"+equipment.getEquipment_no(),true);
                        DpUIHelper.jump(this, GestureVerificationActivity.class,bundle);

                }else {
                    ac.saveUserInfo((DpUser) result);
                }
                finish();
            } else {
                ac.handleErrorCode(_activity, result.error_code);
            }

            // This line sits inside the try block. If an earlier line throws, it is skipped and
            // the exception is only printed.
            hideLoadingDlg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiFailure(Throwable error, int errorNo, String strMsg, String tag) {
        super.onApiFailure(error, errorNo, strMsg, tag);
        // Undoes the UI state that onApiStart set, so the user can submit again.
        topbar.hideProgressBar();
        hideLoadingDlg();
        submitBtn.setEnabled(true);
    }

    @Override
    public void onParseError(String api) {
        super.onParseError(api);
        topbar.hideProgressBar();
        hideLoadingDlg();
        submitBtn.setEnabled(true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared UMengLoginUtil instance obtained for this activity when the screen
        // goes away.
        UMengLoginUtil.getInstance(this).clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data ){
        super.onActivityResult(requestCode, resultCode, data) ;
        System.out.println("requestCode"+requestCode+"resultCode"+resultCode+"data"+data);
        // Every activity result is forwarded to UMengLoginUtil, since the QQ and WeChat
        // authorization flows report back through it.
        UMengLoginUtil.getInstance(this).onActivityResult( requestCode, resultCode, data);
    }
}
