package net.tordavan.app.fsl.ui.sign;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 手势密码验证
 */
public class GestureVerificationActivity extends BaseActivity {
}
