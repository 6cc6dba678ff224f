/*
 * Shows seventeen temperature buttons, t16 to t32, for one device, each bound by position to a
 * DpDragableBean from the launching intent, and sends the tapped button's IR command with
 * changeIr. A button whose command is "-1" first gets a new value, the lowest unused number from 1
 * to 254, which is recorded in useIRVualeMap. Every tap writes the updated list and map back into
 * the launching intent as the RESULT_OK result.
 */
package net.tordavan.app.fsl.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpDragableBean;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpDragableButton;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 空调温度界面
 */
public class DpAirConditioningTemperatureActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = DpAirConditioningTemperatureActivity.class
			.getSimpleName();
	// 已占用的红外值
	private HashMap<String, String> useIRVualeMap = new HashMap<String ,String>();

	private DpTopbarView topbar;
	List<DpDragableButton> buttons;
	// 按钮原对应的温度数据
	private ArrayList<DpDragableBean> temperatures;
	
	/**
	 * Only used to time when the loading dialog is hidden.
	 */
	Handler mHandler = new Handler();

	String equipment_no;// 设备编号

	@Override 
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_kongtiao_temperature);
		Log.i(TAG, "====onCreate======");
		initView();
		registerSocketBroadCast();
	}

	// 初始化
	private void initView() {
		// The list must hold at least one entry per button, because the loop below reads
		// temperatures.get(i) for every button.
		temperatures = (ArrayList<DpDragableBean>) getIntent()
				.getSerializableExtra("temperatures");
		useIRVualeMap = (HashMap<String, String>) getIntent().
				getSerializableExtra("useIRVualeMap");
		
		equipment_no = getIntent().getStringExtra("equipment_no");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setMode(2)
				.setTitle(getString(R.string.temperature_code))
				.setLeftImageButton(R.drawable.dp_ic_back_green,
						DpUIHelper.finish(this));
		buttons = new ArrayList<DpDragableButton>();
		buttons.add((DpDragableButton) findViewById(R.id.t16));
		buttons.add((DpDragableButton) findViewById(R.id.t17));
		buttons.add((DpDragableButton) findViewById(R.id.t18));
		buttons.add((DpDragableButton) findViewById(R.id.t19));
		buttons.add((DpDragableButton) findViewById(R.id.t20));
		buttons.add((DpDragableButton) findViewById(R.id.t21));
		buttons.add((DpDragableButton) findViewById(R.id.t22));
		buttons.add((DpDragableButton) findViewById(R.id.t23));
		buttons.add((DpDragableButton) findViewById(R.id.t24));
		buttons.add((DpDragableButton) findViewById(R.id.t25));
		buttons.add((DpDragableButton) findViewById(R.id.t26));
		buttons.add((DpDragableButton) findViewById(R.id.t27));
		buttons.add((DpDragableButton) findViewById(R.id.t28));
		buttons.add((DpDragableButton) findViewById(R.id.t29));
		buttons.add((DpDragableButton) findViewById(R.id.t30));
		buttons.add((DpDragableButton) findViewById(R.id.t31));
		buttons.add((DpDragableButton) findViewById(R.id.t32));

		for (int i = 0; i < buttons.size(); i++) {
			DpDragableButton button = buttons.get(i);
			DpDragableBean temp = temperatures.get(i);
			button.setBean(temp);
			// Each bean is set to display only, not deletable, editable or draggable, before
			// render draws it.
			temp.setIsDotRectShow(true);
			temp.setIsDeleteShow(false);
			temp.setIsEidtable(false);
			temp.setIsDraggable(false);
			temp.setBgType(1000);
			button.render();
			button.setOnClickListener(this);
		}

	}
	
	// 显示进度对话框
	public  void showLoading(){
		 // Dropping any pending hide before posting a new one keeps the dialog up until one second
		 // after the last tap.
		 mHandler.removeCallbacks(run);
		 showLoadingDlg();
		 mHandler.postDelayed(run, 1000);
	}
	
	// 隐藏进度对话框
	Runnable run = new Runnable(){
        public void run(){
        	hideLoadingDlg();
        }
    };

	@Override
	public void onClick(View v) {
		showLoading();		
		DpDragableButton button = (DpDragableButton) v;
		DpDragableBean t = button.getBean();

		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).getId() == v.getId()) {
				// 判断需不需要重新生成
				if ("-1".equals(temperatures
						.get(i).getCommand())) {
					String ir_value = generateIRValue();
					temperatures.get(i).setCommand(ir_value);
					useIRVualeMap.put(ir_value, i + "");
				}
				break;
			}
		}
		
		// The intent that started this activity is reused as the result and rewritten on every
		// tap, so the caller receives the state left by the last tap.
		Intent intent = getIntent();
		intent.putExtra("temperatures", temperatures);		
		intent.putExtra("useIRVualeMap", useIRVualeMap);
		setResult(RESULT_OK, intent);		
		ac.deviceControl.changeIr(equipment_no, t.getCommand());
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
        // Removes a pending hide so it cannot run after the activity is destroyed.
        mHandler.removeCallbacks(run);
	}

	/**
	 * Tries 1 to 254 in order and returns the first number not yet a key; if all are taken it
	 * returns the empty string, which onClick would then store as the command.
	 */
	private String generateIRValue() {
		String command = "";
		for (int i = 1; i < 255; i++) {
			if (!useIRVualeMap.containsKey(i + "")) {
				command = i + "";
				break;
			}
		}
		return command;
	}

}
