/*
 * Colour picker screen. It starts from the "color" extra (white when absent), recolours a preview
 * as the user touches the plate, and on the topbar's OK returns the last picked colour as a
 * blue_red_green string together with the caller's equipment_no. Back finishes without a result,
 * so the caller sends nothing.
 */
package net.tordavan.app.fsl.ui.devices;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpColorPickPlate;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 调色盘：在色盘上选色，确定后把 equipment_no 与颜色命令 colorValue（B_R_G）交还调用者
 */
public class DpGeekerDimmingActivity extends BaseActivity implements View.OnTouchListener {
	private View preview;
	private int color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_geeker_dimming);
		color = getIntent().getIntExtra("color", Color.WHITE);
		((DpTopbarView) findViewById(R.id.topbar)).setTitle(getString(R.string.color_plate))
				.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
				.setRightText(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						data.putExtra("equipment_no", getIntent().getStringExtra("equipment_no"));
						// The order matches the light's command format: pure red (255, 0, 0)
						// becomes "0_255_0".
						data.putExtra("colorValue", Color.blue(color) + "_" + Color.red(color) + "_" + Color.green(color));
						setResult(RESULT_OK, data);
						finish();
					}
				});
		preview = findViewById(R.id.color_preview);
		preview.setBackgroundColor(color);
		((DpColorPickPlate) findViewById(R.id.color_plate)).setOnTouchListener(this);
	}

	/** The hue is the angle around the plate (red at the right, clockwise), the saturation the distance from its centre. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float dx = event.getX() - v.getWidth() / 2f, dy = event.getY() - v.getHeight() / 2f;
		// The radius is half the smaller side, so on a non-square plate the inscribed circle maps
		// to full saturation.
		float radius = Math.min(v.getWidth(), v.getHeight()) / 2f;
		// atan2 lies in -180..180 degrees; adding 360 and taking the remainder maps it to 0..360.
		// Screen y grows downward, so a touch straight below the centre gives 90.
		float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
		// Touches outside the circle are clamped to full saturation. The centre gives white,
		// because value is always 1.
		float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
		color = Color.HSVToColor(new float[]{hue, saturation, 1f});
		preview.setBackgroundColor(color);
		// Returning true keeps the later move events of the same gesture coming, so dragging
		// updates the colour continuously.
		return true;
	}
}
