/*
 * Shows one peephole's alarm records as text rows. onCreate asks the SDK for the alarms of the bid
 * passed in the intent, formats each with its time and a label, and binds them to a plain ListView
 * whose empty view shows when none come back.
 */
package net.tordavan.app.fsl.maoyan;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eques.icvss.api.ICVSSUserInstance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 猫眼报警记录：猫眼（bid）最近的报警，新的在前
 */
public class DpMaoYanAlarmActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_maoyan_alarm);
		((DpTopbarView) findViewById(R.id.topbar)).setTitle(getString(R.string.alerm_log))
				.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		ArrayList<String> rows = new ArrayList<String>();
		// The query covers time 0 up to now and is capped at 100 entries; it runs on the main
		// thread inside onCreate.
		for (ICVSSUserInstance.AlarmMessage alarm : ICVSSUserModule.getInstance(this).getIcvss()
				.equesGetAlarmMessageList(getIntent().getStringExtra("bid"), 0, System.currentTimeMillis(), 100)) {
			// Looks up a string resource named maoyan_alarm_ followed by the type; when none
			// exists the id is 0 and the raw type is shown instead.
			int type = getResources().getIdentifier("maoyan_alarm_" + alarm.type, "string", getPackageName());
			rows.add(format.format(new Date(alarm.time)) + "  " + (type != 0 ? getString(type) : alarm.type));
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.empty_tv));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
