/*
 * Clothes rack screen with three mode images, of which only the current one shows its plain image,
 * and a light toggle. Modes go out through changeLiangba under LIANGBA_M and the light under
 * LIANGBA_L, and the answer decides what is shown. The first status holds the mode and the second
 * holds the light. A LIANGBA answer equal to SWITCH_OPEN or SWITCH_CLOSE is taken as the light,
 * and any other answer as the mode.
 */
package net.tordavan.app.fsl.ui.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;

/**
 * 晾霸：烘干、热风、冷风三种模式（互斥），照明开/关
 */
public class DpLiangbaActivity extends DpDeviceActivity implements View.OnClickListener {
	private ImageView dry, hotwind, coldwind;
	private TextView light;
	/**
	 * Last confirmed light state; a click sends its opposite.
	 */
	private boolean lightOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDevice(R.layout.dp_activity_liangba);
		dry = (ImageView) findViewById(R.id.liangba_dry);
		hotwind = (ImageView) findViewById(R.id.liangba_hotwind);
		coldwind = (ImageView) findViewById(R.id.liangba_coldwind);
		light = (TextView) findViewById(R.id.liangba_light);
		for (View v : new View[]{dry, hotwind, coldwind, light}) {
			v.setOnClickListener(this);
		}
		// An empty status leaves all three images in their "3" form.
		showMode(status());
		// The light is the rack's second status.
		if (res.getStatuses() != null && res.getStatuses().size() > 1) {
			showLight(res.getStatuses().get(1).getStatus_valve());
		}
	}

	private void showLight(String value) {
		// Anything but SWITCH_OPEN, null included, counts as off.
		lightOn = Constant.SWITCH_OPEN.equals(value);
		light.setSelected(lightOn);
		light.setTextColor(getResources().getColor(lightOn ? R.color.dp_green : R.color.dp_gray));
	}

	/** The chosen mode shows its plain image, the other two their "3" images. */
	private void showMode(String mode) {
		dry.setImageResource("dry".equals(mode) ? R.drawable.dry : R.drawable.dry3);
		hotwind.setImageResource("hotwind".equals(mode) ? R.drawable.hotwind : R.drawable.hotwind3);
		coldwind.setImageResource("coldwind".equals(mode) ? R.drawable.coldwind : R.drawable.coldwind3);
	}

	@Override
	protected void onSuccess(ResultObj resultObj) {
		super.onSuccess(resultObj);
		if (ac.resultUtil.check(resultObj, res.getEquipment_no(), Constant.LIANGBA)) {
			String last = ac.resultUtil.getLast();
			if (Constant.SWITCH_OPEN.equals(last) || Constant.SWITCH_CLOSE.equals(last)) {
				showLight(last);
			} else {
				// A mode string that is not one of the three shows no mode as chosen.
				showMode(last);
			}
		}
	}

	private void mode(String mode) {
		// The mode name itself, "dry", "hotwind" or "coldwind", is both logged and sent. Clicking
		// the current mode sends it again.
		control(mode);
		ac.deviceControl.changeLiangba(res.getEquipment_no(), Constant.LIANGBA_M, mode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.liangba_dry:
				mode("dry");
				break;
			case R.id.liangba_hotwind:
				mode("hotwind");
				break;
			case R.id.liangba_coldwind:
				mode("coldwind");
				break;
			case R.id.liangba_light:
				String value = lightOn ? Constant.SWITCH_CLOSE : Constant.SWITCH_OPEN;
				control(value);
				ac.deviceControl.changeLiangba(res.getEquipment_no(), Constant.LIANGBA_L, value);
				break;
		}
	}
}
