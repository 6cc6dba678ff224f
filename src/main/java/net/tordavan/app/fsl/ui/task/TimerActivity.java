/*
 * Reads an optional time string from the launch bundle and hosts a TimerEqualsFragment in
 * timer_content. When the top bar's OK button is tapped, the fragment's time string and time title
 * are read, put in a bundle, handed to setResult with RESULT_OK, and the activity finishes. The
 * incoming time is exposed in parts by getTime_type, getTimeOne and getLoopDay.
 */
package net.tordavan.app.fsl.ui.task;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseFragmentActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 设置定时：时间与重复的星期。传入 time（"HHMM_HHMM_星期"，可无），确定后返回新的 time 与 time_title（"H:M"）
 */
public class TimerActivity extends BaseFragmentActivity implements TimerEqualsFragment.OnFragmentInteractionListener {
    /**
     * Created after the OK listener is attached, but that listener only reads it on a tap, and by
     * then onCreate has finished.
     */
    private TimerEqualsFragment fragment;
    /**
     * Holds "" when no time was passed. It is never null, because getString falls back to the ""
     * default.
     */
    private String time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_timer);
        if (mBundle != null) {
            time = mBundle.getString("time", "");
        }
        ((DpTopbarView) findViewById(R.id.topbar))
                .setTitle(getString(R.string.timer_equals))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("time", fragment.getTime_string());
                        bundle.putString("time_title", fragment.getTime_title());
                        setResult(RESULT_OK, bundle);
                        finish();
                    }
                });
        fragment = new TimerEqualsFragment();
        fm.beginTransaction().add(R.id.timer_content, fragment).commit();
    }

    /** 已有时间时为 "equals"，页面据此显示原来的时间与星期 */
    public String getTime_type() {
        return TextUtils.isEmpty(time) ? "" : "equals";
    }

    public String getTimeOne() {
        // For example, "0730_0800_135" gives "0730". An empty time gives "".
        return time.split("_")[0];
    }

    /**
     * Needs all three underscore-separated parts, which is the case when getTime_type() is
     * "equals". For example, "0730_0800_135" gives '1', '3', '5'.
     */
    public char[] getLoopDay() {
        return time.split("_")[2].toCharArray();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
