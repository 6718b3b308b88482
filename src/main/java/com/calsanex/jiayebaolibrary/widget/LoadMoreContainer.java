/*
 * Declares the contract for a list container that loads more items on demand: callers attach a
 * footer view, a UI handler and a load handler, report each load's outcome, and set loading
 * options.
 */
package com.calsanex.jiayebaolibrary.widget;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {
	
	void setLoadMoreView(View loadMoreView);
	
	void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler);
	
	void setLoadMoreHandler(LoadMoreHandler loadMoreHandler);
	
	void loadMoreError(int errorCode , String errorMessage);
	
	void loadMoreFinish(boolean emptyResult,boolean hasMore);
	
	void setAutoLoadMore(boolean autoLoadMore);
	
	void setShowLoadingForFirstPage(boolean showLoading);
	
	void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);
}
