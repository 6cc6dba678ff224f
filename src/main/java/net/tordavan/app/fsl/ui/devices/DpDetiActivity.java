/*
 * Shows and sets the brightness and colour temperature of one dimmable light. The equipment object
 * in the launching intent supplies the device number and a starting state written as
 * "brightness_tone", with both values on a 0–255 scale. Those values are mapped onto a percentage
 * bar and a 3000–6500K bar. Releasing a seek bar, typing a temperature or tapping a preset icon
 * sends a new "brightness_tone" string through the device control and shows a pending tip.
 * onSuccess parses the device's reply back into the same bars and preset marks.
 */
package net.tordavan.app.fsl.ui.devices;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.adapter.DpLightPagerAdapter;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.base.BaseFragmentActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.utils.SaveColorUtil;
import net.tordavan.app.fsl.widget.DpColorPickPlate;
import net.tordavan.app.fsl.widget.DpConfirmDialog;
import net.tordavan.app.fsl.widget.DpTopbarView;

public class DpDetiActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static String TAG = "DpDetiActivity";
	private ViewPager pager;
	private DpLightPagerAdapter adapter;
	private List<View> viewList = new ArrayList<View>();
	private Bundle bundle = new Bundle();
	private TextView model;
	private String style = "smartlight";
	private LinearLayout linearLayout;
	private TextView color_value, light_value;
	private SeekBar color_bar, light_bar;
	/**
	 * Values assigned by initequiment and onSuccess come from integer division, so they are whole
	 * numbers despite the double type.
	 */
	private double light_progress = 0.5;
	/**
	 * The colour bar position, which is the temperature in kelvin minus 3000.
	 */
	private int color_progress;
	private DpTopbarView topbar;
	private TextView dide_tv;
	private ImageView jike, yangyi, caoye, qingxin, fugu, youshen;
	private ImageView jike_check, yangyi_check, caoye_check, qingxin_check,
			fugu_check, youshen_check;

	private SaveColorUtil colorUtil;
	private DpEquipment res;
	/**
	 * Background colour painted on the panel while the colour bar moves; init sets it to black.
	 */
	int color;
	/**
	 * 跳转编辑设备
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes the current equipment object to the edit screen and waits for its result
			// under request code 1000.
			bundle.putString("type", "equipment");
			bundle.putSerializable("equipment", res);
			DpUIHelper
					.jumpForResult(_activity, DpEditEquipmentActivty.class,
							bundle, 1000);

		}
	};
	private boolean isOpen;
	private DpColorPickPlate plate;
	private boolean caoye_show, yangyi_show, youshen_show, fugu_show, qingxin_show, jike_show;
	private boolean color_copy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_deti_activity);
		// init must come first, because it reads the equipment and inflates the page whose bars
		// and labels initequiment fills.
		init();
		initequiment();

	}

	/**
	 * 色温输入监听
	 * 
	 * @param v
	 */
	public void onColorChange(final View v){
		final DpConfirmDialog dialog=new DpConfirmDialog(this, R.style.confirm_dialog);
		dialog.toggleInput4(true);
		dialog.config2(getString(R.string.input_color_value), getString(R.string.ok), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only 3000–6500 inclusive is accepted, and an empty entry is rejected before any
				// parsing; on rejection the dialog stays open and a hint is shown.
				if(dialog.getInput4().equals("")||Integer.parseInt(dialog.getInput4())>6500||
						Integer.parseInt(dialog.getInput4())<3000){
					ToastUtil.showToast(_activity, getString(R.string.input_color_value_tips));
					return;
				}
				//设置UI值
				color_value.setText(dialog.getInput4()+"K");
				// The bar position is kelvin minus 3000, so 5000K gives progress 2000.
				color_bar.setProgress(Integer.parseInt(dialog.getInput4())-3000);
				
				dialog.dismiss();
				
				// Both bars are converted to the 0–255 scale with integer division: progress 2000
				// gives tone 2000*255/3500 = 145, and 50% brightness gives 255*50/100 = 127.
				tone = color_bar.getProgress() * 255 / 3500;
				brightness = 255 * light_bar.getProgress() / 100;
				// Brightness goes first, then tone, as in "127_145"; onSuccess hides the tip when
				// a matching reply arrives.
				ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy",
						String.valueOf(brightness + "_" + tone));
				showControlTip(getString(R.string.control_error));
			}
		});
		
		dialog.show();
	}
	
	/**
	 * 初始化设备状态
	 */
	private void initequiment() {
		// Only the first status entry is read, and its valve string is expected in the form
		// "brightness_tone".
		String _state = res.getStatuses().get(0)
				.getStatus_valve();
		Log.i(TAG, "初始状态==" + _state);
		String[] ss = _state.split("_");
		// A state without exactly two parts leaves the bars and labels at their layout defaults
		// and marks no preset.
		if (ss.length != 2) {
			return;
		}
		brightness = Integer.valueOf(ss[0]);
		tone = Integer.valueOf(ss[1]);
		LogUtils.d("brightness:" + brightness + " tone:" + tone);
		// The reverse mapping loses a little: brightness 127 gives 127*100/255 = 49%, and tone 145
		// gives 145*3500/255 = 1990, shown as 4990K.
		light_progress = brightness * 100 / 255;
		color_progress = tone * 3500 / 255;
		LogUtils.d("light_progress:" + light_progress + " color_progress:"
				+ color_progress);
		light_value.setText((int) light_progress + "%");
		light_bar.setProgress((int) light_progress);
		// The int addition runs before the string concatenation because evaluation goes left to
		// right, so 1990 prints as "4990K".
		color_value.setText(color_progress + 3000 + "K");
		color_bar.setProgress(color_progress);
		String brightAndtone=brightness + "_" + tone;
			setSence(brightAndtone);
	}
	/**
	 * Matches the exact strings the preset icons send; any other pair, even one close to a preset,
	 * clears every mark.
	 */
	public void setSence(String ss) {
		switch (ss) {
		case "255_0":
			showcheck(jike_check);
			break;
		case "255_255":
			showcheck(caoye_check);
			break;
		case "128_128":
			showcheck(fugu_check);
			break;
		case "50_0":
			showcheck(youshen_check);
			break;
		default:
			showcheck(null);
			break;
		}

	}

	private void init() {
		color = Color.BLACK;
		colorUtil = SaveColorUtil.getInstance(this);
		// The title, device number and initial state all come from this extra, so everything below
		// depends on it being present.
		res = (DpEquipment) getIntent().getSerializableExtra("equipment");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		linearLayout = (LinearLayout) findViewById(R.id.smartlight_ll);
		model = (TextView) findViewById(R.id.smartlight_model);
		pager = (ViewPager) findViewById(R.id.smartlight_pager);
		topbar.setTitle(res.getTitle())
				.setLeftImageButton(R.drawable.dp_ic_back_green,
						DpUIHelper.finish(this))
				.setRightText(R.string.edit_equipment, editClickListener);
		registerSocketBroadCast();
		// The page views must be in viewList before the adapter is built from that list.
		initPager();
		adapter = new DpLightPagerAdapter(viewList);
		pager.setAdapter(adapter);

	}

	/**
	 * The pager holds a single page, and every control on this screen lives in it.
	 */
	private void initPager() {
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.deti_viewpager1, null);
		viewList.add(view1);

		initview(view1);

		Log.i(TAG, "LIST的大小======" + viewList.size());
	}

	private void initview(View view) {
		color_value = (TextView) view.findViewById(R.id.pager1_color);
		light_value = (TextView) view.findViewById(R.id.pager1_light);
		color_bar = (SeekBar) view.findViewById(R.id.pager1_color_bar);
		light_bar = (SeekBar) view.findViewById(R.id.pager1_light_bar);
		jike = (ImageView) view.findViewById(R.id.pager1_jike);
		jike_check = (ImageView) view.findViewById(R.id.jike_check);
		yangyi = (ImageView) view.findViewById(R.id.pager1_yangyi);
		yangyi_check = (ImageView) view.findViewById(R.id.yangyi_check);
		caoye = (ImageView) view.findViewById(R.id.pager1_caoye);
		caoye_check = (ImageView) view.findViewById(R.id.caoye_check);
		qingxin = (ImageView) view.findViewById(R.id.pager1_qingxin);
		qingxin_check = (ImageView) view.findViewById(R.id.qingxin_check);
		fugu = (ImageView) view.findViewById(R.id.pager1_fugu);
		fugu_check = (ImageView) view.findViewById(R.id.fugu_check);
		youshen = (ImageView) view.findViewById(R.id.pager1_youshen);
		youshen_check = (ImageView) view.findViewById(R.id.youshen_check);

		// These icon clicks go to onClick, which sends presets for jike, caoye, fugu and youshen.
		jike.setOnClickListener(this);
		yangyi.setOnClickListener(this);
		caoye.setOnClickListener(this);
		qingxin.setOnClickListener(this);
		fugu.setOnClickListener(this);
		youshen.setOnClickListener(this);

		// A command goes out only when the user releases the thumb, not on every progress step;
		// onProgressChanged just updates the display.
		color_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Both bars are read, so moving one bar also resends the other bar's current
				// value.
				tone = color_bar.getProgress() * 255 / 3500;
				brightness = 255 * light_bar.getProgress() / 100;
				LogUtils.d("色值/：" + tone + " 亮度/：" + brightness);
				ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy",
						String.valueOf(brightness + "_" + tone));
				showControlTip(getString(R.string.control_error));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				linearLayout.setBackgroundColor(color);
				// This also fires when initequiment or onSuccess calls setProgress with a new
				// value, which keeps the label in step with the device.
				color_value.setText(3000 + progress + "K");
			}
		});
		light_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				tone = color_bar.getProgress() * 255 / 3500;
				// seekBar here is light_bar, so this is the same conversion the colour bar uses.
				brightness = 255 * seekBar.getProgress() / 100;
				LogUtils.d("色值/：" + tone + " 亮度/：" + brightness);
				ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy",
						String.valueOf(brightness + "_" + tone));
				showControlTip(getString(R.string.control_error));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				light_value.setText(progress + "%");
			}
		});
	}

	/**
	 * The last brightness and tone on the 0–255 scale, shared by every send path and overwritten
	 * from each matching reply.
	 */
	int brightness;
	int tone;

	int write_bright;
	int write;

	int yellow_bright;
	int yellow;
	int blue;
	String colorCmd;
	int red;
	int green;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pager1_jike:
			ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy",
					"255_0");
			showControlTip(getString(R.string.control_error));
			showcheck(jike_check);
			break;
		case R.id.pager1_caoye:
			ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy",
					"255_255");
			showControlTip(getString(R.string.control_error));
			showcheck(caoye_check);
			break;
		case R.id.pager1_fugu:
			ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy",
					"128_128");
			showControlTip(getString(R.string.control_error));
			showcheck(fugu_check);
			break;
		case R.id.pager1_youshen:
			ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy",
					"50_0");
			showControlTip(getString(R.string.control_error));
			showcheck(youshen_check);
			break;
		}
	}

	/**
	 * Hides all six marks and then shows c; passing null leaves none visible.
	 */
	public void showcheck(View c) {
		jike_check.setVisibility(View.GONE);
		yangyi_check.setVisibility(View.GONE);
		caoye_check.setVisibility(View.GONE);
		qingxin_check.setVisibility(View.GONE);
		fugu_check.setVisibility(View.GONE);
		youshen_check.setVisibility(View.GONE);
		if (c != null) {
			c.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSuccess(ResultObj obj) {
		super.onSuccess(obj);
		// Only replies that the result helper matches to this device number under the "dide" type
		// update the screen; all others stop after the base class has handled them.
		if (ac.resultUtil.check(obj, res.getEquipment_no(), "dide")) {
			hideControlTipDlg();
			Log.i("lb", "色值==" + ac.resultUtil.getLast());
			// The reply uses the same "brightness_tone" form as the commands, so it goes through
			// the same mapping as initequiment.
			String[] ss = ac.resultUtil.getLast().split("_");
			if (ss.length != 2) {
				return;
			}
			int temp_brightness = Integer.valueOf(ss[0]);
			int temp_tone = Integer.valueOf(ss[1]);
			LogUtils.d("brightnessCallback:" + temp_brightness + " toneCallback:"
					+ temp_tone);
			LogUtils.d("brightness:" + brightness + " tone:" + tone);
			brightness = Integer.valueOf(ss[0]);
			tone = Integer.valueOf(ss[1]);
			LogUtils.d("brightness:" + brightness + " tone:" + tone);
			light_progress = brightness * 100 / 255;
			color_progress = tone * 3500 / 255;
			LogUtils.d("light_progress:" + light_progress + " color_progress:"
					+ color_progress);
			light_value.setText((int) light_progress + "%");
			light_bar.setProgress((int) light_progress);
			color_value.setText(color_progress + 3000 + "K");
			color_bar.setProgress(color_progress);
			String brightAndtone=brightness + "_" + tone;
			setSence(brightAndtone);
		}
	}

}
