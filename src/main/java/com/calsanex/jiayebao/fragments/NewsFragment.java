/*
 * Shows a news list with pull-to-refresh and automatic load-more, and leaves the loading to a
 * HomePageNewsAdapter subclass. onCreateView binds the views and calls initControls. initControls
 * sets up the refresh header, schedules a refresh 100 ms later, and connects both the refresh
 * handler (clear, then load) and the load-more handler (load only if more exist) to the adapter.
 * The adapter's end and error callbacks close the refresh header and report to the load-more
 * container. The fragment's own queue lives from onCreate to onDestroy, while the adapter's queue,
 * the pending refresh and the bindings are released in onDestroyView.
 */
package com.calsanex.jiayebao.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.RequestQueue;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.adapter.HomePageNewsAdapter;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DisplayUtil;
import com.calsanex.jiayebaolibrary.widget.LoadMoreContainer;
import com.calsanex.jiayebaolibrary.widget.LoadMoreHandler;
import com.calsanex.jiayebaolibrary.widget.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class NewsFragment extends BaseFragment {
    @BindView(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout mPtrFrame;
    @BindView(R.id.list_view_control)
    ListView mListView;
    @BindView(R.id.load_more_container)
    LoadMoreListViewContainer loadMoreContainer;
    @BindView(R.id.empty)
    View empty;

    HomePageNewsAdapter adapter;
    Context mContext;
    RequestQueue mQueue;
    Unbinder unbinder;
    /**
     * Kept as a field so that onDestroyView can cancel the delayed first refresh if it has not yet
     * run.
     */
    Runnable autoRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Created in onCreate and released in onDestroy, so this queue outlives any recreation of
        // the view.
        mQueue = RequestQueueBuilder.newRequestQueue(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // Stored so that onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        getActivity().setTitle("今日看点");
        initControls();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The adapter's replies and the first refresh use the bound views, so they are dropped before
     * the views are unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestQueueBuilder.release(adapter.mQueue);
        mPtrFrame.removeCallbacks(autoRefresh);
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueueBuilder.release(mQueue);
    }

    private void initControls() {
        MaterialHeader header = new MaterialHeader(mContext);
        header.setColorSchemeColors(new int[]{0xffff0000, 0xff0000ff, 0xffffff00, 0xff00ff00});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrame);
        // A refresh shows as loading for at least 1000 ms even when data returns sooner, and the
        // header then takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Pinning keeps the list in place while the header is pulled down.
        mPtrFrame.setPinContent(true);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // New data is requested only when the adapter reports that more pages exist.
                if (adapter.hasMore()) {
                    adapter.loadData();
                }
            }
        });

        autoRefresh = new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        };
        // The first refresh runs 100 ms after setup, by which point the PtrHandler and adapter
        // below have been assigned, because both are set before initControls returns.
        mPtrFrame.postDelayed(autoRefresh, 100);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing before loading makes a refresh replace the list rather than append to
                // it.
                adapter.clear();
                adapter.loadData();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks mListView rather than the content argument, so a pull starts a refresh
                // only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

        });

        adapter = new HomePageNewsAdapter(mContext) {
            @Override
            protected void onLoadEnd() {
                super.onLoadEnd();
                // Closes the header whether the load came from a refresh or from load-more.
                mPtrFrame.refreshComplete();
                // The first argument is true when no items are loaded. For example, a total of 0
                // with hasMore false reports an empty result with nothing more to load.
                loadMoreContainer.loadMoreFinish(getTotal() == 0, hasMore());
            }
            @Override
            protected void onLoadError() {
                super.onLoadError();
                // The error path repeats the finishing calls so that neither the header nor the
                // footer stays in its loading state.
                mPtrFrame.refreshComplete();
                loadMoreContainer.loadMoreFinish(getTotal() == 0, hasMore());
            }
        };
        // The ListView shows empty in place of the list whenever the adapter has no items.
        mListView.setEmptyView(empty);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setAdapter(adapter);
    }
}
