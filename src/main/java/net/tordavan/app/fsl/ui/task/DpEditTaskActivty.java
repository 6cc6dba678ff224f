package net.tordavan.app.fsl.ui.task;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 编辑定时任务
 */
public class DpEditTaskActivty extends BaseActivity {
}
