package net.tordavan.app.fsl.vstc;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 摄像头
 */
public class VstcPlayActivity extends BaseActivity {
}
