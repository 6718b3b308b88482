package com.calsanex.jiayebaolibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cube-sdk load-more ListView container (the ListView is its first child) behind this
 * project's LoadMoreContainer interfaces: the project's handlers are wrapped into cube-sdk ones,
 * and each callback receives this container.
 */
public class LoadMoreListViewContainer extends in.srain.cube.views.loadmore.LoadMoreListViewContainer implements LoadMoreContainer {

    /**
     * Kept only so loadMoreError can reach the project handler's onLoadError. It stays null until
     * setLoadMoreUIHandler is called, and then no error callback is made.
     */
    private LoadMoreUIHandler mLoadMoreUIHandler;

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds cube-sdk's default footer, which shows loading / click to load more / no more data.
     */
    public void useDefaultFooter() {
        useDefaultHeader();
    }

    @Override
    public void setLoadMoreHandler(final LoadMoreHandler loadMoreHandler) {
        // This resolves to the inherited cube-sdk setter, whose parameter type differs, so it does
        // not recurse. The cube-sdk container argument is ignored, and the project handler always
        // receives this container.
        setLoadMoreHandler(new in.srain.cube.views.loadmore.LoadMoreHandler() {
            @Override
            public void onLoadMore(in.srain.cube.views.loadmore.LoadMoreContainer container) {
                loadMoreHandler.onLoadMore(LoadMoreListViewContainer.this);
            }
        });
    }

    @Override
    public void setLoadMoreUIHandler(final LoadMoreUIHandler loadMoreUIHandler) {
        mLoadMoreUIHandler = loadMoreUIHandler;
        // Same overload rule as setLoadMoreHandler: this is the cube-sdk setter, not a recursive
        // call.
        setLoadMoreUIHandler(new in.srain.cube.views.loadmore.LoadMoreUIHandler() {
            @Override
            public void onLoading(in.srain.cube.views.loadmore.LoadMoreContainer container) {
                loadMoreUIHandler.onLoading(LoadMoreListViewContainer.this);
            }

            @Override
            public void onLoadFinish(in.srain.cube.views.loadmore.LoadMoreContainer container, boolean empty, boolean hasMore) {
                loadMoreUIHandler.onLoadFinish(LoadMoreListViewContainer.this, empty, hasMore);
            }

            @Override
            public void onWaitToLoadMore(in.srain.cube.views.loadmore.LoadMoreContainer container) {
                loadMoreUIHandler.onWaitToLoadMore(LoadMoreListViewContainer.this);
            }
        });
    }

    /**
     * cube-sdk 1.0.44 has no error state: the load ends with more to come, so the user can try
     * again, and a project UI handler is told of the error.
     */
    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        // Arguments are empty=false and hasMore=true. The load is finished before the error is
        // reported, so onLoadError is the last callback of a failed load.
        loadMoreFinish(false, true);
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }
}
