/*
 * Shows the user's hardware as an expandable list, with each piece of hardware as a group and its
 * equipment as children. In normal mode a tap opens an editor for one item; in edit mode taps tick
 * items so they can be unbound. Data is requested through the presenter's getInit and arrives in
 * onInitFinished, which fills groupArray and the parallel childArray that the adapter reads.
 * onUnbanding gathers the ticked items and asks for confirmation, and the deleteEquipment reply in
 * onApiSuccess notifies sockets, drops push tags, posts events and reloads. Edited items come back
 * through an activity result or a RefreshListEvent and are swapped in at their group and child
 * position.
 */
package net.tordavan.app.fsl.ui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.adapter.ExpandableListViewAdapter;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.app.DpAppManager;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpSelectEquipmentBean;
import net.tordavan.app.fsl.events.DpMainEvent;
import net.tordavan.app.fsl.events.RefreshListEvent;
import net.tordavan.app.fsl.events.ShowNormalViewEvent;
import net.tordavan.app.fsl.maoyan.DpEditMaoYanActivity;
import net.tordavan.app.fsl.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.fsl.mvp.presenter.SmartEquipmentPresenter;
import net.tordavan.app.fsl.mvp.presenter.SmartEquipmentPresenterImpl;
import net.tordavan.app.fsl.mvp.view.SmartEquipmentView;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.vstc.DpEditVstcActivity;
import net.tordavan.app.fsl.widget.DpConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DpAllEquipmentListActivity extends BaseActivity implements OnChildClickListener, OnGroupClickListener,SmartEquipmentView {
	ExpandableListViewAdapter adapter;
	private ExpandableListView listView;
	private LinearLayout load_empty_ll;
	private boolean hasEquipment;
	SmartEquipmentPresenter mPresenter;
	private String TAG = "DpAllEquipmentListActivity";

	/**
	 * Parallel lists: childArray.get(i) holds the equipment of groupArray.get(i), and onUnbanding,
	 * onChildClick and the replace steps all index both lists with the same group position.
	 */
	private ArrayList<DpHardWare> groupArray = new ArrayList<DpHardWare>();
	private ArrayList<ArrayList<DpEquipment>> childArray = new ArrayList<ArrayList<DpEquipment>>();

	/**
	 * Comma-joined ids of the ticked equipment, rebuilt by each onUnbanding call and read only
	 * when the confirm button is pressed.
	 */
	String hardware_ids = "";

	/**
	 * Ticked items under "host" hardware, kept until the delete reply so that a "dele" socket
	 * command can be sent for each.
	 */
	private ArrayList<DpSelectEquipmentBean> select_equipment = new ArrayList<>();
	/**
	 * Ids taken from the remote value of ticked "yikangmaoyan" items; their push tags are removed
	 * after a successful delete.
	 */
	private ArrayList<String> maoyan_ids = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_equipment);
		mPresenter = new SmartEquipmentPresenterImpl(this);
		// initView must run before showNomal, which uses the adapter. Both lists are still empty
		// here, so showNomal only switches the adapter out of edit mode.
		initView();
		registerSocketBroadCast();
		showNomal();
		// Starts the load; the answer arrives in onInitFinished.
		getDate();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		this.load_empty_ll = (LinearLayout) findViewById(R.id.load_empty_ll);
		listView = (ExpandableListView) findViewById(R.id.expand_listview);
		// Removes the default expand arrow from the groups.
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);
		// The adapter gets the same list objects this activity fills, so in-place changes appear
		// after notifyDataSetChanged.
		adapter = new ExpandableListViewAdapter(this, groupArray, childArray);
		listView.setAdapter(adapter);
	}

	/**
	 * 取消所有选择
	 */
	public void showNomal() {
		// Clears both group and child ticks, so a later onUnbanding starts with nothing selected.
		for (DpHardWare mDpHardWare : groupArray) {
			mDpHardWare.setChecked(false);
		}
		for (ArrayList<DpEquipment> equipments : childArray) {
			for (DpEquipment mDpEquipment : equipments) {
				mDpEquipment.setChecked(false);
			}
		}
		adapter.setEditable(false);
		adapter.notifyDataSetChanged();
	}

	public void showEdit() {
		// Turns on tick mode; the ticks themselves are toggled in onChildClick.
		adapter.setEditable(true);
		adapter.notifyDataSetChanged();
	}

	public void onUnbanding() {
		// Collects every ticked child across all groups in one pass and asks before deleting only
		// if at least one was found. For example, ticked items with ids 5 and 9 give hardware_ids
		// "5,9". With nothing ticked, the string stays empty and no dialog appears.
		Log.i(TAG, "onUnbanding");
		// All three collections are reset so that earlier selections are not sent again.
		hardware_ids = "";
		select_equipment.clear();
		maoyan_ids.clear();
		for (int i = 0; i < groupArray.size(); i++) {
			Log.i(TAG, "=====================");
			for (DpEquipment mDpEquipment : childArray.get(i)) {
				Log.i(TAG, "equipment_id ==" + mDpEquipment.isChecked());
				if (mDpEquipment.isChecked()) {
					// Only items under "host" hardware are kept for the socket command that
					// follows deletion.
					if (groupArray.get(i).getHardware_type().equals("host")) {
						select_equipment.add(new DpSelectEquipmentBean(mDpEquipment.getEquipment_no(), groupArray.get(i).getHardware_no(), mDpEquipment.getType()));
					}

					// The first id is taken as it is and later ids are appended after a comma;
					// maoyan ids are collected the same way in both branches.
					if (TextUtils.isEmpty(hardware_ids)) {
						hardware_ids = mDpEquipment.getEquipment_id();
						if (mDpEquipment.getType().equals("yikangmaoyan")) {
							maoyan_ids.add(getMaoYanBid(mDpEquipment.getRemote()));
						}
					} else {
						hardware_ids = hardware_ids + "," + mDpEquipment.getEquipment_id();
						if (mDpEquipment.getType().equals("yikangmaoyan")) {
							maoyan_ids.add(getMaoYanBid(mDpEquipment.getRemote()));
						}
					}

				}
			}
		}

		Log.i(TAG, "hardware_ids==" + hardware_ids);
		if (!TextUtils.isEmpty(hardware_ids)) {
			DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt), getString(R.string.whether_to_remove_binding), getString(R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// hardware_ids is read at the moment OK is pressed. The reply comes back to
					// onApiSuccess with the command "deleteEquipment".
					ac.api.deleteEquipment(hardware_ids, DpAllEquipmentListActivity.this);
				}
			});
		}
	}

	/**
	 * Takes the field after the first underscore, e.g. "abc_123" gives "123", "a_b_c" gives "b"
	 * and "abc_" gives "". A value without an underscore is returned unchanged.
	 */
	private String getMaoYanBid(String remote) {
		if (remote.contains("_")) {
			return remote.split("_", -1)[1];
		} else {
			return remote;
		}
	}


	private void getDate() {
		// Asks the presenter for the hardware list using the app's command map; the result is
		// delivered to onInitFinished.
		mPresenter.getInit(ac.getCommandMap());
	}


	@Override
	@SuppressLint("LongLogTag")
	protected void onSuccess(ResultObj resultObj) {
		super.onSuccess(resultObj);
		Log.i(TAG, "TCP ==" + resultObj.getPackatStr());
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onApiSuccess(DpResult rstObj, String commned) {
		super.onApiSuccess(rstObj, commned);
		// Only successful replies are acted on. For "deleteEquipment", the follow-up steps use the
		// selections saved by onUnbanding.
		if (rstObj.isOK()) {
			if ("deleteEquipment".equals(commned)) {
				for (DpSelectEquipmentBean bean : select_equipment) {
					// Sends "dele" for each host item so the hardware drops it as well.
					ac.deviceControl.equipment_socket(bean.getHardware_no(), bean.getEquipement_no(), bean.getType(), "dele");
				}
				MaoYanPushTagsManager.getInstance(this).delMaoYanTags(this,maoyan_ids);
				DpUIHelper.t(_activity, getString(R.string.remove_success));
				EventBus.getDefault().post(new ShowNormalViewEvent());
				ac.ischange = true;
				EventBus.getDefault().post(new DpMainEvent());
				// Reloads the list from the server, then leaves edit mode and clears the ticks.
				getDate();
				showNomal();
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition,
			long id) {
		DpEquipment bean = childArray.get(groupPosition).get(childPosition);
		Log.i(TAG, "================onChildClick========" + adapter.isEditable() + "=======");
		// In edit mode a tap toggles the tick, but only in groups whose is_op is "1"; other groups
		// show a tip instead. The group's own tick is cleared whenever one of its children
		// changes.
		if (adapter.isEditable()) {
			if ("1".equals(groupArray.get(groupPosition).getIs_op())) {
				bean.setChecked(!bean.isChecked());
				groupArray.get(groupPosition).setChecked(false);
				adapter.notifyDataSetChanged();
			} else {
				DpUIHelper.t(_activity, _activity.getString(R.string.can_no_delete_tip));
			}
		} else {
			// Outside edit mode the tap opens an editor. The group and child positions travel in
			// the bundle so the returned item can be put back in the same place.
			Bundle bundle = new Bundle();
			bundle.putString("type", "equipment");
			bundle.putBoolean("type_edit", true);
			bundle.putSerializable("equipment", bean);
			bundle.putString("equipment_no", bean.getEquipment_no());
			bundle.putString("hardware_no", groupArray.get(groupPosition).getHardware_no());
			bundle.putString("hardware_id", groupArray.get(groupPosition).getHardware_id());
			bundle.putInt("group", groupPosition);
			bundle.putInt("child", childPosition);
			// is_host is set only when hardware_type is non-empty, while power always mirrors
			// whether is_op is "1".
			if (!TextUtils.isEmpty(groupArray.get(groupPosition).getHardware_type())) {
				if (groupArray.get(groupPosition).getHardware_type().equals("host")) {
					bundle.putBoolean("is_host", true);
				} else {
					bundle.putBoolean("is_host", false);
				}
			}
			if ("1".equals(groupArray.get(groupPosition).getIs_op())) {
				bundle.putBoolean("power", true);
			} else {
				bundle.putBoolean("power", false);
			}
			// The editor is chosen by equipment type, with the general equipment editor as the
			// fallback. All of them use request code 1000, which onActivityResult checks.
			if ("juku_camera".equals(bean.getType()) || "juku_maoyan".equals(bean.getType())) {
				DpUIHelper.jumpForResult(_activity, DpEditVstcActivity.class, bundle, 1000);
			} else if ("jdt".equals(bean.getType())) {
				DpUIHelper.jumpForResult(_activity, DpEditJDTActivity.class, bundle, 1000);
			} else if ("yikangmaoyan".equals(bean.getType())) {
				DpUIHelper.jumpForResult(_activity, DpEditMaoYanActivity.class, bundle, 1000);
			} else {
				DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle,1000);
			}

		}
		// Returning true marks the click as handled.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d("onActivityResult");
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			// Uses the group and child sent out by onChildClick (0 if missing) to find the old
			// item. Collections.replaceAll then swaps every element equal to it for the returned
			// one and prints whether any was replaced.
			int group = data.getIntExtra("group", 0);
			int child = data.getIntExtra("child", 0);
			DpEquipment mDpEquipment = (DpEquipment) data.getSerializableExtra("equipment");
			System.out.println( "onActivityResult=="+Collections.replaceAll(childArray.get(group),childArray.get(group).get(child),mDpEquipment));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		adapter.isEditable();
		// Returning false lets the list expand or collapse the group as usual.
		return false;
	}

	@Override
	public void onInitFinished(DpHardWareList result) {
		int i;
		// hasEquipment ends up true only if the reply has at least one group, so an empty reply
		// shows the empty view.
		hasEquipment = false;
		groupArray.clear();
		childArray.clear();

		Log.i(TAG, "API ==" + result.getContent());

		// groupArray now points at the reply's list, which is why the new list and the rebuilt
		// childArray are handed to the adapter below.
		this.groupArray = result.getContent();

		for (i = 0; i < groupArray.size(); i++) {
			hasEquipment = true;
			ArrayList<DpEquipment> equipmentArray = new ArrayList<>();
			// Stores each group's own equipment list, keeping index i of both lists aligned.
			equipmentArray = groupArray.get(i).getEquipments();
			childArray.add(equipmentArray);
		}

		if (hasEquipment) {
			load_empty_ll.setVisibility(View.GONE);
		} else {
			load_empty_ll.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged(groupArray, childArray);
	}

	@Override
	public void showError(String message) {

	}

	@Override
	public void showDialog(String message) {

	}

	@Override
	public void hideDialog() {

	}

	@Subscribe
	public void  RefreshEvent(RefreshListEvent event){
		LogUtils.d("RefreshListEvent");
		// A null item means reload everything; otherwise the item at the event's group and child
		// is replaced, as in onActivityResult.
		if (event.getmDpEquipment()==null){
			getDate();
		}else {
			System.out.println( "onActivityResult=="+Collections.replaceAll(childArray.get(event.getGroup()),childArray.get(event.getGroup()).get(event.getChild()), event.getmDpEquipment()));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call at the end of onCreate.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Time of the last back press that showed the exit tip. It starts at 0, so the first press
	 * always shows the tip.
	 */
	private long exitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.d("event.getAction():"+event.getAction());
		// Back must be pressed twice within 2000 ms to quit. For example, presses at 10000 and
		// 11500 ms exit, but a second press at 12500 ms only shows the tip again and restarts the
		// window.
		if (event.getAction() == KeyEvent.ACTION_DOWN&& keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				DpUIHelper.t(this,this.getResources().getString(R.string.exit_program_tip));
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				DpAppManager.getAppManager().appExit(this);
			}
			// Back is consumed in both branches, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
