/*
 * Shows a menu of further device-list actions that closes itself once a choice is made. The
 * management, edit and study-mode choices each hand one true flag back to the caller through
 * setResult with RESULT_OK. The course choice instead finishes and opens the study screen
 * directly. Each of these paths goes through the overridden finish, so the close animation plays
 * every time.
 */
package net.tordavan.app.fsl.ui.devices;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.ui.study.DpStudyModelOneActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;

/**
 * 设备列表，更多操作
 */
public class DpDeviceMoreActionActivity extends BaseActivity {
	private String TAG = "DpDeviceMoreActionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "====onCreate======");
		setContentView(R.layout.dp_activity_kongtiao_more_action);
	}

	public void onClickClose(View v) {
		this.finish();
	}

	/**
	 * 设备管理
	 * 
	 * @param v
	 */
	public void clickDeviceManage(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isDeviceManage", true);
		// The caller tells the choices apart by which boolean key is present.
		this.setResult(RESULT_OK, bundle);
		finish();
	}

	/**
	 * 编辑模式
	 * 
	 * @param v
	 */
	public void clickEditMode(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isEdit", true);
		this.setResult(RESULT_OK, bundle);
		finish();
	}

	/**
	 * 学习模式
	 * 
	 * @param v
	 */
	public void clickStudyMode(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isStudyMode", true);
		this.setResult(RESULT_OK, bundle);
		finish();
	}

	/**
	 * 学习课程
	 * 
	 * @param v
	 */
	public void clickStudyCourse(View v) {
		// finish only schedules the close, so the jump below still starts from this activity.
		finish();
		DpUIHelper.jump(this, DpStudyModelOneActivity.class);
	}

	@Override
	public void finish() {
		super.finish();
		// Zero means no enter animation for the screen revealed underneath.
		this.overridePendingTransition(0, R.anim.activity_close);
	}

	public void clickDelete(View v) {

	}

	public void clickRecovery(View v) {

	}

}
