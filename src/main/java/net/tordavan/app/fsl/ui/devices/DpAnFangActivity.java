/*
 * Lists the equipment handed over through numbered intent extras, asks the server for each
 * device's status, and lets the user send "1" or "2" to every device at once with two buttons.
 * Results come back through onApiSuccess, which sets each item's checked flag and redraws the
 * list. The state field records which all-devices command was sent; when it is empty, an
 * anfang_update success is read through the static Constant.FLAG and Constant.AFEQUTMENT values
 * instead. Tapping a row opens a web page for that device, and leaving through the back button or
 * the top bar returns RESULT_OK with an empty intent.
 */
package net.tordavan.app.fsl.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.base.BaseFragmentActivity;
import net.tordavan.app.fsl.base.BaseListAdapter;
import net.tordavan.app.fsl.bean.DpAnFangBean;
import net.tordavan.app.fsl.bean.DpAnFangList;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.ui.common.DpWebViewActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.view.DpAreaEquipmentTpl;
import net.tordavan.app.fsl.widget.DpCircleImageButton;
import net.tordavan.app.fsl.widget.DpTopbarView;

public class DpAnFangActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private DpCircleImageButton checkbox, button, button2;
	private DpTopbarView topbar;
	private Bundle bundle = new Bundle();
	private RelativeLayout linearLayout;
	private ListView listView;
	/**
	 * The adapter wraps list itself, so setChecked calls on its items appear once
	 * notifyDataSetChanged runs.
	 */
	private BaseListAdapter<DpEquipment> adapter;
	private int num = 0;
	private boolean flag = true;
	private int position=0;
	/**
	 * Holds "1" or "2" after an all-devices update is sent and is cleared when its success
	 * arrives.
	 */
	private String state;
	// 保存传递过来的列表数据
	ArrayList<DpEquipment> list = new ArrayList<DpEquipment>();
	DpEquipment res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_anfang);
		registerSocketBroadCast();
		initView();
		Log.i("tag", "ActivityName===" + DpAnFangActivity.class.toString());
	}

	private void initView() {
		res = (DpEquipment) getIntent().getSerializableExtra("equipment");
		topbar = (DpTopbarView) findViewById(R.id.topbar);

		listView = (ListView) findViewById(R.id.anfang_lv);
		linearLayout = (RelativeLayout) findViewById(R.id.anfang_swith);
		button = (DpCircleImageButton) findViewById(R.id.checkbox);
		button2 = (DpCircleImageButton) findViewById(R.id.checkbox2);
		button.setOnClickListener(this);
		button2.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Must run before initAdapter and refresh, which both read list.
		getAnFangList();

		topbar.setTitle(getString(R.string.anfang))
				.setLeftImageButton(R.drawable.dp_ic_back_green,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getResult();
							}
						}).setRightText(R.string.edit_equipment, editClickListener);

		initAdapter();
		refresh();
	}

	public void getResult() {
		// Same result as the back key path in onKeyDown.
		setResult(RESULT_OK, new Intent());
		finish();
		Log.i("tag", "跳转了");
	}

	private void initAdapter() {
		if (listView == null)
			return;
		adapter = new BaseListAdapter<DpEquipment>(listView, _activity, list,
				DpAreaEquipmentTpl.class, null);
		listView.setAdapter(adapter);
	}

	public void refresh() {
		if (list != null) {
			for (DpEquipment bean : list) {
				// One anfang_status request per device; each reply is matched to an item by
				// equipment id in onApiSuccess.
				ac.api.anfang_status(bean.getEquipment_id(), bean.getHardWare().getHardware_id(), this);
			}
		}
	}

	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DpUIHelper.t(DpAnFangActivity.this,
					getString(R.string.Management_of_equipment));
		}
	};

	/**
	 * 获取传递过来的列表数据
	 */
	private void getAnFangList() {
		// A missing or non-numeric "size" extra makes parseInt throw; for "3" the loop reads
		// equipment0, equipment1 and equipment2.
		num = Integer.parseInt(getIntent().getStringExtra("size"));
		Log.i("tag", "num===" + num);
		for (int i = 0; i < num; i++) {
			DpEquipment equipment = (DpEquipment) getIntent().getSerializableExtra(
					"equipment" + i);
			list.add(equipment);
			Log.i("tag", "anfanglist==" + i + "====="
					+ list.get(i).getEquipment_id());
		}
		Log.i("tag", "list.size()=======" + list.size());
		for (DpEquipment equipment : list) {
			Log.i("tag","equipment===" + equipment.getEquipment_id());
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkbox:
			// Every device is sent "1" with its own hardware id.
			// state tells onApiSuccess which result to show.
			for (DpEquipment equipment : list) {
				ac.api.anfang_update(equipment.getEquipment_id(), "1", equipment.getHardWare().getHardware_id(), this);
			}
			state = "1";
			break;
			
		case R.id.checkbox2:			
			for (DpEquipment equipment : list) {
				ac.api.anfang_update(equipment.getEquipment_id(), "2", equipment.getHardWare().getHardware_id(), this);
			}
			state = "2";
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("tag", "getEquipment_id()====="+list.get(position).getEquipment_no());
		// The address is ANFANGLOG followed by xid, the row's equipment number and user_id, joined
		// with "&".
		DpWebViewActivity.gotoActivity(_activity,
				getString(R.string.anfang),
				DpUrls.ANFANGLOG + ac.xid + "&" + list.get(position).getEquipment_no() + "&" + ac.user_id);
		this.position=position;
	}

	@Override
	public void onApiSuccess(DpResult result, String apiName) {
		super.onApiSuccess(result, apiName);
		// The checks run in order: state "1" or "2" marks every device, and only when state
		// matches neither does Constant.FLAG decide.
		if (result.isOK() && "anfang_update".equals(apiName)) {
			Log.i("tag", "二级按下");
			Log.i("tag", "state=" + state);
			
			if ("1".equals(state)) {
				for (DpEquipment equipment : list) {
					equipment.setChecked(true);
					state = "";
				}
				DpUIHelper.t(this, getString(R.string.bufang));
			}
			else if ("2".equals(state)) {
				for (DpEquipment equipment : list) {
					equipment.setChecked(false);
					state = "";
				}
				DpUIHelper.t(this, getString(R.string.chefang));
			}
			else if (Constant.FLAG.equals("open")) {
				DpUIHelper.t(this, getString(R.string.bufang));
				Log.i("tag", "执行打开");
				Log.i("tag", "Constant.AFEQUTMENT===" + Constant.AFEQUTMENT);
				for (DpEquipment equipment : list) {
					Log.i("tag", "equipment.getEquipment_id()===" + equipment.getEquipment_id());
					if (Constant.AFEQUTMENT.equals(equipment.getEquipment_id())) {
						equipment.setChecked(true);
						Log.i("tag", "设备" + equipment.getEquipment_id() + "打开");
						ac.api.anfang_status(equipment.getEquipment_id(), equipment.getHardWare().getHardware_id(), this);
					}
					hideControlTipDlg();
					Constant.FLAG = "";
				}
			}
			else if (Constant.FLAG.equals("close")) {
				DpUIHelper.t(this, getString(R.string.chefang));
				Log.i("tag", "执行关闭");
				Log.i("tag", "Constant.AFEQUTMENT===" + Constant.AFEQUTMENT);
				for (DpEquipment equipment : list) {
					Log.i("tag", "equipment.getEquipment_id()===" + equipment.getEquipment_id());
					if (Constant.AFEQUTMENT.equals(equipment.getEquipment_id())) {
						equipment.setChecked(false);
						Log.i("tag", "设备" + equipment.getEquipment_id() + "关闭");
						ac.api.anfang_status(equipment.getEquipment_id(), equipment.getHardWare().getHardware_id(), this);
					}
					hideControlTipDlg();
				}
				// Clearing the flag keeps a later update success from being read as this open or
				// close action.
				Constant.FLAG = "";
			}
			
			adapter.notifyDataSetChanged();
		}

		if (result.isOK() && "anfang_status".equals(apiName)) {
			Log.i("tag", "获取成功2");
			// An anfang_status success is expected to be a DpAnFangList.
			ArrayList<DpAnFangBean> beans = ((DpAnFangList) result).getContent();			
			if (beans != null) {
				for (DpAnFangBean bean : beans) {
					Log.i("TAG", "AnFangBean========" + bean.toString());
					String bean_id = bean.getEquipment_id();
					for (DpEquipment equipment : list) {
						Log.i("tag","equipment_id===="+equipment.getEquipment_id()+",bean_id====="+bean_id);
						if (equipment.getEquipment_id().equals(bean_id)) {
							// Open status "1" checks the item and "2" unchecks it; any other value
							// leaves it as it was.
							if ("1".equals(bean.getOpen_status())) {
								equipment.setChecked(true);
							} else if ("2".equals(bean
									.getOpen_status())) {
								equipment.setChecked(false);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
			// Runs even when the reply has no content, so the tip dialog is always dismissed after
			// a status success.
			hideControlTipDlg();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event is handled, so holding the key does not call finish
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			setResult(RESULT_OK, new Intent());
			finish();
			return true;

		}
		// Other keys return false without calling super, so this method handles none of them.
		return false;
	}
}
