/*
 * Read-only water filter screen that lists every status of the equipment in order, labelled with
 * status_n numbered from 1, and sends no commands.
 */
package net.tordavan.app.fsl.ui.devices;

import android.os.Bundle;

import net.tordavan.app.fsl.R;

/**
 * 净水器：只显示设备的各项状态
 */
public class DpWaterFilterActivity extends DpDeviceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDevice(R.layout.dp_activity_status);
		// statuses must not be null here, unlike in status() in the base class.
		for (int i = 0; i < res.getStatuses().size(); i++) {
			addRow(getString(R.string.status_n, i + 1), res.getStatuses().get(i).getStatus_valve());
		}
	}
}
