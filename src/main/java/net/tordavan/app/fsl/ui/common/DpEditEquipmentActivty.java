/*
 * Edits an equipment's name and area, then reports the result back. The host's areas load at start
 * and the equipment's current area is shown; the name is edited in DpCInputActivity and the area
 * picked from a dialog, both only when power is true. Saving first sends the name and subtitle; if
 * a new area was picked, a second call moves the equipment there. saved() then sends out the
 * result bundle, a RefreshListEvent and the ischange flag together. The area load and both save
 * calls report through onApiSuccess by tag.
 */
package net.tordavan.app.fsl.ui.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpArea;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHost;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.events.RefreshListEvent;
import net.tordavan.app.fsl.ui.main.DpMain;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 编辑设备：名称与所在区域。type "equipment" 为编辑，"addequipment" 为刚添加的设备（保存后回到首页）。
 * 保存后返回 equipment、group、child，并发出 RefreshListEvent。
 */
public class DpEditEquipmentActivty extends BaseActivity {
	@BindView(R.id.area_iv)
	ImageView areaIv;
	@BindView(R.id.area_tv)
	TextView areaTv;
	@BindView(R.id.area_ll)
	LinearLayout areaLl;

	private DpTopbarView topbar;
	private TextView name_tv;
	private DpEquipment equipment;
	private String type;
	/** 是否有权限编辑 */
	private boolean power;
	private String hardware_id;
	private String hardware_no;
	private ArrayList<DpArea> areas = new ArrayList<DpArea>();
	/** 新选的区域，未选为 null */
	private DpArea area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_edit_equipment);
		ButterKnife.bind(this);
		type = mBundle.getString("type");
		// The equipment must be passed in; its title and area id fill the screen.
		equipment = (DpEquipment) mBundle.getSerializable("equipment");
		// A missing power flag means editing is allowed; missing host id and number default to the
		// current host.
		power = mBundle.getBoolean("power", true);
		hardware_id = mBundle.getString("hardware_id", ac.hardware_id);
		hardware_no = mBundle.getString("hardware_no", ac.xid);

		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(getString(R.string.edit_equipment))
				.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
				.setRightText(getString(R.string.ok), saveClickListener);
		name_tv = (TextView) findViewById(R.id.name_tv);
		name_tv.setText(equipment.getTitle());
		findViewById(R.id.name_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isPower shows the no-permission tip itself when it returns false.
				if (isPower()) {
					Bundle bundle = new Bundle();
					bundle.putString("title", getString(R.string.equipment_name));
					bundle.putString("content", name_tv.getText().toString());
					// Request code 1 is the one matched in onActivityResult.
					DpUIHelper.jumpForResult(_activity, DpCInputActivity.class, bundle, 1);
				}
			}
		});
		areaLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPower()) {
					showAreaDialog();
				}
			}
		});
		// 区域列表
		ac.api.getHostEquipmentlist(hardware_id, hardware_no, this);
	}

	private boolean isPower() {
		if (!power) {
			DpUIHelper.t(_activity, getString(R.string.dialog_is_hareware_no_permission_tip));
		}
		return power;
	}

	private void showAreaDialog() {
		// Names follow the order of areas, so which in the dialog indexes areas directly.
		String[] names = new String[areas.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = areas.get(i).getArea_name();
		}
		new AlertDialog.Builder(this).setTitle(R.string.choose_area).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The pick is only remembered and shown here; nothing is sent until save.
				area = areas.get(which);
				areaTv.setText(area.getArea_name());
			}
		}).show();
	}

	/**
	 * Sends the name currently shown, which may be the edited one, with the unchanged subtitle.
	 */
	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isPower()) {
				showLoadingDlg();
				ac.api.updateEquipment(equipment.getEquipment_id(), name_tv.getText().toString(),
						equipment.getSubtitle(), DpEditEquipmentActivty.this);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An empty returned name is ignored and the old one stays.
		if (requestCode == 1 && resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("content"))) {
			name_tv.setText(data.getStringExtra("content"));
		}
	}

	@Override
	public void onApiSuccess(DpResult result, String tag) {
		super.onApiSuccess(result, tag);
		if (!result.isOK()) {
			hideLoadingDlg();
			ac.handleErrorCode(_activity, result.error_code);
		} else if ("getHostEquipmentlist".equals(tag)) {
			// Replaces the list the area dialog will show.
			areas = ((DpHost) result).getArea();
			for (DpArea a : areas) {
				// Shows the name of the area the equipment is already in; with no match the label
				// is left as it was.
				if (a.getArea_id().equals(equipment.getArea_id())) {
					areaTv.setText(a.getArea_name());
				}
			}
		} else if ("updateEquipment".equals(tag)) {
			// The local copy takes the new name only after the server accepts it.
			equipment.setTitle(name_tv.getText().toString());
			if (area != null) {
				// The move runs only when an area was picked; otherwise the save ends here.
				ac.api.addEquipmentArea(area.getArea_id(), hardware_no, equipment.getEquipment_id(), this);
			} else {
				saved();
			}
		} else if ("addEquipmentArea".equals(tag)) {
			// area is non-null here because this tag only follows the call made when an area was
			// picked.
			equipment.setArea_id(area.getArea_id());
			saved();
		}
	}

	/** 交回编辑后的设备；刚添加的设备回到首页 */
	private void saved() {
		hideLoadingDlg();
		Bundle data = new Bundle();
		data.putSerializable("equipment", equipment);
		// getInt gives 0 when group or child were not passed.
		data.putInt("group", mBundle.getInt("group"));
		data.putInt("child", mBundle.getInt("child"));
		setResult(RESULT_OK, data);
		ac.ischange = true;
		// 没有位置的编辑（设备页打开）让列表整体刷新
		EventBus.getDefault().post(mBundle.containsKey("group") ? new RefreshListEvent(equipment,
				mBundle.getInt("group"), mBundle.getInt("child")) : new RefreshListEvent());
		// A freshly added equipment goes back to the main screen instead of the previous page.
		if ("addequipment".equals(type)) {
			startActivity(new Intent(this, DpMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
		finish();
	}
}
