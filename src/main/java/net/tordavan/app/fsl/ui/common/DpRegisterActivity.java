/*
 * One click handler serves both the get-code and submit buttons. Both check the phone first; the
 * get-code path stops after requesting the code, and the submit path also needs a code and a
 * password before calling submit. submit is the hook a subclass overrides to send a different
 * request. The top bar progress shows from request start and is hidden on success, failure and
 * parse error alike.
 */
package net.tordavan.app.fsl.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.Func;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 注册：手机号、验证码、密码
 */
public class DpRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Protected so a subclass can retitle it after onCreate.
     */
    protected DpTopbarView topbar;
    private EditText phone_et, code_et, pwd_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_register);
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.register))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
        phone_et = (EditText) findViewById(R.id.phone);
        code_et = (EditText) findViewById(R.id.code);
        pwd_et = (EditText) findViewById(R.id.pwd);
        findViewById(R.id.get_code).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phone_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            DpUIHelper.t(this, getString(R.string.phone_cannot_empty));
            return;
        }
        // Both buttons stop here on a number that Func.isMobileNO rejects.
        if (!Func.isMobileNO(phone)) {
            DpUIHelper.t(this, getString(R.string.phone_format_error));
            return;
        }
        if (v.getId() == R.id.get_code) {
            ac.api.sendCode(phone, this);
            return;
        }
        String code = code_et.getText().toString().trim();
        // The password is trimmed too, so leading and trailing spaces are dropped before sending.
        String pwd = pwd_et.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            DpUIHelper.t(this, getString(R.string.code_cannot_empty));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            DpUIHelper.t(this, getString(R.string.password_cannot_empty));
            return;
        }
        // The phone is stored before the request is sent, whether or not it later succeeds.
        ac.saveAccount(phone);
        submit(phone, code, pwd);
    }

    /**
     * Default request; its reply carries the tag register.
     */
    protected void submit(String phone, String code, String pwd) {
        ac.api.register(phone, code, pwd, this);
    }

    @Override
    public void onApiStart(String tag) {
        topbar.showProgressBar();
    }

    @Override
    public void onApiSuccess(DpResult result, String tag) {
        topbar.hideProgressBar();
        if (!result.isOK()) {
            ac.handleErrorCode(this, result.error_code);
        } else if ("sendCode".equals(tag)) {
            DpUIHelper.t(this, getString(R.string.code_sent));
        } else {
            // Any successful tag other than sendCode closes the screen; register gets the
            // registration message, every other tag the password-updated message.
            DpUIHelper.t(this, getString("register".equals(tag) ? R.string.register_success : R.string.update_pwd_success));
            finish();
        }
    }

    @Override
    public void onApiFailure(Throwable error, int errorNo, String strMsg, String tag) {
        super.onApiFailure(error, errorNo, strMsg, tag);
        // Hides the progress bar after the shared failure handling, so it does not keep spinning
        // after an error.
        topbar.hideProgressBar();
    }

    @Override
    public void onParseError(String tag) {
        super.onParseError(tag);
        topbar.hideProgressBar();
    }
}
