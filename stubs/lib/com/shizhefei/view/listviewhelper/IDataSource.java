package com.shizhefei.view.listviewhelper;

/**
 * Stand-in for the ListViewHelper library's data source: loads a list's data. ListViewHelper
 * calls it off the main thread.
 */
public interface IDataSource<DATA> {

	/** Loads the data afresh; an exception means the load failed. */
	DATA refresh() throws Exception;
}
