/*
 * Shows the user's cars in a pull-to-refresh list, with pages loaded through an adapter, and lets
 * the user add, edit or delete entries. The fragment's request queue is created in onCreate and
 * released in onDestroy. The adapter, which holds its own queue, is rebuilt on each view creation
 * and its queue is released in onDestroyView. Adding and editing open OperationActivity with a
 * fragment class name, and any OK result refreshes the list.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.adapter.CarInfoManageAdapter;
import com.calsanex.jiayebaolibrary.model.CarInfoMessage;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DisplayUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class CarInfoManageFragment extends BaseFragment{

    private CarInfoManageAdapter adapter;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    Button btn_bind;
    RequestQueue mQueue;
    public final static int ARG_ADD_REQUEST_CODE = 1234;
    /**
     * Evaluates to 1234 + 4444 = 5678, so it differs from the add code, but onActivityResult
     * handles both codes the same way.
     */
    public final static int ARG_UPDATE_REQUEST_CODE = ARG_ADD_REQUEST_CODE + 4444;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = RequestQueueBuilder.newRequestQueue(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueueBuilder.release(mQueue);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_info_manage, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("我的车辆");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initControls(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView builds a new adapter in initControls, so the queue released here
        // belongs to the adapter of the view being destroyed.
        RequestQueueBuilder.release(adapter.requestQueue);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so an OK result from either the add or the update
        // screen clears the list and reloads it through onRefreshBegin.
        if (resultCode == Activity.RESULT_OK){//车辆信息新增或修改完成，刷新页面
            mPtrFrame.autoRefresh(true);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void initControls(View view){
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);

        // header
        final MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(new int[]{Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        // Keeps the spinner visible for at least one second, even on fast responses, and then
        // closes the header over 1.5 seconds.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing first makes the reloaded first page replace the old rows instead of
                // being appended after them.
                adapter.clear();
                adapter.loadPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks mListView rather than the content argument, so a pull starts a refresh
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });

        // The 100 ms delay lets the rest of this method assign adapter and mListView before
        // onRefreshBegin dereferences adapter.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        }, 100);

        adapter = new CarInfoManageAdapter(getContext()) {
            @Override
            protected void loadCurrentEnd() {
                super.loadCurrentEnd();
                mPtrFrame.refreshComplete();
                notifyDataSetChanged();
            }
            @Override
            protected void onViewClickOper(View v) {
                super.onViewClickOper(v);
                // Each row view carries its CarInfoMessage as its tag, which is sent serialized
                // under "param1" inside the "operation_params" bundle.
                CarInfoMessage car_info = (CarInfoMessage) v.getTag();
                Intent intent = new Intent(CarInfoManageFragment.this.getContext(), OperationActivity.class);
                intent.putExtra("operation_name", UpdateCarInfoFragment.class.getName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("param1", car_info);
                intent.putExtra("operation_params", bundle);
                startActivityForResult(intent, ARG_UPDATE_REQUEST_CODE);
            }

            @Override
            protected void onViewLongClickOper(final View v) {
                super.onViewLongClickOper(v);
                new AlertDialog.Builder(getActivity())
                        .setTitle("删除")
                        .setMessage("确定要删除车辆信息吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tag is read when the user confirms, and the adapter performs
                                // the deletion. The cancel button has a null listener, so it only
                                // dismisses the dialog.
                                CarInfoMessage car_info = (CarInfoMessage) v.getTag();
                                adapter.deleteCar(car_info);
                            }
                        }).setNegativeButton("取消",null).show();
            }
        };
        View empty = view.findViewById(R.id.empty);
        mListView = (ListView) view.findViewById(R.id.list_view_control);
        // The empty view is shown in place of the list whenever the adapter has no rows, for
        // example after clear() and before a page arrives.
        mListView.setEmptyView(empty);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setAdapter(adapter);

        btn_bind = (Button) view.findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑定车辆
                Intent intent = new Intent(getContext(), OperationActivity.class);
                // No parameters are passed for adding, unlike the update flow, which sends the
                // selected car.
                intent.putExtra("operation_name", AddCarInfoFragment.class.getName());
                startActivityForResult(intent, ARG_ADD_REQUEST_CODE);
            }
        });

    }

}
