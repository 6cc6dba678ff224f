/*
 * Shows a fixed tutorial layout under a title bar with the IR study course title and a back button
 * that closes the screen; it holds no state or logic.
 */
package net.tordavan.app.fsl.ui.study;

import android.os.Bundle;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 学习教程：怎样让网关学习遥控器的按键
 */
public class DpStudyModelOneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_study_model_one);
		((DpTopbarView) findViewById(R.id.topbar)).setTitle(getString(R.string.ir_study_course))
				.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
	}
}
