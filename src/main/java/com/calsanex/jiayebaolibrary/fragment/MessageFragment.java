/*
 * Shows the user's message list with pull-to-refresh and automatic load-more, driven by a
 * MessageAdapter subclass that fetches pages and reports back through end callbacks. A refresh
 * clears the adapter and loads the first page, and reaching the bottom loads the next page while
 * the adapter says more remain. Each load or delete completion closes the refresh header, updates
 * the footer and redraws the list. Tapping a message marks it read first if needed, then opens a
 * screen or dialog chosen by its type and the JSON in its extras. Long-pressing asks before
 * deleting it.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.calsanex.jiayebaolibrary.HtmlActivity;
import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.adapter.MessageAdapter;
import com.calsanex.jiayebaolibrary.item.MessageItem;
import com.calsanex.jiayebaolibrary.model.ConsumeFinishNotifyContent;
import com.calsanex.jiayebaolibrary.model.FriendRequestNotifyContent;
import com.calsanex.jiayebaolibrary.model.MessageData;
import com.calsanex.jiayebaolibrary.model.ScoreConsumeNotifyContent;
import com.calsanex.jiayebaolibrary.model.TransferNotifyContent;
import com.calsanex.jiayebaolibrary.model.UserIdentityValidNotifyContent;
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

public class MessageFragment extends BaseFragment {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String ARG_PARAM3 = "param3";

    private String mParam1;
    private String mParam2;
    private String mParam3;

    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreContainer;

    private ListView mListView;
    private MessageAdapter adapter;

    RequestQueue requestQueue = null;

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Binds annotated views on this fragment to the inflated layout before initControls looks
        // up the rest by id.
        ButterKnife.bind(this, view);
        getActivity().setTitle("消息");
        // The queue lives as long as the view: it is built here and released in onDestroyView, so
        // a recreated view gets a fresh one.
        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
        initControls(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestQueueBuilder.release(requestQueue);
    }

    //更新消息列表
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each time the fragment resumes, so coming back from a detail screen reloads
        // the list from the first page. On first show, this comes on top of the delayed refresh
        // set up in initControls.
        mPtrFrameLayout.autoRefresh();
    }

    /**
     * 初始化listview等控件
     *
     * @param mainView
     */
    private void initControls(View mainView) {
        //下拉刷新的封装
        mPtrFrameLayout = (PtrClassicFrameLayout) mainView.findViewById(R.id.material_style_ptr_frame);
        // Material-style header drawn while pulling, cycling through four colors, with padding
        // converted from dp to pixels.
        final MaterialHeader header = new MaterialHeader(this.getContext());
        header.setColorSchemeColors(new int[]{Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN});
        //动画
        PtrFrameLayout.LayoutParams lp = new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(lp);
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        //刷新
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setDurationToCloseHeader(1500);
        //头
        mPtrFrameLayout.setHeaderView(header);
        // Registered both as the header view and as a UI handler, so it animates with the pull
        // progress.
        mPtrFrameLayout.addPtrUIHandler(header);
        // Pinned content stays in place while the header slides over it.
        mPtrFrameLayout.setPinContent(true);
        //下拉刷新的触发事件
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing before the first page makes a refresh replace the current items rather
                // than append to them. adapter is assigned further down in initControls, before
                // any refresh can run.
                adapter.clear();
                adapter.loadFirstPage();
            }
        });

        //列表的显示状态
        loadMoreContainer = (LoadMoreListViewContainer) mainView.findViewById(R.id.load_more_container);
        //上拉加载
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

        // 默认的自动下拉刷新
        mPtrFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 100);

        //封装好的基类加载列表数据
        adapter = new MessageAdapter(getContext()) {
            //重载实现
            @Override
            protected void loadCurrentEnd() {
                super.loadCurrentEnd();
                // Ends the pull animation. loadMoreFinish is told whether the total is zero, for
                // the empty state, and whether more pages remain, to keep or stop the footer.
                mPtrFrameLayout.refreshComplete();
                loadMoreContainer.loadMoreFinish(getTotal() == 0L, hasMore());
                //基类实现刷新
                notifyDataSetChanged();
            }

            //删除消息
            @Override
            protected void deleteCurrentEnd() {
                // Ends the same way as a load, so the list and footer reflect the removed message.
                super.deleteCurrentEnd();
                mPtrFrameLayout.refreshComplete();
                loadMoreContainer.loadMoreFinish(getTotal() == 0L, hasMore());
                //基类实现刷新
                notifyDataSetChanged();
            }

            //阅读之后
            @Override
            protected void readCurrentEnd() {
                super.readCurrentEnd();
                //得到某条数据实体
                MessageData msg = adapter.getDetaiData();
                //跳转到详情页
                toDetail(msg);
            }

            @Override
            protected void onViewClickOper(View v) {
                super.onViewClickOper(v);
                MessageItem item= (MessageItem) v;
                // Each MessageItem carries its MessageData as the view tag.
                final MessageData msg = (MessageData) item.getTag();
                if ("Friend".equals(msg.getMessageType())) {
                    Log.i("11111" ,"-----------------申请加好友----");
                    // Extras hold a JSON string, parsed into the friend-request content to read
                    // its type.
                    FriendRequestNotifyContent content=JSON.parseObject(msg.getExtras(),FriendRequestNotifyContent.class);
                    String type = content.getType();
                    if ("AddRequest".equals(type)) {
                        if (msg.isRead()) {
                            new AlertDialog.Builder(MessageFragment.this.getContext())
                                    .setTitle("信息：")
                                    .setMessage("提示信息：该好友申请已经处理过了")
                                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        } else {
                            adapter.setReadOper(item);
                        }
                    } else if (!msg.isRead()) {
                        adapter.setReadOper(item);
                    } else {
                        toDetail(msg);
                    }
                } else {
                    Log.i("11111","-----------------其他请求---------- ");
                    if (!msg.isRead()) {
                        adapter.setReadOper(item);
                    } else {
                        toDetail(msg);
                    }
                }


            }

            @Override
            protected void onViewLongClickOper(final View v) {
                super.onViewLongClickOper(v);
                new AlertDialog.Builder(MessageFragment.this.getActivity())
                        .setTitle("删除")
                        .setMessage("确定要删除该消息吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MessageData msg = (MessageData) v.getTag();
                                adapter.deleteOper(msg);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        };
        View empty = mainView.findViewById(R.id.empty);
        mListView = (ListView) mainView.findViewById(R.id.listview);
        // The empty view is shown in place of the list whenever the adapter reports no items.
        mListView.setEmptyView(empty);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setAdapter(adapter);
    }

    //点击后的跳转
    private void toDetail(MessageData msg) {
        // Chooses a target by message type, parsing the extras JSON into the matching content
        // class. Consume and BatchTransferTo open OperationActivity with a named fragment and the
        // parsed content under param2. An identity or friend rejection shows a dialog, a friend
        // add request opens a fragment named by a string, and ScoreConsume opens a web page. Any
        // other type or subtype does nothing.
        Log.e("1111","---消息的extra--"+msg.getExtras());
        if("Consume".equals(msg.getMessageType())) {
            ConsumeFinishNotifyContent notify = JSON.parseObject(msg.getExtras(), ConsumeFinishNotifyContent.class);
            if (notify != null) {
                // OperationActivity is told which fragment to host by class name, with that
                // fragment's arguments in a nested bundle under operation_params.
                Intent intent = new Intent(getContext(), OperationActivity.class);
                intent.putExtra("operation_name", ConsumeFinishFragment.class.getName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("param2", notify);
                intent.putExtra("operation_params", bundle);
                startActivity(intent);
            }
        } else if("UserIdentityValid".equals(msg.getMessageType())) {
            UserIdentityValidNotifyContent notify = JSON.parseObject(msg.getExtras(), UserIdentityValidNotifyContent.class);
            if ("Reject".equals(notify.getType())) {
                new AlertDialog.Builder(getContext())
                        .setTitle("信息：")
                        .setMessage("驳回理由：" + notify.getRemark())
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        } else if("Transfer".equals(msg.getMessageType())) {
            TransferNotifyContent notify = JSON.parseObject(msg.getExtras(), TransferNotifyContent.class);
            if ("BatchTransferTo".equals(notify.getType())) {
                Intent intent = new Intent(getContext(), OperationActivity.class);
                intent.putExtra("operation_name", TransferFinishFragment.class.getName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("param2", notify);
                intent.putExtra("operation_params", bundle);
                startActivity(intent);
            }
        } else if("Friend".equals(msg.getMessageType())) {
            FriendRequestNotifyContent notify = JSON.parseObject(msg.getExtras(), FriendRequestNotifyContent.class);
            if ("RejectRequest".equals(notify.getType())) {
                new AlertDialog.Builder(getContext())
                        .setTitle("信息：")
                        .setMessage("驳回理由：" + msg.getTitle())
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }else if ("AddRequest".equals(notify.getType())) {               //获取申请添加人的id
                Intent myIntent = new Intent(getContext(), OperationActivity.class);
                // The fragment is named by a string rather than a class reference, so the name is
                // not checked at compile time.
                myIntent.putExtra("operation_name", "com.calsanex.app.team.fragments.DriversFragment");
                Bundle bundle = new Bundle();
                bundle.putString("param1", "Friend_AddRequest");
                // Unlike the other branches, this one passes the raw extras JSON and the message
                // text as strings instead of a parsed object.
                bundle.putString("param2", msg.getExtras());
                bundle.putString("param3", msg.getMessage());
                myIntent.putExtra("operation_params", bundle);
                startActivity(myIntent);
            }
        } else if ("Score".equals(msg.getMessageType())) {
            ScoreConsumeNotifyContent notify = JSON.parseObject(msg.getExtras(), ScoreConsumeNotifyContent.class);

            if ("ScoreConsume".equals(notify.getType())) {
                Intent intent = new Intent(getContext(), HtmlActivity.class);
                // Opens a fixed store page in HtmlActivity; nothing from the message is passed
                // along.
                intent.putExtra(HtmlActivity.PARAM_URL, "https://www.shop.example/jf_store/web/order/index.html");

                startActivity(intent);
            }
        }

    }
}
