/*
 * Extends the TV remote screen with its own layout and four keys, plus a stored list of
 * temperature commands. The list is loaded under the ir_t_ prefix and passed with useIRVualeMap to
 * the temperature screen; when that screen returns OK, both are replaced and the list is saved
 * again. label turns a command into a temperature name by its position in the list.
 */
package net.tordavan.app.fsl.ui.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpDragableBean;
import net.tordavan.app.fsl.utils.DpUIHelper;

/**
 * 空调遥控：电源、模式、风速、扫风按键如电视遥控；温度（16-32℃）按键在 DpAirConditioningTemperatureActivity
 */
public class DpAirConditioningActivity extends DpTVActivity {
	private ArrayList<DpDragableBean> temperatures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Seventeen slots match the labels 16 + i for i from 0 to 16, that is 16 to 32℃.
		temperatures = load("ir_t_", 17);
		findViewById(R.id.temperature).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("temperatures", temperatures);
				bundle.putSerializable("useIRVualeMap", useIRVualeMap);
				bundle.putString("equipment_no", res.getEquipment_no());
				// Request code 1100 is the one matched in onActivityResult.
				DpUIHelper.jumpForResult(_activity, DpAirConditioningTemperatureActivity.class, bundle, 1100);
			}
		});
	}

	@Override
	protected int layout() {
		return R.layout.dp_activity_air_conditioning;
	}

	@Override
	protected int[] keyIds() {
		return new int[]{R.id.ir_power, R.id.ir_mode, R.id.ir_wind, R.id.ir_swing};
	}

	@Override
	protected String label(String command) {
		for (int i = 0; i < temperatures.size(); i++) {
			if (command.equals(temperatures.get(i).getCommand())) {
				// The position gives the temperature: index 0 is 16℃, index 9 is 25℃.
				return (16 + i) + "℃";
			}
		}
		// Commands not in the temperature list fall back to the parent's labels.
		return super.label(command);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
			temperatures = (ArrayList<DpDragableBean>) data.getSerializableExtra("temperatures");
			useIRVualeMap = (HashMap<String, String>) data.getSerializableExtra("useIRVualeMap");
			// The list and the command map are both replaced, then the list is saved under the
			// same prefix it was loaded from.
			save("ir_t_", temperatures);
		}
	}
}
