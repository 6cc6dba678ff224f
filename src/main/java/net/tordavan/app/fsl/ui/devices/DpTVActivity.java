/*
 * Infrared remote screen shared by several subclasses, which can override layout and keyIds to
 * change the set of keys. Keys map by index to codes saved in DpAppConfig under "ir_" plus the
 * equipment number as a comma list, with "-1" for an unlearned key. load fills useIRVualeMap with
 * the codes already taken, and save writes every change back. The mode, toggled from
 * DpDeviceMoreActionActivity's result, decides what a key click does and how render draws the
 * keys. The gateway's IR answer shows the label of the key that sent the code.
 */
package net.tordavan.app.fsl.ui.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.app.DpAppConfig;
import net.tordavan.app.fsl.bean.DpDragableBean;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpDragableButton;

/**
 * 电视遥控（红外）。每个按键对应一个红外码（未学习为 "-1"）：学习模式下点按键分配一个未用的码并发给网关学习，
 * 编辑模式下点按键删除它的码，平时点按键发送它的码。更多操作（DpDeviceMoreActionActivity）切换模式或进入设备管理。
 */
public class DpTVActivity extends DpDeviceActivity implements View.OnClickListener {
	/**
	 * Use sends a key's code, study assigns and sends a code for an unlearned key, and edit clears
	 * a key's code.
	 */
	protected static final int MODE_USE = 0, MODE_STUDY = 1, MODE_EDIT = 2;
	protected int mode = MODE_USE;
	protected List<DpDragableButton> buttons = new ArrayList<DpDragableButton>();
	/**
	 * One bean per button, in keyIds order; index i is position i in the saved list and the slot
	 * "ir_" + i in useIRVualeMap.
	 */
	protected ArrayList<DpDragableBean> keys;
	// 已占用的红外值
	protected HashMap<String, String> useIRVualeMap = new HashMap<String, String>();
	protected TextView state_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDevice(layout());
		state_tv = (TextView) findViewById(R.id.state_tv);
		int[] ids = keyIds();
		// keys must hold one bean per id, because the loop below indexes it by button position.
		keys = load("ir_", ids.length);
		for (int i = 0; i < ids.length; i++) {
			DpDragableButton button = (DpDragableButton) findViewById(ids[i]);
			button.setBean(keys.get(i));
			button.setOnClickListener(this);
			buttons.add(button);
		}
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DpUIHelper.jumpForResult(_activity, DpDeviceMoreActionActivity.class, 1200);
			}
		});
		render();
	}

	protected int layout() {
		return R.layout.dp_activity_tv;
	}

	protected int[] keyIds() {
		return new int[]{R.id.ir_power, R.id.ir_mute, R.id.ir_vol_up, R.id.ir_vol_down, R.id.ir_ch_up,
				R.id.ir_ch_down, R.id.ir_menu, R.id.ir_ok};
	}

	/** The commands saved for this equipment under prefix, n buttons, and the codes they take. */
	protected ArrayList<DpDragableBean> load(String prefix, int n) {
		// An empty saved string gives an empty array, so every key then starts without a code.
		String[] saved = TextUtils.split(DpAppConfig.getAppConfig(this).get(prefix + res.getEquipment_no()), ",");
		ArrayList<DpDragableBean> list = new ArrayList<DpDragableBean>();
		for (int i = 0; i < n; i++) {
			DpDragableBean bean = new DpDragableBean();
			// Entries that are not digits are skipped: "12,-1,x" gives key 0 the code 12 and sets
			// no command on keys 1 and 2.
			if (i < saved.length && !"-1".equals(saved[i]) && TextUtils.isDigitsOnly(saved[i])) {
				bean.setCommand(saved[i]);
				// The map goes from code to slot name so that generateIRValue can skip taken
				// codes. If a code is saved twice, only the later slot is kept.
				useIRVualeMap.put(saved[i], prefix + i);
			}
			list.add(bean);
		}
		return list;
	}

	protected void save(String prefix, List<DpDragableBean> list) {
		String[] commands = new String[list.size()];
		for (int i = 0; i < commands.length; i++) {
			commands[i] = list.get(i).getCommand();
		}
		// All keys are saved, "-1" ones included, so the positions stay aligned with keyIds on the
		// next load.
		DpAppConfig.getAppConfig(this).set(prefix + res.getEquipment_no(), TextUtils.join(",", commands));
	}

	protected void render() {
		for (DpDragableButton button : buttons) {
			// Study shows dotted outlines; edit shows delete marks and makes keys editable; use
			// turns all three off.
			button.getBean().setIsDotRectShow(mode == MODE_STUDY);
			button.getBean().setIsDeleteShow(mode == MODE_EDIT);
			button.getBean().setIsEidtable(mode == MODE_EDIT);
			button.render();
		}
		state_tv.setText(mode == MODE_STUDY ? R.string.ir_study_mode : mode == MODE_EDIT ? R.string.ir_edit_mode : R.string.ir_use_mode);
	}

	/** The label of the key that sends command, "" when none. */
	protected String label(String command) {
		for (DpDragableButton button : buttons) {
			// The first key holding that code wins. Codes assigned through generateIRValue are
			// unique per equipment.
			if (command.equals(button.getBean().getCommand())) {
				return button.getText().toString();
			}
		}
		return "";
	}

	@Override
	protected void onSuccess(ResultObj resultObj) {
		super.onSuccess(resultObj);
		if (ac.resultUtil.check(resultObj, res.getEquipment_no(), Constant.IR)) {
			// An answer code that no key holds shows an empty label.
			state_tv.setText(getString(R.string.ir_sent, label(ac.resultUtil.getLast())));
		}
	}

	@Override
	public void onClick(View v) {
		DpDragableBean key = ((DpDragableButton) v).getBean();
		// In edit mode a click clears the key, even an unlearned one, and sends nothing.
		if (mode == MODE_EDIT) {
			useIRVualeMap.remove(key.getCommand());
			key.setCommand("-1");
			save("ir_", keys);
			return;
		}
		if ("-1".equals(key.getCommand())) {
			// Outside study mode an unlearned key only shows a warning.
			if (mode != MODE_STUDY) {
				DpUIHelper.t(this, getString(R.string.ir_not_learned));
				return;
			}
			// The new code is saved before it is sent, so the key keeps it even if no answer
			// comes.
			key.setCommand(generateIRValue());
			useIRVualeMap.put(key.getCommand(), "ir_" + keys.indexOf(key));
			save("ir_", keys);
		}
		// In study mode a key that already has a code sends that same code again; it is not
		// reassigned.
		control(key.getCommand());
		ac.deviceControl.changeIr(res.getEquipment_no(), key.getCommand());
	}

	/** The smallest code from 1 to 254 that no key of this equipment takes. */
	protected String generateIRValue() {
		// Example: with codes 1 and 2 taken and 3 free, this returns "3". It returns "" when all
		// of 1 to 254 are taken.
		for (int i = 1; i < 255; i++) {
			if (!useIRVualeMap.containsKey(i + "")) {
				return i + "";
			}
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1200 && resultCode == Activity.RESULT_OK) {
			// The flags are checked in this order and only the first true one acts. isDeviceManage
			// opens the edit screen with request 1000.
			if (data.getBooleanExtra("isDeviceManage", false)) {
				edit();
			} else if (data.getBooleanExtra("isEdit", false)) {
				// Choosing edit again returns to use mode; choosing it from study mode switches
				// straight to edit.
				mode = mode == MODE_EDIT ? MODE_USE : MODE_EDIT;
				render();
			} else if (data.getBooleanExtra("isStudyMode", false)) {
				mode = mode == MODE_STUDY ? MODE_USE : MODE_STUDY;
				render();
			}
		}
	}
}
