/*
 * Callbacks for each load-more display state (loading, finished, waiting for the next load,
 * error), each receiving the container.
 */
package com.calsanex.jiayebaolibrary.widget;

public interface LoadMoreUIHandler {
	
	void onLoading(LoadMoreContainer container);
	
	void onLoadFinish(LoadMoreContainer container, boolean empty,
			boolean hasMore);
	
	void onWaitToLoadMore(LoadMoreContainer container);
	
	void onLoadError(LoadMoreContainer container, int errorCode,
			String errorMessage);
}
