/*
 * Base for the device control screens. A subclass calls initDevice from onCreate with its layout;
 * that loads the DpEquipment passed under "equipment", builds the topbar whose right text opens
 * the edit screen, and registers for the gateway broadcasts. A command first goes through control,
 * which shows the tip and writes the operation log, and then the subclass makes its own
 * deviceControl call. A confirmed edit (request 1000) replaces res and the title, so res is the
 * mutable equipment state that every subclass reads and updates.
 */
package net.tordavan.app.fsl.ui.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.fsl.ui.common.DpWebViewActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * What the device screens that the area page opens share, as DpDimmingActivity does it: the
 * equipment from the intent, a topbar with back and "edit", the gateway's answers in onSuccess.
 */
public abstract class DpDeviceActivity extends BaseActivity {
	protected DpTopbarView topbar;
	protected DpEquipment res;

	/** Sets the layout, reads the equipment and listens to the gateway. */
	protected void initDevice(int layout) {
		setContentView(layout);
		// The intent must carry "equipment": res.getTitle() below dereferences it, and subclasses
		// read res as soon as initDevice returns.
		res = (DpEquipment) getIntent().getSerializableExtra("equipment");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(res.getTitle())
				.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
				.setRightText(getString(R.string.edit_equipment), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						edit();
					}
				});
		registerSocketBroadCast();
	}

	/**
	 * Overridable: DpJDTActivity opens a different edit screen with the same request code 1000, so
	 * onActivityResult below still takes its result.
	 */
	protected void edit() {
		Bundle bundle = new Bundle();
		bundle.putString("type", "equipment");
		bundle.putSerializable("equipment", res);
		DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle, 1000);
	}

	/** Before each command: the tip that the gateway's answer closes, and the operation log. */
	protected void control(String value) {
		showControlTip(getString(R.string.control_error));
		// value is the command as logged, for example "0_0_0" for the colour light off or "100"
		// for a motor opened fully. Subclasses call this before their own deviceControl call.
		ac.api.operationLog(res.getEquipment_no(), res.getTitle(), value, this);
	}

	/** The first status that the host list gave the equipment, "" when none. */
	protected String status() {
		// Guards a null list, an empty list and a null value alike, so callers can compare the
		// result with equals or split it without a null check.
		return res.getStatuses() == null || res.getStatuses().isEmpty()
				|| res.getStatuses().get(0).getStatus_valve() == null ? "" : res.getStatuses().get(0).getStatus_valve();
	}

	/** A row "label  value" of a screen that only shows statuses (layout dp_activity_status). */
	protected void addRow(String label, String value) {
		// status_ll must exist in the current layout, so this works only after initDevice has set
		// a layout that has it.
		ViewGroup list = (ViewGroup) findViewById(R.id.status_ll);
		View row = LayoutInflater.from(this).inflate(R.layout.dp_item_status, list, false);
		((TextView) row.findViewById(R.id.label_tv)).setText(label);
		((TextView) row.findViewById(R.id.value_tv)).setText(value);
		list.addView(row);
	}

	public void onHelp(View view) {
		// The log page URL is the base, then the equipment number and ac.xid joined by "&".
		DpWebViewActivity.gotoActivity(_activity, getString(R.string.use_log),
				DpUrls.BASEUSELOG + res.getEquipment_no() + "&" + ac.xid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed edit replaces res; a cancelled one keeps the old equipment and title.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			// res is replaced by the returned object, not merged, so values set on it on this
			// screen, such as checked or progress, are those of the returned equipment from now
			// on.
			res = (DpEquipment) data.getSerializableExtra("equipment");
			topbar.setTitle(res.getTitle());
		}
	}
}
