/*
 * Lists the user's hardware from DpHardWareListDataSource with DpEditHardwareTpl rows, which read
 * the static isEditable flag to know whether editing is on. Each resume returns to normal mode,
 * clearing every check and update flag. onUnbanding joins the checked hardware ids, asks for
 * confirmation and calls deleteHardware; on success it removes push tags for those rows, drops
 * them from the adapter, clears the saved current hardware if it was among them and posts
 * ShowNormalViewEvent, RefreshListEvent and DpMainEvent. The RefreshListEvent also reaches this
 * registered screen and reloads its list, and two back presses within two seconds exit the app.
 */
package net.tordavan.app.fsl.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.shizhefei.view.listviewhelper.IDataAdapter;
import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppManager;
import net.tordavan.app.fsl.base.BaseListActivity;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.datasource.DpHardWareListDataSource;
import net.tordavan.app.fsl.events.DpMainEvent;
import net.tordavan.app.fsl.events.RefreshListEvent;
import net.tordavan.app.fsl.events.ShowNormalViewEvent;
import net.tordavan.app.fsl.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.view.DpEditHardwareTpl;
import net.tordavan.app.fsl.widget.DpConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * [智能设备列表页面]
 */
public class DpEditHardWareListActivity extends BaseListActivity<DpHardWare> {

	RelativeLayout footer;
    /**
     * Comma-joined hardware ids of the checked rows, read by the confirm dialog's OK listener when
     * it is tapped.
     */
    String hardware_ids = "";
    /**
     * Checked rows saved with hardware_ids and handed to the push tag removal once deletion
     * succeeds.
     */
    private ArrayList<DpHardWare> smart_ids = new ArrayList<DpHardWare>();

	private View.OnClickListener mOnEditClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showEdit();
		}
	};

	private View.OnClickListener mOnNomarlClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showNomal();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.c_list_button_activity);
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so RefreshEvent fires only while the
		// screen exists.
		EventBus.getDefault().register(this);
		initView();
		
		
	}
	
	private void initView(){
		Log.i("kkk","单品-媒介设备");
		showNomal();

	}
	
	@Override
	protected IDataSource<ArrayList<DpHardWare>> getDataSource() {
		return new DpHardWareListDataSource(_activity);
	}

	@Override
	protected Class getTemplateClass() {
		return DpEditHardwareTpl.class;
	}

	/**
	 * Also clears each row's update flag, then redraws every row in normal mode; onResume calls
	 * it, so returning to the screen drops any selection.
	 */
	public void showNomal() {

		DpEditHardwareTpl.isEditable = false;
		Log.i("kkk","访问版本");
		for (DpHardWare hardware : listViewHelper.getAdapter().getData()) {
			hardware.setChecked(false);
			hardware.setUpdate(false);
		}
		listViewHelper.getAdapter().notifyDataSetChanged();

	}

	public void showEdit() {

		// Static, so every DpEditHardwareTpl row sees the change after the redraw.
		DpEditHardwareTpl.isEditable = true;
		listViewHelper.getAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	/**
	 * Checked rows with ids "3" and "7" give "3,7" and both rows in smart_ids; with none checked,
	 * nothing is sent and no dialog opens.
	 */
	public void onUnbanding() {
		System.out.println("onUnbanding");
		hardware_ids = "";
		smart_ids.clear();
		for (DpHardWare hardware : listViewHelper.getAdapter().getData()) {
			if (hardware.isChecked()) {
				if (TextUtils.isEmpty(hardware_ids)) {
					hardware_ids = hardware.getHardware_id();
					smart_ids.add(hardware);
				} else {
					hardware_ids += "," + hardware.getHardware_id();
					smart_ids.add(hardware);
				}
			}

		}
		if (!TextUtils.isEmpty(hardware_ids)) {
			DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt),
					getString(R.string.whether_to_remove_binding),
					getString(R.string.ok), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// Sends the id string as it stands at the tap, so the latest
							// onUnbanding decides what is deleted.
							ac.api.deleteHardware(hardware_ids,
									DpEditHardWareListActivity.this);
						}
					});
		}
	}
	
	@Override
	public void onApiSuccess(DpResult data, String tag) {
		super.onApiSuccess(data, tag);
		if (data.isOK() && "deleteHardware".equals(tag)) {
			MaoYanPushTagsManager.getInstance(DpEditHardWareListActivity.this)
					.delMaoYanOfHardWare(DpEditHardWareListActivity.this,
							smart_ids);
			DpUIHelper.t(_activity, getString(R.string.remove_success));
			boolean removed = false;
			 if (listViewHelper.getAdapter().getData() != null && listViewHelper.getAdapter().getData().size()> 0) {
				 
				 // Walks from the end so removing index i does not shift rows still to be visited:
				 // with rows 0 and 2 checked, 2 goes first and then 0.
				 for (int i =  listViewHelper.getAdapter().getData().size()-1;i >= 0;i--) {
					 if (listViewHelper.getAdapter().getData().get(i).isChecked()) {
						 DpHardWare bean = listViewHelper.getAdapter().getData().remove(i);
						 // Deleting the current hardware also clears the saved current id and XID.
						 if (ac.hardware_id
									.equals(bean.getHardware_id())) {
								ac.saveHardwareId("");
								ac.saveXID("");
							} 
						 removed = true;
					}
				}
			} 
			
			// Turns editing off and redraws the rows left after removal.
			showNomal();
			if (removed) {
				listViewHelper.getAdapter().notifyDataSetChanged();
			}
			ac.ischange = true;
			// This screen is registered too, so the RefreshListEvent posted here also reloads its
			// own list through RefreshEvent.
			EventBus.getDefault().post(new ShowNormalViewEvent());
			EventBus.getDefault().post(new RefreshListEvent());
			EventBus.getDefault().post(new DpMainEvent());
		}
	}
	
	/**
	 * A null or empty load returns to normal mode; a non-empty one keeps the current mode.
	 */
	@Override
	public void onEndRefresh(IDataAdapter<ArrayList<DpHardWare>> adapter,
			ArrayList<DpHardWare> data) {
		super.onEndRefresh(adapter, data);
		if (data != null) {
			if (data.size() > 0) {
			} else {
				showNomal();
			}
		} else {
			showNomal();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK under request code 1000 reloads the list; other results are ignored.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			listViewHelper.refresh();
			System.out.println("onActivityResult");
		}
	}

	/**
	 * Time of the back press that last showed the exit tip; starting at zero makes the first press
	 * always show it.
	 */
	private long exitTime;

	@Subscribe
	public void RefreshEvent(RefreshListEvent event) {

		LogUtils.d("RefreshListEvent");
		listViewHelper.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.d("event.getAction():" + event.getAction());
		// A back press more than 2000 ms after the last tip shows the tip again; one within 2000
		// ms finishes this screen and exits the app. Either way the key is consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				DpUIHelper.t(this,
						getResources().getString(R.string.exit_program_tip));
				exitTime = System.currentTimeMillis();
			} else {

				finish();
				DpAppManager.getAppManager().appExit(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
