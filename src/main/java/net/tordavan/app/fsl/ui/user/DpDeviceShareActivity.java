/*
 * Shows the user's hardware as share rows and sends a share code, typed or scanned from a capture
 * screen, to the server. onCreate registers for EventBus events and builds the rows from
 * ac.hardWares; with the "type" extra set to true, only rows whose is_op is "1" appear and the
 * input, submit and scan controls are hidden. A valid scan fills the input and submits at once,
 * while isSharing blocks repeat requests until an answer or failure arrives. A successful share
 * saves the returned hardware id and number as current, sets ac.ischange and jumps to DpMain.
 */
package net.tordavan.app.fsl.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ReplacementTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpShareEquipment;
import net.tordavan.app.fsl.bean.DpShareEquipmentList;
import net.tordavan.app.fsl.events.SetManagerEvent;
import net.tordavan.app.fsl.ui.common.DpMipcaActivityCapture;
import net.tordavan.app.fsl.ui.main.DpMain;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.view.ShareEquipmentTpl;
import net.tordavan.app.fsl.widget.DpConfirmDialog;
import net.tordavan.app.fsl.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * [设备共享]
 */
public class DpDeviceShareActivity extends BaseActivity{

	private DpTopbarView topbar;
	
	/**
	 * Holds one ShareEquipmentTpl per shown row; initShareList empties and refills it.
	 */
	LinearLayout shareLl;
	
	private EditText input_et;
	
	private Button submitBtn;
	
	private ImageView scan;
	
	/**
	 * Rows copied from ac.hardWares; convertToDpShareEquipmentList clears and refills it on every
	 * initView.
	 */
	List<DpShareEquipment> list = new ArrayList<DpShareEquipment>();
	
	/**
	 * Keeps the password dialog so its own button listeners can read its input and dismiss it.
	 */
	DpConfirmDialog mDpConfirmDialog;
	
	/**
	 * Set when a share request is sent and cleared when its answer or its failure arrives, so
	 * onSubmit ignores taps in between.
	 */
	boolean isSharing = false;
	
