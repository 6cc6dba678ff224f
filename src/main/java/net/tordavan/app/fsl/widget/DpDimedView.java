/*
 * Shows a list over a dim backdrop and starts hidden. show and close switch its visibility and
 * report to an optional OpenCloseListener, and a tap on the backdrop closes it. Callers fill the
 * list through setAdapter or getListView.
 */
package net.tordavan.app.fsl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.tordavan.app.fsl.R;

/**
 * 下拉列表：暗色背景上的列表，点击背景关闭
 */
public class DpDimedView extends FrameLayout {

    public interface OpenCloseListener {
        void open();

        void close();
    }

    private ListView listView;
    private OpenCloseListener listener;

    public DpDimedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with attach set to true, so its views become children of this
        // frame and findViewById can find them.
        LayoutInflater.from(context).inflate(R.layout.dp_dimed_view, this, true);
        listView = (ListView) findViewById(R.id.dim_list);
        findViewById(R.id.dim_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // It starts gone, so isShowing stays false until show is called.
        setVisibility(GONE);
    }

    public void setOpenCloseListener(OpenCloseListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void show() {
        setVisibility(VISIBLE);
        // The listener is told after the visibility changes, and on every call, even when the view
        // is already visible.
        if (listener != null) {
            listener.open();
        }
    }

    public void close() {
        setVisibility(GONE);
        if (listener != null) {
            listener.close();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
