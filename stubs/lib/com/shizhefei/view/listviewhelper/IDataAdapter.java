package com.shizhefei.view.listviewhelper;

import android.widget.ListAdapter;

/**
 * Stand-in for the ListViewHelper library's adapter contract: the list adapter that holds the
 * loaded data. getData() never returns null.
 */
public interface IDataAdapter<DATA> extends ListAdapter {

	DATA getData();

	/** Takes the loaded data (replacing the old on a refresh) and redraws the list. */
	void notifyDataChanged(DATA data, boolean isRefresh);

	void notifyDataSetChanged();
}
