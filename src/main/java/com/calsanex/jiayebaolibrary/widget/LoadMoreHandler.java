/*
 * Callback that is given the container whose next page is requested.
 */
package com.calsanex.jiayebaolibrary.widget;

public interface LoadMoreHandler {
	
	void onLoadMore(LoadMoreContainer loadMoreContainer);
}
