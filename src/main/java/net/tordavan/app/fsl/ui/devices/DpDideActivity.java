/*
 * Drives a light whose state is a pair of channel values written as "W_Y", shown as a brightness
 * bar in percent and a colour-temperature bar offset from 3000K. onCreate builds the single pager
 * page and binds its views, then initequiment turns the equipment's first stored status into bar
 * positions. Releasing a bar, confirming the temperature dialog or tapping a preset each send a
 * command and show a control tip. onSuccess hides the tip when a matching "dide" result arrives
 * and re-derives both bars from the returned pair. W and Y are shared state that every one of
 * these paths writes.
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

public class DpDideActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static String TAG = "DpDetiActivity";
	private DpTopbarView topbar;
	/**
	 * Holds the pager pages; initPager adds exactly one.
	 */
	private List<View> viewList = new ArrayList<View>();
	private DpLightPagerAdapter adapter;
	private ViewPager pager;
	/**
	 * Reused on every edit click, so keys written by earlier clicks stay in it.
	 */
	private Bundle bundle = new Bundle();

	private DpEquipment res;
	private String style = "smartlight";

	private LinearLayout linearLayout;
	private TextView light_value, color_value;
	private SeekBar light_bar, color_bar;
	private SaveColorUtil colorUtil;
	// 菜单显示
	private ImageView jike, jike_check;
	private ImageView caoye, caoye_check;
	private ImageView fugu, fugu_check;
	private ImageView youshen, youshen_check;

	private boolean jike_show, caoye_show, fugu_show, youshen_show,
			yangyi_show, qingxin_show;

	private ImageView yangyi, yangyi_check;
	private ImageView qingxin, qingxin_check;
	private DpColorPickPlate plate;
	/**
	 * Brightness percent derived from W and Y; zero makes setSence show the close label.
	 */
	private double light_progress = 0.5;

	/**
	 * Colour-temperature bar position; the label shows this value plus 3000 K.
	 */
	private int color_progress;

	private int length;
	/**
	 * Current channel values, sent and received as the "W_Y" string.
	 */
	int W, Y;
	int write, yellow, red, green, blue;
	/**
	 * Of these, only color is read: it is set to black in init and applied as the background while
	 * the temperature bar moves.
	 */
	int write_bright, yellow_bright, color;

	private TextView model;

	private boolean isOpen;

	private boolean color_copy;
	String colorCmd;

	/**
	 * Opens the edit screen with request code 1000, passing the current equipment under
	 * "equipment".
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			bundle.putString("type", "equipment");
			bundle.putSerializable("equipment", res);
			DpUIHelper.jumpForResult(_activity,
					DpEditEquipmentActivty.class, bundle, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_deti_activity);
		// init must run first: it loads res and, through initPager, binds the bars and labels that
		// initequiment writes to.
		init();
		initequiment();
	}

	// 调节色温
	public void onColorChange(View view) {
		final DpConfirmDialog dialog = new DpConfirmDialog(this,
				R.style.confirm_dialog);
		dialog.toggleInput4(true);
		dialog.config2(getString(R.string.input_color_value),
				getString(R.string.ok), new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Empty input or a value outside 3000..6500 only shows the tip and leaves
						// the dialog open.
						if (dialog.getInput4().equals("")
								|| (Integer.parseInt(dialog.getInput4()) > 6500)
								|| (Integer.parseInt(dialog.getInput4()) < 3000)) {
							ToastUtil
									.showToast(_activity,
											getString(R.string.input_color_value_tips));
						} else {
							color_value.setText(dialog.getInput4() + "K");
							// The bar stores kelvin minus 3000, so 4750 K becomes position 1750.
							color_bar.setProgress(Integer.parseInt(dialog
									.getInput4()) - 3000);
							dialog.dismiss();
							// W is full output scaled by temperature position over 3500 and
							// brightness over 100, folded into the single divisor 350000; Y takes
							// the rest of 255 times brightness. Example: position 1750 at
							// brightness 100 gives W = 255*1750*100/350000 = 127 and Y = 255 - 127
							// = 128.
							W = (255 * color_bar.getProgress())
									* light_bar.getProgress() / 350000;
							Y = (255 * light_bar.getProgress() / 100) - W;
							LogUtils.d("light_bar.getProgress()"
									+ light_bar.getProgress());
							LogUtils.d("W:" + W + " Y:" + Y);
							ac.deviceControl.changeColor(
									res.getEquipment_no(), "dide-wy", W + "_"
											+ Y);
							// The tip stays up until onSuccess receives the matching result and
							// hides it.
							showControlTip(getString(R.string.control_error));
						}
					}
				});
		dialog.show();
	}

	/**
	 * Reads the status of the first entry in the equipment's statuses, so that list must be
	 * non-empty. A single field with no underscore maps to the default pair 0_20; more than two
	 * fields leave W and Y unchanged.
	 */
	private void initequiment() {
		String status_valve = res.getStatuses().get(0).getStatus_valve();
		Log.i(TAG, "初始状态==" + status_valve);
		String[] ss = status_valve.split("_");
		length = ss.length;
		if (length == 1) {
			W = 0;
			Y = 20;
		} else if (length == 2) {
			W = Integer.valueOf(ss[0]);
			Y = Integer.valueOf(ss[1]);
		}
		LogUtils.d("W:" + W + " Y:" + Y);
		// The division is done in ints before the value is stored as a double, so the percent is
		// always whole. Example: W=100, Y=155 gives 100, then color_progress = 100*100*3500/25500
		// = 1372, shown as 4372K.
		light_progress = (W+Y)*100/255;
		// Skips the division below when both channels are 0.
		if (light_progress == 0.00) {
			color_progress = 0;
		} else {
			color_progress = (W*100*3500) / (int)(255 * light_progress);
		}
		LogUtils.d("light_progress:" + light_progress + " color_progress:"
				+ color_progress);
		light_value.setText((int) light_progress + "%");
		light_bar.setProgress((int) light_progress);
		color_value.setText(color_progress + 3000 + "K");
		color_bar.setProgress(color_progress);
		// Rebuilds the pair from the parsed ints, so the preset match compares plain numbers.
		setSence(W + "_" + Y);
	}

	/**
	 * Marks the preset whose exact W_Y string matches, or clears every mark. The off label is
	 * written first, so the label writes in the "255_255" case replace it.
	 */
	public void setSence(String status_valve) {
		if (light_progress == 0.00) {
			color_value.setText(getString(R.string.close));
		}
		switch (status_valve) {
		// Both channels at full would compute brightness 200, so the display is pinned to 100% and
		// the middle position 1750 (4750K).
		case "255_255":
			showcheck(jike_check);
			light_progress = 100.00;
			color_progress = 1750;
			light_value.setText((int) light_progress + "%");
			light_bar.setProgress((int) light_progress);
			color_value.setText(color_progress + 3000 + "K");
			color_bar.setProgress(color_progress);
			break;
		case "0_255":
			showcheck(fugu_check);
			break;
		case "255_0":
			showcheck(caoye_check);
			break;
		// Matches the 0_20 default that a single-field status maps to.
		case "0_20":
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
		res = (DpEquipment) this.getIntent().getSerializableExtra("equipment");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		linearLayout = (LinearLayout) findViewById(R.id.smartlight_ll);
		model = (TextView) findViewById(R.id.smartlight_model);
		pager = (ViewPager) findViewById(R.id.smartlight_pager);
		// 设置标题
		topbar.setTitle(res.getTitle())
				.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
				.setRightText(R.string.edit_equipment, editClickListener);
		// 广播
		registerSocketBroadCast();
		initPager();
		adapter = new DpLightPagerAdapter(viewList);
		pager.setAdapter(adapter);
	}

	private void initPager() {

		View view1 = LayoutInflater.from(this).inflate(R.layout.deti_viewpager1,
				null);
		viewList.add(view1);
		initview(view1);
		Log.i(TAG, "LIST的大小======" + viewList.size());
	}

	/**
	 * Binds the page's bars, labels and four preset buttons; the activity itself handles the
	 * preset clicks.
	 */
	private void initview(View view1) {
		color_value = (TextView) view1.findViewById(R.id.pager1_color);
		light_value = (TextView) view1.findViewById(R.id.pager1_light);
		color_bar = (SeekBar) view1.findViewById(R.id.pager1_color_bar);
		light_bar = (SeekBar) view1.findViewById(R.id.pager1_light_bar);
		jike = (ImageView) view1.findViewById(R.id.pager1_jike);
		jike_check = (ImageView) view1.findViewById(R.id.jike_check);
		caoye = (ImageView) view1.findViewById(R.id.pager1_caoye);
		caoye_check = (ImageView) view1.findViewById(R.id.caoye_check);
		fugu = (ImageView) view1.findViewById(R.id.pager1_fugu);
		fugu_check = (ImageView) view1.findViewById(R.id.fugu_check);
		youshen = (ImageView) view1.findViewById(R.id.pager1_youshen);
		youshen_check = (ImageView) view1.findViewById(R.id.youshen_check);

		jike.setOnClickListener(this);
		caoye.setOnClickListener(this);
		fugu.setOnClickListener(this);
		youshen.setOnClickListener(this);

		color_bar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

						// Same conversion as the dialog, read from both bars' current positions;
						// the command is sent once on release, not on every step.
						W = (255 * color_bar.getProgress())
								* light_bar.getProgress() / 350000;
						Y = (255 * light_bar.getProgress() / 100) - W;
						LogUtils.d("light_bar.getProgress()"
								+ light_bar.getProgress());
						LogUtils.d("W:" + W + " Y:" + Y);
						ac.deviceControl.changeColor(res.getEquipment_no(),
								"dide-wy", W + "_" + Y);
						showControlTip(getString(R.string.control_error));
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// While dragging, only the background and label change.
						linearLayout.setBackgroundColor(color);
						color_value.setText(3000 + progress + "K");
					}
				});

		light_bar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						W = (255 * color_bar.getProgress())
								* light_bar.getProgress() / 350000;
						Y = (255 * light_bar.getProgress() / 100) - W;
						LogUtils.d("light_bar.getProgress()"
								+ color_bar.getProgress());
						LogUtils.d("W:" + W + " Y:" + Y);
						ac.deviceControl.changeColor(res.getEquipment_no(),
								"dide-wy", W + "_" + Y);
						showControlTip(getString(R.string.control_error));
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Updates only the label; sending waits for release.
						light_value.setText(progress + "%");
					}
				});

	}

	/**
	 * Each preset sends a fixed value and marks its own check at once, without waiting for the
	 * device reply.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pager1_jike:
			ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy",
					"255_255");
			showControlTip(getString(R.string.control_error));
			showcheck(jike_check);
			break;
		case R.id.pager1_caoye:
			ac.deviceControl
					.changeColor(res.getEquipment_no(), "dide-wy", "255_0");
			showControlTip(getString(R.string.control_error));
			showcheck(caoye_check);
			break;
		case R.id.pager1_fugu:
			ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy",
					"0_255");
			showControlTip(getString(R.string.control_error));
			showcheck(fugu_check);
			break;
		case R.id.pager1_youshen:
			// This preset uses the "dide-rgb" type with a named mode instead of a W_Y pair.
			ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb",
					"aidsleep");
			showControlTip(getString(R.string.control_error));
			showcheck(youshen_check);
			break;

		default:
			break;
		}

	}

	/**
	 * Hides all four marks, then shows the given one; null leaves none shown.
	 */
	public void showcheck(View v) {
		jike_check.setVisibility(View.GONE);
		caoye_check.setVisibility(View.GONE);
		fugu_check.setVisibility(View.GONE);
		youshen_check.setVisibility(View.GONE);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSuccess(ResultObj resultObj) {
		super.onSuccess(resultObj);
		// Only results for this equipment and the "dide" type are handled here.
		if (ac.resultUtil.check(resultObj, res.getEquipment_no(), "dide")) {
			hideControlTipDlg();
			Log.i("lb", "色值==" + ac.resultUtil.getLast());
			// Same parsing and derivation as initequiment, applied to the latest reported value.
			String[] ss = ac.resultUtil.getLast().split("_");
			length = ss.length;
			if (length == 1) {
				W = 0;
				Y = 20;
			} else if (length == 2) {
				W = Integer.valueOf(ss[0]);
				Y = Integer.valueOf(ss[1]);
			}
			LogUtils.d("Callback W:" + W + " Callback Y:" + Y);
			light_progress = (W+Y)*100/255;
			if (light_progress == 0.00) {
				color_progress = 0;
			} else {
				color_progress = (W*100*3500) / (int)(255 * light_progress);
			}
			LogUtils.d("Callback light_progress:" + light_progress + " Callback color_progress:"
					+ color_progress);
			light_value.setText((int) light_progress + "%");
			light_bar.setProgress((int) light_progress);
			color_value.setText(color_progress + 3000 + "K");
			color_bar.setProgress(color_progress);
			setSence(W + "_" + Y);
		}
	}

}
