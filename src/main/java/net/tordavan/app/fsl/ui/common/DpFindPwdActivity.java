/*
 * Reuses the registration form and its checks, changing only the title and sending phone, code and
 * new password to updatePassword instead of register.
 */
package net.tordavan.app.fsl.ui.common;

import android.os.Bundle;

import net.tordavan.app.fsl.R;

/**
 * 找回密码：手机号、验证码、新密码，同注册页面
 */
public class DpFindPwdActivity extends DpRegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // topbar is set in the parent's onCreate, so this line must follow super.
        topbar.setTitle(getString(R.string.find_pwd));
    }

    @Override
    protected void submit(String phone, String code, String pwd) {
        ac.api.updatePassword(phone, code, pwd, this);
    }
}
