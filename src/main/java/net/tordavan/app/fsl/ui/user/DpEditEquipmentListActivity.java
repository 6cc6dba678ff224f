/*
 * Lists equipment from DpAllEquipmentListDataSource with title and equipment row templates and
 * lets the user delete checked entries. The topbar switches between a normal mode with Edit and a
 * delete mode with Cancel and Delete; the static DpEditEquipmentTpl.isEditable flag tells every
 * row which mode is active. Delete joins the first equipment id of each checked row into one comma
 * string, asks for confirmation and calls deleteEquipment; on success it removes the matching push
 * tags, sets ac.ischange and reloads the list.
 */
package net.tordavan.app.fsl.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.shizhefei.view.listviewhelper.IDataAdapter;
import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseMultiTypeListActivity;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.datasource.DpAllEquipmentListDataSource;
import net.tordavan.app.fsl.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.view.DpEditEquipmentTpl;
import net.tordavan.app.fsl.view.DpHardWareTilteTpl;
import net.tordavan.app.fsl.widget.DpConfirmDialog;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * [智能设备列表页面]
 */
public class DpEditEquipmentListActivity extends BaseMultiTypeListActivity<DpHardWare> {

	
    DpTopbarView mDpTopbarView;
    /**
     * Comma-joined equipment ids built by onUnbanding and read later by the confirm dialog's OK
     * listener.
     */
    String hardware_ids = "";
    /**
     * Bids gathered alongside hardware_ids; onApiSuccess removes push tags for them, so they must
     * stay intact until the delete answer arrives.
     */
    private ArrayList<String> maoyan_ids = new ArrayList<String>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView(){
		mDpTopbarView = (DpTopbarView) findViewById(R.id.topbar);
		
		showNomal();
	}
	
	@Override
	protected IDataSource<ArrayList<DpHardWare>> getDataSource() {
		return new DpAllEquipmentListDataSource(_activity);
	}

	@Override
	protected ArrayList<Class> getTemplateClasses() {
		ArrayList<Class> list = new ArrayList<Class>();
		list.add(DpHardWareTilteTpl.class);
		list.add(DpEditEquipmentTpl.class);
		return list;
	}
	
	

	/**
	 * After each load, a non-empty list shows the right action; an empty one returns to normal
	 * mode and then hides it, after showNomal has just set the Edit text again.
	 */
	@Override
	public void onEndRefresh(IDataAdapter<ArrayList<DpHardWare>> adapter,
			ArrayList<DpHardWare> data) {
		super.onEndRefresh(adapter, data);
		if (data != null && data.size() > 0) {
			showRightText();
		} else {
			showNomal();
			hideRightText();
			
			
		}
	}

	/**
	 * Restores the back button and Edit action, hides the left text, turns off the static editable
	 * flag shared by all rows and unchecks every row before redrawing, so leaving delete mode
	 * drops the selection.
	 */
	private void showNomal(){
		mDpTopbarView.setTitle(getString(R.string.intelligent_device))
		.setLeftImageButton(R.drawable.dp_ic_back_green,
						DpUIHelper.finish(this))
		.setRightText(getString(R.string.edit),mOnEditClickListener);
		mDpTopbarView.getLeft_tv().setVisibility(View.GONE);
		DpEditEquipmentTpl.isEditable = false;
		for(DpHardWare hardware:listViewHelper.getAdapter().getData()){
			hardware.setChecked(false);
		}
		listViewHelper.getAdapter().notifyDataSetChanged();
	}
	
	private void hideRightText() {
		mDpTopbarView.getRight_tv().setVisibility(View.GONE);
	}

	private void showRightText() {
		
		mDpTopbarView.getRight_tv().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same as showDelete but labels the right action OK; both hide the back image, give Cancel the
	 * return to normal mode, and set the rows editable.
	 */
	private void showEdit(){
		mDpTopbarView.setTitle(getString(R.string.intelligent_device))
		.setLeftText(getString(R.string.cancel),mOnNomarlClickListener)
		.setRightText(getString(R.string.ok),mOnUnbandingClickListener);
		mDpTopbarView.getLeft_ib().setVisibility(View.GONE);
		
		DpEditEquipmentTpl.isEditable = true;
		listViewHelper.getAdapter().notifyDataSetChanged();
	}
	
	private void showDelete(){
		mDpTopbarView.setTitle(getString(R.string.intelligent_device))
		.setLeftText(getString(R.string.cancel),mOnNomarlClickListener)
		.setRightText(getString(R.string.delete),mOnUnbandingClickListener);
		mDpTopbarView.getLeft_ib().setVisibility(View.GONE);
		
		DpEditEquipmentTpl.isEditable = true;
		listViewHelper.getAdapter().notifyDataSetChanged();
	}
	
	private View.OnClickListener mOnEditClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDelete();
		}
	}; 
	
	private View.OnClickListener mOnNomarlClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showNomal();
		}
	}; 
	
	private View.OnClickListener mOnUnbandingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onUnbanding();
		}
	}; 
	
	/**
	 * Rows count only when checked and holding at least one equipment, and only their first
	 * equipment is used: checked rows with ids "5", none and "9" give "5,9". With nothing usable
	 * checked, no dialog appears.
	 */
	public void onUnbanding(){
		System.out.println("onUnbanding");
		hardware_ids = "";
		maoyan_ids.clear();
		for(DpHardWare hardware:listViewHelper.getAdapter().getData()){
			if(hardware.isChecked() && hardware.getEquipments() != null && hardware.getEquipments().size() != 0){
				if(TextUtils.isEmpty(hardware_ids)){
					hardware_ids = hardware.getEquipments().get(0).getEquipment_id();
					
					// getRemote of that same equipment gives the push tag bid, trimmed by
					// getMaoYanBid.
					maoyan_ids.add(getMaoYanBid(hardware.getEquipments().get(0).getRemote()));
						
				}else{
					hardware_ids += "," + hardware.getEquipments().get(0).getEquipment_id();
					
					maoyan_ids.add(getMaoYanBid(hardware.getEquipments().get(0).getRemote()));
				}
			}
		}
		if(!TextUtils.isEmpty(hardware_ids)){
			DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt), getString(R.string.whether_to_remove_binding), getString(R.string.ok), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// Reads hardware_ids when OK is tapped, so it sends the ids gathered by
						// the latest onUnbanding.
						ac.api.deleteEquipment(hardware_ids,DpEditEquipmentListActivity.this);
						
						
				}
			});
		}
	}
	
	/**
	 * Returns the piece after the first "_": "x_123" gives "123", "a_b_c" gives "b", "x_" gives "".
	 * Without "_" the value is returned unchanged.
	 */
	private String getMaoYanBid(String bid) {
		if (bid.contains("_")) {
			return bid.split("_", -1)[1];
		} else {
			return bid;
		}
	}
	
	@Override
	public void onApiSuccess(DpResult data, String tag) {
		super.onApiSuccess(data, tag);
		// Only a successful deleteEquipment answer acts here; a failed one leaves the list and
		// tags as they are.
		if (data.isOK() && "deleteEquipment".equals(tag)) {
			MaoYanPushTagsManager.getInstance(this).delMaoYanTags(this, maoyan_ids);		
			
			DpUIHelper.t(_activity, getString(R.string.remove_success));
			ac.ischange = true;
			// Reloading runs onEndRefresh again, which sets the right action for the new row
			// count.
			listViewHelper.refresh();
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
}
