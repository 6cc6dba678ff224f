package net.tordavan.app.fsl.ui.devices;

/**
 * 猫眼：同门锁与猫眼页面
 */
public class DpMaoYanActivity extends DpYueMaActivity {
}