	/**
	 * Read from the boolean "type" extra; when true, only rows with is_op "1" are shown and the
	 * input, submit and scan controls are hidden.
	 */
	boolean fromMain = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_device_share);
		EventBus.getDefault().register(this);
		initView();
	}
	
	private void initView(){
		// initView also runs after each getHardwarelist success, so everything below is redone on
		// the existing views.
		fromMain = getIntent().getBooleanExtra("type", false);
		
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(getString(R.string.device_share))
		.setLeftImageButton(R.drawable.dp_ic_back_green,
						DpUIHelper.finish(this));
		shareLl = (LinearLayout) findViewById(R.id.shareLl);
		input_et = (EditText) findViewById(R.id.input);
		submitBtn = (Button) findViewById(R.id.submit);
		scan = (ImageView)findViewById(R.id.scan);
		// Opens the capture screen with type "hw_code" under request code 2, which
		// onActivityResult matches.
		scan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(DpDeviceShareActivity.this,
						DpMipcaActivityCapture.class);
				intent.putExtra("type", "hw_code");
				startActivityForResult(intent, 2);
			}
		});
		// Only the displayed text shows a to f in uppercase; the stored text keeps its case, so
		// changeShareCode uppercases the key before sending.
		input_et.setTransformationMethod(new AllCapTransformationMethod());
				
		// The list must be filled before initShareList draws from it.
		convertToDpShareEquipmentList();
		initShareList();
		if (fromMain == true) {
			input_et.setVisibility(View.GONE);
			submitBtn.setVisibility(View.GONE);
			scan.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps lowercase a to f to uppercase by position in the two arrays; any other character, such
	 * as 'g', is shown unchanged.
	 */
	public class AllCapTransformationMethod extends
			ReplacementTransformationMethod {

		@Override
		protected char[] getOriginal() {
			return new char[] { 'a', 'b', 'c', 'd', 'e', 'f' };
		}

		@Override
		protected char[] getReplacement() {
			return new char[] { 'A', 'B', 'C', 'D', 'E', 'F' };
		}

	}
	
	
	/**
	 * Clearing first keeps a repeated initView from doubling the rows.
	 */
	private void convertToDpShareEquipmentList() {
		list.clear();
		for (DpHardWare hw : ac.hardWares.getContent()) {
			DpShareEquipment sEquipment = new DpShareEquipment();
			sEquipment.setCode(hw.getCode());
			sEquipment.setIs_op(hw.getIs_op());
			sEquipment.setTitle(hw.getTitle());
			sEquipment.setHardware_id(hw.getHardware_id());
			sEquipment.setHardware_no(hw.getHardware_no());
			list.add(sEquipment);
		}
	}
	
	/**
	 * index counts only rows actually added, so with fromMain true and is_op values "1", "0", "1"
	 * the two shown rows get 0 and 1.
	 */
	private void initShareList(){
		int index = 0;
		shareLl.removeAllViews();
		for(DpShareEquipment data: list){
			if (fromMain == true) {
				if (data.getIs_op().equals("1")) {
					ShareEquipmentTpl tpl = new ShareEquipmentTpl(this);
					tpl.setBean(data, index++);
					shareLl.addView(tpl);
				}
			} else {
				ShareEquipmentTpl tpl = new ShareEquipmentTpl(this);
				tpl.setBean(data, index++);
				shareLl.addView(tpl);
			}
		}
	}
	
	/**
	 * Expiry in seconds taken from the last accepted scan and sent with each share request; until
	 * a scan sets it, requests send an empty string.
	 */
	String expiretime = "";
	public void onSubmit(View view){
		if (isSharing) {
			return;
		}
		// An empty input shows a prompt and sends nothing, so isSharing stays false.
		if (TextUtils.isEmpty(input_et.getText().toString())) {
			DpUIHelper.t(this, getString(R.string.please_input_your_code));
			return;
		}

		changeShareCode(expiretime);
	}
	
	/**
	 * Two-step confirm: OK on the binding tip opens a password dialog whose verify button compares
	 * the input with ac.password; a match sends the share and closes it, a mismatch shows an error
	 * and leaves it open, and cancel just closes it.
	 */
	private void showComfirm(){
		new DpConfirmDialog(this, R.style.confirm_dialog)
				.config(getString(R.string.dialog_binding_setting),
						getString(R.string.dialog_binding_tip),
						getString(R.string.ok), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDpConfirmDialog = new DpConfirmDialog(_activity, R.style.confirm_dialog)
										.config(getString(R.string.dialog_password_verify),
												getString(R.string.dialog_password_verify_tip),
												getString(R.string.cancel),
												getString(R.string.verify), new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												mDpConfirmDialog.dismiss();
												
											}
										}, new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if(ac.password.equals(mDpConfirmDialog.getInput())){
													DpUIHelper.t(_activity,getString(R.string.password_correct));
													changeShareCode(expiretime);
													mDpConfirmDialog.dismiss();
												}else{
													DpUIHelper.t(_activity,getString(R.string.password_error));
												}
											}
										});
						mDpConfirmDialog.toggleInput(true);
						mDpConfirmDialog.show();
					}
				}).show();
	}
	
	@Override
	public void onApiSuccess(DpResult data, String tag) {
		super.onApiSuccess(data, tag);
		if ("sharingequipment".equals(tag)) {
			// Cleared before checking isOK, so both an accepted and a rejected answer let the user
			// submit again.
			isSharing = false;
			if (data.isOK()) {
				 
				// The cast relies on the "sharingequipment" answer being a DpShareEquipmentList.
				DpShareEquipmentList msharelist = (DpShareEquipmentList) data;
				ac.saveHardwareId(msharelist.getContent()
						.getHardware_id());
				System.out.println("mDpShareEquipmentList::::::::"+msharelist.getContent()
						.getHardware_id());

				ac.saveXID(msharelist.getContent()
						.getHardware_no());
				ac.ischange = true;
				
				try {
					DpUIHelper.jump(_activity, DpMain.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				
			} else {
				ac.handleErrorCode(_activity, data.getError_code());

			}
		} else if (data.isOK()
				&& "getHardwarelist".equals(tag)) {
			// This answer follows a SetManagerEvent; it replaces the app-wide hardware list, and
			// initView rebuilds the rows and controls from it.
			ac.hardWares = (DpHardWareList) data;
			initView();
		
		}
	}

	@Override
	public void onApiFailure(Throwable error, int errorNo, String strMsg,
			String tag) {
		// Cleared for a failure of any tag before the base class handles it, so a failed share
		// does not leave submits blocked.
		isSharing = false;
		super.onApiFailure(error, errorNo, strMsg, tag);
	}
	
	private void changeShareCode(String time){
		// Set before the request goes out so a second tap in onSubmit is ignored until
		// onApiSuccess or onApiFailure clears it.
		isSharing = true;
		String key = input_et.getText().toString();
		ac.api.sharingequipment(key.toUpperCase(), time, this);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("kkk","requestCode ="+requestCode +",resultCode ="+resultCode);

		// Only a successful result from the scan started with request code 2 is handled; any other
		// result is ignored.
		if (requestCode == 2 && resultCode == RESULT_OK) {

			// Expects "timestamp=<seconds>&hwCode=<code>", timestamp first; other text is ignored.
			// "timestamp=2000000000&hwCode=ab12" yields result "ab12" and code_time "2000000000".
			if (data.getStringExtra("result").matches("(?s).*timestamp=\\d{1,18}&hwCode=.*")) {
				// Takes the text after the first "hwCode" and deletes every "=", so "=ab12"
				// becomes "ab12".
				String result = data.getStringExtra("result").split("hwCode")[1].replace("=",
						"");
				

				// After the first "timestamp", removing "=" and "&" leaves the digits directly
				// before "hwCode", so splitting on it keeps only the digits.
				String code_time = data.getStringExtra("result").split("timestamp")[1].replace("=",
						"").replace("&", "").split("hwCode")[0];

				Log.i("kkk", "result=" + result.trim());
				Log.i("kkk", "code_time="  + code_time.trim());
				
				// Compared in seconds against the current time; an earlier expiry only shows the
				// expired-code toast and leaves the input untouched.
				if (Long.parseLong(code_time) < System.currentTimeMillis()/1000) {
					ToastUtil.showToast(_activity, getString(R.string.code_abate));
				} else {
					expiretime = code_time;
					
					
					input_et.setText(result.trim().toUpperCase());
					input_et.setTextColor(getResources().getColor(
							R.color.dp_black));
					input_et.setTextSize(21);
					// Submitting through onSubmit keeps its isSharing and empty-input checks for
					// scanned codes too.
					onSubmit(submitBtn);
				}
				return;
				
			} 
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate so events stop reaching a destroyed screen.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy. Each SetManagerEvent refetches the
	 * hardware list, which rebuilds the view in onApiSuccess.
	 */
	@Subscribe
	public void eventHostTitle(SetManagerEvent event) {
		ac.api.getHardwarelist(this);
		LogUtils.d("SetManagerEvent");
	}

}
