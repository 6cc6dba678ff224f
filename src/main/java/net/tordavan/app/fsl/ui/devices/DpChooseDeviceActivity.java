/*
 * Lets the user pick what to add. A list row picks one of TYPES, whose names come from
 * deviceControl; the IR type also opens a dialog to pick a remote kind. Either way a new equipment
 * id is then requested, and its reply opens DpSearchEquipmentActivity with type, otherType and
 * that id. The host and hardware buttons open the QR scanner instead. Every exit goes through
 * finish, which plays the closing animation.
 */
package net.tordavan.app.fsl.ui.devices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpQuipmentid;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.ui.addmedia.DpSearchEquipmentActivity;
import net.tordavan.app.fsl.ui.common.DpMipcaActivityCapture;
import net.tordavan.app.fsl.utils.DpUIHelper;

/**
 * 选择要添加的设备：扫码添加主机、扫码添加硬件，或在当前主机下配对设备
 */
public class DpChooseDeviceActivity extends BaseActivity {
	/** 主机下配对的设备类型；指纹锁按 yuemas 配对 */
	private static final String[] TYPES = {Constant.SWITCH, Constant.DANHUO, Constant.JACK, Constant.VALVE,
			Constant.DIMMING, Constant.RGB, Constant.DIDE, Constant.DETI, Constant.INMOTO, Constant.OUTMOTO,
			Constant.LOCKMOTO, Constant.IR, Constant.LOCK_ONE_WAY, Constant.YUEMAS, Constant.ANFANG};

	/** 红外遥控的种类，依次对应 R.array.ir_remote_kinds 的名称；配对后作为 otherType 存为设备的 remote */
	private static final String[] REMOTES = {Constant.AIR_CONDITION_REMOTE, Constant.TV_REMOTE, Constant.PROJECTOR_REMOTE,
			Constant.POWER_AMP_REMOTE, Constant.BOX_REMOTE, Constant.DVD_REMOTE, Constant.BLURAY_REMOTE,
			Constant.FRESH_AIR_REMOTE, Constant.CLEANER_REMOTE, Constant.BACK_MUSIC_REMOTE};

	/**
	 * Set by the last pick and read when the id reply arrives; otherType stays null except for IR.
	 */
	private String type, otherType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_choose_device);
		ArrayList<String> names = new ArrayList<String>();
		for (String t : TYPES) {
			// Row i shows the default name of TYPES[i], so a row position maps straight back to
			// its type.
			names.add(ac.deviceControl.getDefaultNameMap(t));
		}
		ListView list = (ListView) findViewById(R.id.device_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				type = TYPES[position];
				// Cleared on each pick, so a non-IR pick never carries an earlier remote kind.
				otherType = null;
				if (!Constant.IR.equals(type)) {
					ac.api.getQuipmentid(DpChooseDeviceActivity.this);
					return;
				}
				new AlertDialog.Builder(DpChooseDeviceActivity.this).setTitle(R.string.choose_ir_remote)
						.setItems(R.array.ir_remote_kinds, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which indexes REMOTES, so that array must keep the order of
								// R.array.ir_remote_kinds.
								otherType = REMOTES[which];
								ac.api.getQuipmentid(DpChooseDeviceActivity.this);
							}
						}).show();
			}
		});
	}

	@Override
	public void onApiSuccess(DpResult result, String tag) {
		super.onApiSuccess(result, tag);
		if (result.isOK() && "getQuipmentid".equals(tag)) {
			Bundle bundle = new Bundle();
			bundle.putString("type", type);
			bundle.putString("otherType", otherType);
			bundle.putString("equipment_no", ((DpQuipmentid) result).getUid());
			// This screen finishes before the jump, so going back from the search screen skips it.
			finish();
			DpUIHelper.jump(this, DpSearchEquipmentActivity.class, bundle);
		} else if (!result.isOK()) {
			ac.handleErrorCode(_activity, result.error_code);
		}
	}

	/** 扫描主机二维码 */
	public void onClickHost(View v) {
		finish();
		// "host" marks the scan as a host scan; the hardware button opens the scanner without it.
		DpMipcaActivityCapture.gotoActivity(this, "host");
	}

	/** 扫描 14 位硬件二维码 */
	public void onClickHardware(View v) {
		finish();
		DpUIHelper.jump(this, DpMipcaActivityCapture.class);
	}

	public void onClickClose(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Applied on every close, including the list and scan paths.
		this.overridePendingTransition(0, R.anim.activity_close);
	}
}
