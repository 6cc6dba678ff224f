package net.tordavan.app.fsl.maoyan;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 猫眼报警记录
 */
public class DpMaoYanAlarmActivity extends BaseActivity {
}
