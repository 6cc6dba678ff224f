/*
 * Runs a bar of three tabs. Each tab's index is stored as its view tag and serves both as the
 * selected state and as the value passed to onTabChangeListener. Tab 0 is selected at creation
 * without notifying the listener.
 */
package net.tordavan.app.fsl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tordavan.app.fsl.R;

/**
 * 首页底部三个标签：0 设备，1 设备管理，2 个人中心
 */
public class DpMainFooterView extends LinearLayout implements View.OnClickListener {

    public interface onTabChangeListener {
        void onTabChange(int tabId);
    }

    private final TextView[] tabs = new TextView[3];
    private onTabChangeListener listener;

    public DpMainFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dp_main_footer, this, true);
        int[] ids = {R.id.tab_equipment, R.id.tab_device, R.id.tab_user};
        for (int i = 0; i < ids.length; i++) {
            tabs[i] = (TextView) findViewById(ids[i]);
            // The tag carries the index back to onClick, so the order of ids fixes the tabs as 0,
            // 1 and 2.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
        }
        select(0);
    }

    public void setOnTabChangeListener(onTabChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int tabId = (Integer) v.getTag();
        // The tab is selected before the listener is told, and a click on the current tab repeats
        // both steps, so the listener fires again.
        select(tabId);
        if (listener != null) {
            listener.onTabChange(tabId);
        }
    }

    private void select(int tabId) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tabId);
            // Text colour follows the selection: green for the selected tab, grey for the others.
            tabs[i].setTextColor(getResources().getColor(i == tabId ? R.color.dp_green : R.color.dp_gray));
        }
    }
}
