package net.tordavan.app.fsl.ui.devices;

/**
 * 投影仪、功放、机顶盒等遥控：同电视遥控
 */
public class DpTVModeActivity extends DpTVActivity {
}
