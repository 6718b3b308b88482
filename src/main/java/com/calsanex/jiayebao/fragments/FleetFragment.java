/*
 * Shows the user's friend groups as expandable rows and lets the user create, rename and delete
 * groups, and rename, regroup or remove individual friends. A pull-to-refresh frame,
 * auto-triggered shortly after the view is built, runs loadGroups. Its response rebuilds every
 * group row through renderGroupView and caches the list in groups. Tapping a row fetches that
 * group's friends with loadDrivers and renders them with renderDriversView. Successful group or
 * remark changes call loadGroups again, so the list is rebuilt from the server; all requests share
 * one queue created in onCreate and released in onDestroy.
 */
package com.calsanex.jiayebao.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.item.DriverItem;
import com.calsanex.jiayebaolibrary.dialogs.EditDriverDialog;
import com.calsanex.jiayebaolibrary.dialogs.EditeGroupNameDialog;
import com.calsanex.jiayebaolibrary.event.RefreshFriends;
import com.calsanex.jiayebaolibrary.item.GroupItemView;
import com.calsanex.jiayebaolibrary.model.Driver;
import com.calsanex.jiayebaolibrary.model.Group;
import com.calsanex.jiayebaolibrary.net.FriendRemoveRequest;
import com.calsanex.jiayebaolibrary.net.GroupRequest;
import com.calsanex.jiayebaolibrary.net.SharedRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DisplayUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FleetFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Captured in onCreate and used for every request, dialog and toast in this fragment.
     */
    Context mContext;
    /**
     * Created in onCreate, before any view exists, and released in onDestroy; every request in
     * this class is added here.
     */
    RequestQueue mQueue;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.search)
    TextView mSearchView;
    /**
     * Created lazily by showProgressDialog and reused for each later load.
     */
    ProgressDialog mProgressDialog;
    @BindView(R.id.group_container)
    LinearLayout groupContainer;
    @BindView(R.id.add_View)
    LinearLayout addView;
    /**
     * Themed with R.style.dialog; only the group long-press menu uses it, while the other dialogs
     * use mContext directly.
     */
    private ContextThemeWrapper contextThemeWrapper;

    private String mParam1;
    private String mParam2;
    /**
     * Looked up in initControls rather than bound by ButterKnife; each loadGroups callback calls
     * refreshComplete on it, so the header closes on success and on failure.
     */
    private PtrClassicFrameLayout mPtrFrame;
    // Selected fleets, cleared on every refresh
    private HashMap<String, Driver> selectFleets;
    /**
     * Last group list rendered. addGroup and the rename dialog check new names against it, and
     * EditDriverDialog receives it; it is replaced wholesale on each render.
     */
    List<Group> groups = new ArrayList<>();
    public FleetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mQueue = RequestQueueBuilder.newRequestQueue(mContext);
        selectFleets = new HashMap<>();

        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fleet, container, false);
        // Binding must happen before initControls, since the refresh handler reads mScrollView and
        // renderGroupView uses groupContainer and addView.
        ButterKnife.bind(this, view);
        getActivity().setTitle("我的车队");
        initControls(view);
        return view;
    }

    /**
     * Posts an empty JSON body and keeps no local cache, so each call replaces the whole group
     * list with the server's.
     */
    private void loadGroups() {
        GroupRequest request = new GroupRequest(mContext, new JSONObject(), new MyResponse(mContext) {

            @Override
            public void onMyError(int error, String msg) {
                mPtrFrame.refreshComplete();
                new AlertDialog.Builder(mContext).setTitle("错误信息：").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Only a response body is shown: it is decoded as UTF-8 JSON and its message field
                // displayed. With no body, or a body that is not JSON with a message, no dialog
                // appears and only the refresh completes.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    try {
                        JSONObject msg = new JSONObject(new String(volleyError.networkResponse.data, "UTF-8"));
                        new AlertDialog.Builder(mContext).setTitle("错误信息：").setMessage(msg.getString("message")).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                // refreshComplete runs before parsing, so the header closes even if the data array
                // is missing and the render is skipped.
                mPtrFrame.refreshComplete();
                try {
                    // The org.json array is serialized and re-parsed with fastjson to map each
                    // element onto Group.
                    renderGroupView(JSON.parseArray(jsonObject.getJSONArray("data").toString(), Group.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        mQueue.add(request);
    }

    private void renderGroupView(List<Group> list) {
        // groups is kept in step with the rendered rows, so name checks see exactly the groups the
        // user sees.
        groups.clear();
        groups.addAll(list);
        // removeAllViews also detaches the bound addView. It is appended again after the loop, so
        // it stays the last child even when the list is empty.
        groupContainer.removeAllViews();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final Group group = list.get(i);
                GroupItemView item = new GroupItemView(mContext) {
                    @Override
                    protected void onClickView(View v) {
                        Log.i("11111", "---------单击了-----------");
                        // isShowDrivers is the expansion flag shared with loadDrivers: it becomes
                        // true only when a non-empty friend list arrives, and is reset on error or
                        // for an empty group.
                        if (isShowDrivers) {//已经展开的状态，需要关闭一下
                            this.setArrowImg(false);
                            isShowDrivers = false;
                            this.getDriversContainer().setVisibility(View.GONE);
                        } else {
                            // The container is shown before the request; loadDrivers then fills
                            // it, or resets the arrow and the flag.
                            this.getDriversContainer().setVisibility(View.VISIBLE);
                            loadDrivers(this.getGroupItem(), this.getDriversContainer(), group.getId(), group.getName());
                        }
                    }

                    @Override
                    protected void onLongClickView(View v) {
                        // The index passed to the click listener matches this array: 0 renames the
                        // group, 1 deletes it.
                        String[] items = new String[]{"修改分组名称", "删除分组"};
                        new AlertDialog.Builder(contextThemeWrapper).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        editGroup(group);
                                        break;
                                    case 1:
                                        removeGroup(group);
                                        break;
                                }
                            }
                        }).create().show();
                    }
                };
                item.setGroupName(group.getName()).setCustomizeData(group);

                // Rows alternate colours by position: index 0 gets color_group_item_1, index 1
                // gets color_group_item_2, index 2 gets the first colour again.
                if (i % 2 == 0) {
                    item.setTextBackGroundColor(R.color.color_group_item_1);
                } else {
                    item.setTextBackGroundColor(R.color.color_group_item_2);
                }
                // Each rebuilt row starts collapsed, so any reload closes a group that was open.
                item.setArrowImg(false);
                groupContainer.addView(item);
            }

        }
        groupContainer.addView(addView);
    }

    private void loadDrivers(final GroupItemView item, final LinearLayout container, String groupId, final String groupName) {
        // The progress dialog is dismissed in all three callbacks, so it never outlives the
        // request.
        showProgressDialog("加载中...");
        JSONObject params = new JSONObject();
        try {
            params.put("id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Friends are fetched for one group id each time the row is expanded; results are not
        // cached, so every expansion asks the server again.
        SharedRequest request = new SharedRequest(mContext, "/friend/list_group_friends", params, new MyResponse(mContext) {
            @Override
            public void onMyError(int error, String msg) {

                dismissProgressDialog();
                item.setArrowImg(false);
                item.isShowDrivers = false;
                new AlertDialog.Builder(mContext).setTitle("错误信息：").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissProgressDialog();
                item.setArrowImg(false);
                item.isShowDrivers = false;
                new AlertDialog.Builder(mContext).setTitle("错误信息：").setMessage("加载失败了，待会再试试吧").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                dismissProgressDialog();
                // The org.json response is converted to a fastjson object so its data array can be
                // parsed straight into Driver instances.
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(jsonObject.toString());
                JSONArray array = json.getJSONArray("data");
                // An empty group leaves the row collapsed and shows a notice instead of an empty
                // container.
                if (array.size() > 0) {
                    item.isShowDrivers = true;
                    item.setArrowImg(true);
                    renderDriversView(container, JSON.parseArray(json.getJSONArray("data").toJSONString(), Driver.class), groupName);
                } else {
                    item.setArrowImg(false);
                    item.isShowDrivers = false;
                    new AlertDialog.Builder(mContext).setTitle("提示信息:").setMessage("该分组下暂无朋友").setPositiveButton("我知道了", null).create().show();
                }
            }
        });

        mQueue.add(request);

    }

    private void renderDriversView(final LinearLayout container, List<Driver> drivers, final String groupName) {
        // Clearing first means repeated expansions replace the friend rows rather than append to
        // them.
        container.removeAllViews();
        for (final Driver driver : drivers) {
            // Only editing and the long-press removal menu act. The checkbox, add, transfer and
            // remove overrides are empty, and their controls are hidden below.
            DriverItem item = new DriverItem(mContext) {
                @Override
                protected void onCheckBoxCheckedChanged(DriverItem itemView, boolean isChecked) {

                }

                @Override
                protected void onClickAdd(View v) {

                }

                @Override
                protected void onClickTransfer(View v) {

                }

                @Override
                protected void onClickEdit(View v) {
                    final Driver driver = (Driver) this.getCustomizeData();
                    // The dialog is prefilled with the friend's name, or with the user name when
                    // the name is null or empty, plus the current group name and the cached group
                    // list.
                    EditDriverDialog dialog = new EditDriverDialog(mContext, groups, ((Strings.isNullOrEmpty(driver.getName())) ? driver.getUserName() : driver.getName()), groupName) {
                        @Override
                        protected void getResult(String name, String groupId) {
                            super.getResult(name, groupId);
                            // A blank name keeps the dialog open with a toast. Otherwise the
                            // dialog closes and the trimmed name and the chosen group id are sent.
                            if (Strings.isNullOrEmpty(name.trim())) {
                                Toast.makeText(mContext, "备注姓名不能为空", Toast.LENGTH_LONG).show();
                            } else {
                                this.dismiss();
                                setDriverRemark(driver.getId(), name.trim(), groupId);
                            }
                        }
                    };
                    dialog.show();
                }

                @Override
                protected void onClickRemove(View v) {

                }

                @Override
                protected void onLongClickView(final View v) {
                    final String[] items = new String[]{"删除好友"};
                    new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The menu has a single entry, and the handler picks the removal by
                            // comparing that entry's label.
                            if (items[which].equals("删除好友")) {
                                Driver driver = (Driver) getCustomizeData();
                                removeFriend(driver, v);
                            }
                        }
                    }).create().show();
                }
            };
            // The Driver is stored on the row so the edit and long-press handlers can read it back
            // through getCustomizeData.
            item.setCustomizeData(driver);
            item.setDriverName("姓名：" + driver.getName())
                    .setDriverMobile("手机号：" + driver.getMobile())
                    .setUserAvatar(driver.getId())
                    .hideCheckBox()
                    .hideAddButton()
                    .hideTransferButton()
                    .hideRemoveButton();

            container.addView(item);
        }

    }

    /**
     * Removal waits for confirmation. On success only the long-pressed view is hidden, and the
     * group list is not reloaded.
     */
    private void removeFriend(final Driver driver, final View v) {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确认删除该车队？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FriendRemoveRequest request = new FriendRemoveRequest(mContext, driver.getId(), new MyResponse(mContext) {
                    @Override
                    public void onMyError(int error, String msg) {

                    }

                    @Override
                    public void onError(VolleyError volleyError) {

                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        v.setVisibility(View.GONE);
                    }
                });
                mQueue.add(request);

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }

    @OnClick(R.id.search)
    public void clickSearch() {
        // Search opens OperationActivity and passes SearchFleetFragment's class name under
        // operation_name.
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", SearchFleetFragment.class.getName());
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.add_group)
    public void clickAddGroup() {
        EditeGroupNameDialog dialog = new EditeGroupNameDialog(mContext, "请输入分组名称", null) {
            @Override
            protected void getResult(String name) {
                // Blank input keeps the dialog open with a toast. Otherwise addGroup runs and the
                // dialog closes whether or not the name turns out to be a duplicate.
                if (name.trim() == null || "".equals(name.trim())) {
                    Toast.makeText(mContext, "请输入分组名称", Toast.LENGTH_LONG).show();
                } else {
                    addGroup(name.trim());
                    this.dismiss();
                }
            }
        };
        dialog.show();
    }

    private void showProgressDialog(String msg) {
        // One dialog instance is reused, and its message is replaced on each show.
        if (this.mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // The null check lets callbacks dismiss even if no progress dialog was ever created.
        if (this.mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void initControls(View view) {

        // The refresh frame is found by id here, not through ButterKnife, so this must run after
        // the layout is inflated.
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_view_frame);
        final MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = {0xffff0000, 0xff0000ff, 0xffffff00, 0xFF00FF00};
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // DisplayUtil converts the paddings from dp: 15 at the top of the header and 10 at the
        // bottom.
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        // Each refresh shows the loading header for at least 1000 ms, and closing the header takes
        // 1500 ms.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPinContent(true);

        // 下拉刷新 / 释放刷新
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                FleetFragment.this.selectFleets.clear();
                // All loading starts here: the initial auto-refresh and each later pull reach
                // loadGroups through this handler.
                loadGroups();
            }

            // Only allow pulling to refresh when the list is scrolled to the top
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return mScrollView.getScrollY() == 0;
            }
        });

        // Posting with a 100 ms delay lets the frame finish layout before autoRefresh, which calls
        // onRefreshBegin and so performs the first load.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        }, 100);

    }

    /**
     * Sends the new remark name and target group id for one friend; on success the groups are
     * reloaded because the friend's group may have changed.
     */
    private void setDriverRemark(String driverId, String reName, String groupId) {
        JSONObject params = new JSONObject();
        try {
            params.put("friend_id", driverId)
                    .put("mark_name", reName)
                    .put("group_id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedRequest request = new SharedRequest(mContext, "/friend/set_friend", params, new MyResponse(mContext) {
            @Override
            public void onMyError(int error, String msg) {
                new AlertDialog.Builder(mContext).setTitle("错误信息").setMessage(msg).setPositiveButton("确定", null).create().show();
            }

            @Override
            public void onError(VolleyError volleyError) {
                new AlertDialog.Builder(mContext).setTitle("错误信息").setMessage("操作失败").setPositiveButton("确定", null).create().show();

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                loadGroups();
                new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage("修改成功").setPositiveButton("确定", null).create().show();

            }
        });
        mQueue.add(request);
    }

    private void editGroup(final Group group) {
        if ("00000000000000000000000000000000".equals(group.getId())) {
            new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage("该分组名称不能修改").setPositiveButton("我知道了", null).create().show();
        } else {
            // The edit dialog is prefilled with the current name and stays open until the server
            // answers or the user cancels a duplicate warning.
            EditeGroupNameDialog dialog = new EditeGroupNameDialog(mContext, null, group.getName()) {
                @Override
                protected void getResult(String str) {
                    if (!Strings.isNullOrEmpty(str.trim())) {
                        boolean isHas = false;
                        // Trimmed input is compared exactly against every cached group, the edited
                        // one included, so submitting the unchanged name is reported as a
                        // duplicate.
                        for (Group mgroup : groups) {
                            if (mgroup.getName().equals(str.trim())) {
                                isHas = true;
                                break;
                            }
                        }
                        if (isHas) {
                            // In this warning, OK closes only the alert so another name can be
                            // entered; Cancel also dismisses the enclosing edit dialog through its
                            // dismiss method.
                            new AlertDialog.Builder(mContext).setTitle("错误信息").setMessage("已存在同名的分组").setPositiveButton("确定", null).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismiss();
                                    dialog.dismiss();
                                }
                            }).create().show();
                        } else {
                            JSONObject params = new JSONObject();
                            try {
                                params.put("id", group.getId()).put("name", str.trim());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SharedRequest request = new SharedRequest(mContext, "/friend/update_group", params, new MyResponse(mContext) {
                                @Override
                                public void onMyError(int error, String msg) {
                                    dismiss();
                                    new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage(msg).setPositiveButton("确定", null).create().show();
                                }

                                @Override
                                public void onError(VolleyError volleyError) {
                                    dismiss();
                                    new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage("操作失败").setPositiveButton("确定", null).create().show();
                                }

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    // The edit dialog closes on every response path; on success a
                                    // reload then shows the new name.
                                    dismiss();
                                    loadGroups();
                                    new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage("分组名称修改完成").setPositiveButton("确定", null).create().show();
                                }
                            });
                            mQueue.add(request);
                        }
                    } else {
                        Toast.makeText(mContext, "分组名称不能为空", Toast.LENGTH_LONG).show();
                    }

                }
            };
            dialog.show();
        }
    }

    private void removeGroup(final Group group) {
        if ("00000000000000000000000000000000".equals(group.getId())) {
            new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage("该分组不能删除").setPositiveButton("我知道了", null).create().show();
        } else {
            // Deletion needs confirmation; the message tells the user that friends in the group
            // move to the general friend list.
            new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage("删除分组以后，分组里的朋友会移到我的好友下面").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    JSONObject params = new JSONObject();
                    try {
                        params.put("id", group.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedRequest request = new SharedRequest(mContext, "/friend/remove_group", params, new MyResponse(mContext) {
                        @Override
                        public void onMyError(int error, String msg) {
                            new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage(msg).setPositiveButton("确定", null).create().show();
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage("操作失败").setPositiveButton("确定", null).create().show();
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            loadGroups();
                            new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage("分组已删除").setPositiveButton("确定", null).create().show();
                        }
                    });

                    mQueue.add(request);
                }
            }).setNegativeButton("取消", null).create().show();

        }
    }

    private void addGroup(String str) {
        boolean isHas = false;
        // Duplicates are found with exact, case-sensitive equals against the cached list, and the
        // server may still reject a name.
        for (Group group : groups) {
            if (group.getName().equals(str)) {
                isHas = true;
                break;
            }
        }
        if (isHas) {
            new AlertDialog.Builder(mContext).setTitle("错误信息").setMessage("已存在同名的分组").setPositiveButton("确定", null).create().show();
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("name", str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SharedRequest request = new SharedRequest(mContext, "/friend/create_group", params, new MyResponse(mContext) {
                @Override
                public void onMyError(int error, String msg) {
                    new AlertDialog.Builder(mContext).setTitle("错误信息").setMessage(msg).setPositiveButton("确定", null).create().show();
                }

                @Override
                public void onError(VolleyError volleyError) {
                    new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage("操作失败").setPositiveButton("确定", null).create().show();
                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Only an error code of 0 triggers a reload, but the server's message is
                        // shown in both cases. A missing error or message field throws and skips
                        // the dialog.
                        if (jsonObject.getInt("error") == 0) {
                            loadGroups();
                        }
                        new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage(jsonObject.getString("message")).setPositiveButton("确定", null).create().show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            mQueue.add(request);
        }
    }

    /**
     * Runs the same refresh path as a pull, so a RefreshFriends event reloads all groups.
     */
    public void onEvent(RefreshFriends event) {
        mPtrFrame.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is released here, matching its creation in onCreate.
        RequestQueueBuilder.release(mQueue);
    }

}
