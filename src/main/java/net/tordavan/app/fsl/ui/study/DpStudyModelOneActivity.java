package net.tordavan.app.fsl.ui.study;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 学习教程
 */
public class DpStudyModelOneActivity extends BaseActivity {
}
