package net.tordavan.app.fsl.maoyan;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 添加猫眼
 */
public class DpAddMaoYanActivity extends BaseActivity {
}
