package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 背景音乐
 */
public class DpPlayerActivity extends BaseActivity {
}
