/*
 * Shows a paged list of traffic logs with pull-to-refresh and load-more on scroll. initControls
 * builds the refresh header and the footer, then the TrafficLogsAdapter. The adapter's load and
 * delete callbacks end the refresh and report the empty and has-more state to the footer. A
 * refresh clears the adapter and loads the first page, and the footer's handler loads the next
 * page only while the adapter reports more. A refresh is started 100 ms after the view is built
 * and again in every onResume, and onDestroyView releases the adapter's request queue.
 */
package com.calsanex.jiayebao.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.adapter.TrafficLogsAdapter;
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

public class TrafficLogFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public final static int ARG_RATE_REQUEST_CODE = 1234;
    private String mParam1;
    private String mParam2;


    private PtrClassicFrameLayout mPtrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView mListView;

    private TrafficLogsAdapter adapter;

    public TrafficLogFragment() {
        // Required empty public constructor
    }

    public static TrafficLogFragment newInstance(String param1, String param2) {
        TrafficLogFragment fragment = new TrafficLogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when built with the public constructor, both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_traffic_logs, container, false);

        ButterKnife.bind(this, view);
        getActivity().setTitle("路况信息");

        initControls(view);

        return view;
    }

    /**
     * 初始化页面控件
     * @param view
     */
    public void initControls(View view){

        // header
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        final MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(new int[] {Color.RED,Color.BLUE,Color.YELLOW, Color.GREEN});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                adapter.clear();
                adapter.loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when mListView is at its top, checked on the list rather
                // than on the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });

        // footer
        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_container);
        loadMoreContainer.setAutoLoadMore(true);

        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
                // Checking hasMore first means reaching the footer after the last page sends no
                // further request.
                if (adapter.hasMore()) {
                    adapter.loadNextPage();
                }
            }
        });

        // Posting with a 100 ms delay lets the adapter below be assigned before onRefreshBegin
        // calls it.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        }, 100);

        adapter = new TrafficLogsAdapter(getContext()){
            @Override
            protected void loadCurrentEnd() {
                super.loadCurrentEnd();

                //刷新结束，停止刷新控件
                mPtrFrame.refreshComplete();
                // The first argument is true only when getTotal is 0, and the second tells the
                // footer whether more pages remain. For example, a total of 0 with no more pages
                // passes (true, false).
                loadMoreContainer.loadMoreFinish(getTotal() == 0, hasMore());

                notifyDataSetChanged();
            }

            @Override
            protected void deleteCurrentEnd() {
                // A finished delete is handled like a finished load, so the spinner, footer and
                // list all reflect the count left after deletion.
                super.deleteCurrentEnd();

                //刷新结束，停止刷新控件
                mPtrFrame.refreshComplete();

                loadMoreContainer.loadMoreFinish(getTotal() == 0, hasMore());

                notifyDataSetChanged();
            }


            @Override
            protected void onViewClickOper(View v) {
                // Both click overrides only call the adapter's own behaviour and add nothing.
                super.onViewClickOper(v);
            }

            @Override
            protected void onViewLongClickOper(View v) {
                super.onViewLongClickOper(v);
            }
        };

        View empty = view.findViewById(R.id.empty);

        mListView = (ListView) view.findViewById(R.id.list_view_control);
        // ListView shows the empty view in place of the list while the adapter has no rows.
        mListView.setEmptyView(empty);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);

        mListView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();

        // onResume runs each time the fragment comes to the foreground, including just after it is
        // created, so each return reloads the list from the first page.
        mPtrFrame.autoRefresh(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter is created in initControls, so this depends on onCreateView having run for this
        // view.
        RequestQueueBuilder.release(adapter.requestQueue);
    }
}
