/*
 * Shows one status row for the sensor passed under "equipment" and for any second and third sensor
 * passed with it. Each row is labelled by the string resource named "sensor_" plus the type, or by
 * the title when no such resource exists.
 */
package net.tordavan.app.fsl.ui.devices;

import android.os.Bundle;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpEquipment;

/**
 * 室内传感器：光照、温湿度、空气质量；同一遥控下的其他传感器（equipment_second、equipment_three）一并显示
 */
public class DpInteriorSensorActivity extends DpDeviceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDevice(R.layout.dp_activity_status);
		for (String key : new String[]{"equipment", "equipment_second", "equipment_three"}) {
			DpEquipment e = (DpEquipment) getIntent().getSerializableExtra(key);
			if (e != null) {
				int label = getResources().getIdentifier("sensor_" + e.getType(), "string", getPackageName());
				// Only the first status is shown; an empty status list gives an empty value.
				addRow(label != 0 ? getString(label) : e.getTitle(), e.getStatuses().isEmpty() ? "" : e.getStatuses().get(0).getStatus_valve());
			}
		}
	}
}
