package net.tordavan.app.fsl.ui.devices;

/**
 * 门锁电机：同内置电机
 */
public class DpLockmotoActivity extends DpInmotoActivity {
}
