/*
 * Shows a paged list of transfer records with pull-to-refresh and automatic loading of more pages.
 * The first argument becomes type and goes to TransferLogsAdapter, which loads the pages and owns
 * the request queue. Pulling down clears the adapter and loads the first page, and reaching the
 * end loads the next page while the adapter reports more. The adapter's loadCurrentEnd hook closes
 * both the refresh header and the load-more footer. A refresh triggered 100 ms after setup
 * performs the first load, and the adapter's queue is released in onDestroyView.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.adapter.TransferLogsAdapter;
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

public class TransferLogsFragment extends BaseFragment {
    public static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ListView mListView;
    /**
     * Copied from ARG_PARAM1 in onCreate and passed to the adapter constructor as it is.
     */
    private String type;
    private PtrClassicFrameLayout mPtrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private TransferLogsAdapter adapter;
    public TransferLogsFragment() {
    }

    public static TransferLogsFragment newInstance(String param1, String param2) {
        TransferLogsFragment fragment = new TransferLogsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            type=mParam1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_logs, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("转账记录");
        initControls(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter is assigned in initControls, which runs during onCreateView, so it is set by the
        // time the view is destroyed.
        RequestQueueBuilder.release(adapter.requestQueue);
    }

    public void initControls(View view){
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = new int[]{Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN};
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        // The header stays visible for at least 1000 ms per refresh and takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Pinned, so the list stays in place while the header is pulled down over it.
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Cleared first so that the first page replaces the old rows instead of being
                // appended to them.
                adapter.clear();
                adapter.loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down starts a refresh only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });

        // load more container
        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_container);
        // The footer loads automatically when the list is scrolled to its end, with no tap needed.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Makes no request once the adapter reports that there are no further pages.
                if(adapter.hasMore()){
                    adapter.loadNextPage();
                }
            }
        });

        // Posted instead of run at once: by the time it fires, initControls has returned and
        // adapter, assigned below, is set for onRefreshBegin.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        }, 100);

        // Subclassed so that the end of each page load also ends the refresh and load-more
        // indicators.
        adapter=new TransferLogsAdapter(getContext(),type){
            @Override
            protected void loadCurrentEnd() {
                super.loadCurrentEnd();
                mPtrFrame.refreshComplete();
                // Tells the footer whether the list is empty and whether more pages remain, so it
                // can show the matching state.
                loadMoreContainer.loadMoreFinish(getTotal()==0,hasMore());
                notifyDataSetChanged();
            }

            @Override
            protected void onViewClickOper(View v) {
                super.onViewClickOper(v);
            }
        };

        View empty = view.findViewById(R.id.empty);
        mListView = (ListView) view.findViewById(R.id.list_view_control);
        // The empty view appears whenever the adapter has no rows, including while the first page
        // is still loading.
        mListView.setEmptyView(empty);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setAdapter(adapter);

    }
}
