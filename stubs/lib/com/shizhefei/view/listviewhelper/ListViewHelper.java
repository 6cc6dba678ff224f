/*
 * Unlike the ListViewHelper library, this stub has no load-more paging and no loading, failure or
 * empty views: a refresh only feeds the adapter and tells the listener.
 */
package com.shizhefei.view.listviewhelper;

import android.os.Handler;
import android.os.Looper;
import android.widget.AbsListView;

/**
 * Stand-in for the ListViewHelper library: joins a list view, its adapter and a data source.
 * refresh() loads through the data source on a worker thread, then on the main thread hands the
 * result to the adapter and tells the listener. A failed load leaves the adapter as it was and
 * reports null.
 */
public class ListViewHelper<DATA> {
	private final AbsListView listView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IDataAdapter<DATA> adapter;
	private IDataSource<DATA> dataSource;
	private OnStateChangeListener<DATA> listener;
	/** Counts refreshes, so only the latest one delivers its result. */
	private int loadCount;

	public ListViewHelper(AbsListView listView) {
		this.listView = listView;
	}

	public void setAdapter(IDataAdapter<DATA> adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public IDataAdapter<DATA> getAdapter() {
		return adapter;
	}

	public void setDataSource(IDataSource<DATA> dataSource) {
		this.dataSource = dataSource;
	}

	public void setOnStateChangeListener(OnStateChangeListener<DATA> listener) {
		this.listener = listener;
	}

	public void refresh() {
		final int load = ++loadCount;
		final IDataSource<DATA> source = dataSource;
		if (listener != null) {
			listener.onStartRefresh(adapter);
		}
		new Thread("ListViewHelper-refresh") {
			@Override
			public void run() {
				DATA result = null;
				try {
					result = source.refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final DATA data = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (load != loadCount) {
							return;
						}
						if (data != null) {
							adapter.notifyDataChanged(data, true);
						}
						if (listener != null) {
							listener.onEndRefresh(adapter, data);
						}
					}
				});
			}
		}.start();
	}

	public interface OnStateChangeListener<DATA> {
		void onStartRefresh(IDataAdapter<DATA> adapter);

		void onEndRefresh(IDataAdapter<DATA> adapter, DATA result);
	}
}
