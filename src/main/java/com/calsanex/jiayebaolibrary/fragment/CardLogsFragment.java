/*
 * Lists the account's top-up records with pull-to-refresh and automatic paging, deletes one after
 * a confirmation on long press, and starts payment of a record from its continue-pay button. A
 * refresh clears the adapter and loads page one; reaching the end loads the next page while
 * hasMore() holds; each load ends in loadCurrentEnd, which closes the header and footer and
 * redraws. Payment opens OperationActivity hosting PayContractsManageFragment for a result, and a
 * RESULT_OK under ARG_PAY_REQUEST_CODE triggers a new auto refresh so the list reloads from page
 * one.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.adapter.CardLogsAdapter;
import com.calsanex.jiayebaolibrary.item.CardLogsItem;
import com.calsanex.jiayebaolibrary.model.CardLogs;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DisplayUtil;
import com.calsanex.jiayebaolibrary.widget.LoadMoreContainer;
import com.calsanex.jiayebaolibrary.widget.LoadMoreHandler;
import com.calsanex.jiayebaolibrary.widget.LoadMoreListViewContainer;

import java.text.DecimalFormat;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * The account's top-up history; a long press deletes an entry, "continue pay" pays an unpaid one
 * with a bank card as FillMoneyFragment does, and the list reloads after the payment.
 */
public class CardLogsFragment extends BaseFragment {
    /**
     * Request code of the payment screen; any other code, or a result other than RESULT_OK, goes
     * on to super.
     */
    public static final int ARG_PAY_REQUEST_CODE = 1234;
    private ListView mListView;
    private PtrClassicFrameLayout mPtrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private CardLogsAdapter adapter;

    public CardLogsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_logs, container, false);
        getActivity().setTitle("充值记录");
        initControls(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is built in initControls, which onCreateView always runs, so its queue can
        // be released here.
        RequestQueueBuilder.release(adapter.requestQueue);
    }

    public void initControls(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(new int[]{Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        // The spinner stays at least 1 s even when a page comes back sooner, and the header takes
        // 1.5 s to close.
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
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });

        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_container);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (adapter.hasMore()) {
                    adapter.loadNextPage();
                }
            }
        });

        // Posted, not run now: onRefreshBegin uses the adapter, which is only created further down
        // in this method.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        }, 100);

        adapter = new CardLogsAdapter(getContext()) {
            @Override
            protected void loadCurrentEnd() {
                super.loadCurrentEnd();
                mPtrFrame.refreshComplete();
                // The first argument flags an empty result; the second tells the footer whether
                // more pages remain.
                loadMoreContainer.loadMoreFinish(getTotal() == 0, hasMore());
                notifyDataSetChanged();
            }

            @Override
            protected void deleteCurrentEnd() {
                // After a delete the list is only redrawn here, not reloaded page by page.
                super.deleteCurrentEnd();
                notifyDataSetChanged();
            }

            @Override
            protected void onViewLongClickOper(View v) {
                super.onViewLongClickOper(v);
                // The long-pressed view is the row itself, a CardLogsItem whose data is the
                // record.
                final CardLogs logs = (CardLogs) ((CardLogsItem) v).getData();
                new AlertDialog.Builder(getContext())
                        .setMessage("确定删除这条记录？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The record is deleted only on the positive button; cancel just
                                // closes the dialog.
                                deleteOper(logs);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }

            @Override
            protected void loadItemView(int pos, View itemView) {
                // The continue-pay view is re-tagged each time a row is filled, because a recycled
                // row still carries its previous record; onContinuePayOper reads the record back
                // from this tag.
                super.loadItemView(pos, itemView);
                ((CardLogsItem) itemView).getContinuePayView().setTag(getItem(pos));
            }

            @Override
            protected void onContinuePayOper(View v) {
                super.onContinuePayOper(v);
                CardLogs logs = (CardLogs) v.getTag();
                Intent intent = new Intent(getContext(), OperationActivity.class);
                intent.putExtra("operation_name", PayContractsManageFragment.class.getName());
                Bundle bundle = new Bundle();
                // The payment screen gets the mode "isPay", the record id and the amount as a
                // two-decimal string.
                bundle.putString("param1", "isPay");
                bundle.putString("param2", logs.getId());
                // For example, a money value of 50.5 becomes "50.50" and 100 becomes "100.00".
                bundle.putString("param3", new DecimalFormat("0.00").format(logs.getMoney()));
                intent.putExtra("operation_params", bundle);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, ARG_PAY_REQUEST_CODE);
            }
        };

        View empty = view.findViewById(R.id.empty);
        mListView = (ListView) view.findViewById(R.id.list_view_control);
        mListView.setEmptyView(empty);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ARG_PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The same refresh as a pull: the list is cleared and page one is loaded again.
            mPtrFrame.autoRefresh(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
