package net.tordavan.app.fsl.ui.devices;

/**
 * 新风、净化器、背景音乐遥控：同电视遥控
 */
public class DpCommonModeActivity extends DpTVActivity {
}
