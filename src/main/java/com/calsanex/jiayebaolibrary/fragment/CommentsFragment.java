/*
 * Lists the comments of one station with load-more paging only; there is no pull-to-refresh. The
 * station id comes from the arguments, and each adapter.loadData(stationId) call fetches the next
 * page. Both onLoadEnd and onLoadError settle the footer, so a failed page does not leave it
 * spinning. The first page is asked for at the end of initControls, later ones through the footer
 * while hasMore() holds, and the adapter's queue is released with the view.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.adapter.CommentsAdapter;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.widget.LoadMoreContainer;
import com.calsanex.jiayebaolibrary.widget.LoadMoreHandler;
import com.calsanex.jiayebaolibrary.widget.LoadMoreListViewContainer;

/**
 * All comments of one station, ten at a time.
 */
public class CommentsFragment extends BaseFragment {
    public static final String ARG_STATION_ID = "param_station_id";
    private String stationId;
    private LoadMoreListViewContainer loadMoreContainer;
    private CommentsAdapter adapter;

    public CommentsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getSerializable also returns a value stored with putString, since String is
            // Serializable; a missing key leaves stationId null.
            stationId = (String) getArguments().getSerializable(ARG_STATION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        getActivity().setTitle("全部评价");
        initControls(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is built in initControls, which onCreateView always runs, so its queue can
        // be released here.
        RequestQueueBuilder.release(adapter.mQueue);
    }

    public void initControls(View view) {
        adapter = new CommentsAdapter(getContext()) {
            @Override
            protected void onLoadEnd() {
                super.onLoadEnd();
                // The first argument flags a station with no comments; the second tells the footer
                // whether more pages remain.
                loadMoreContainer.loadMoreFinish(getTotal() == 0, hasMore());
            }

            @Override
            protected void onLoadError() {
                super.onLoadError();
                // An error settles the footer the same way, so a later scroll can ask for the page
                // again while hasMore() holds.
                loadMoreContainer.loadMoreFinish(getTotal() == 0, hasMore());
            }
        };

        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_container);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (adapter.hasMore()) {
                    adapter.loadData(stationId);
                }
            }
        });

        ListView mListView = (ListView) view.findViewById(R.id.list_view_control);
        // With no rows the list shows the layout's empty view instead.
        mListView.setEmptyView(view.findViewById(R.id.empty));
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setAdapter(adapter);

        // hasMore() is false until the first page is in, so the first page is asked for here.
        adapter.loadData(stationId);
    }
}
