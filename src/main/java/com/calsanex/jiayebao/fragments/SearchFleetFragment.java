/*
 * Lets the user find another user by mobile number or by scanning a QR code, shows the single
 * result as a driver row, and sends a friend request from that row. Reaching 11 characters or
 * pressing the keyboard's search action validates the number and calls searchFleetByUser. A scan
 * result goes to the same method with a user id read from the scanned URI. The response fills one
 * DriverItem in driverContainer, whose add button opens a dialog that posts a verification
 * message. All requests share the queue created in onCreate and released in onDestroy, and the
 * progress dialog, item and context fields are shared across the callbacks.
 */
package com.calsanex.jiayebao.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.calsanex.jiayebao.CaptureActivityAnyOrientation;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.item.DriverItem;
import com.calsanex.jiayebaolibrary.dialogs.EditDriverDialog;
import com.calsanex.jiayebaolibrary.dialogs.EditTextViewDialog;
import com.calsanex.jiayebaolibrary.event.RefreshFriends;
import com.calsanex.jiayebaolibrary.model.Group;
import com.calsanex.jiayebaolibrary.net.AddFriendReqRequest;
import com.calsanex.jiayebaolibrary.net.FriendAddRequest;
import com.calsanex.jiayebaolibrary.net.FriendSearchRequest;
import com.calsanex.jiayebaolibrary.net.GroupRequest;
import com.calsanex.jiayebaolibrary.net.SharedRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索车队页面
 */
public class SearchFleetFragment extends BaseFragment implements TextView.OnEditorActionListener {

    private static final int CLOSE_DIALOG = 0x11;

    /**
     * One progress dialog, created lazily by showDialog and reused for every request on this
     * screen.
     */
    ProgressDialog dialog;
    AlertDialog.Builder aDialog;
    Context mContext;
    RequestQueue queue;

    @BindView(R.id.search_txt)
    EditText searchTxt;
    @BindView(R.id.driver_container)
    LinearLayout driverContainer;

    /**
     * The row currently shown in driverContainer. It is replaced on each search, and addFriend
     * marks it as added after a successful request.
     */
    DriverItem item;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context and the queue are set before onCreateView runs, so every handler below can
        // use them; the queue lives until onDestroy releases it.
        mContext = getContext();
        queue = RequestQueueBuilder.newRequestQueue(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_driver, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("我的车队");
        // Keeps the soft keyboard hidden when the screen opens, even though the search field takes
        // focus just below.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        searchTxt.setOnEditorActionListener(this);
        searchTxt.requestFocus();

        searchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 输入满11位时自动搜索，否则清空搜索结果
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the new text, however it was typed, pasted or deleted.
                if (s.length() == 11) {
                    // The length is of the raw text, so deleting one digit of a found number drops
                    // it to 10 and removes its row, and typing back to 11 searches again.
                    searchDriver();
                } else {
                    removeSearchResult();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @OnClick(R.id.scan_img)
    void onClickScan() {
        // The scanner opens in an activity that allows any orientation; its result comes back
        // through this fragment's onActivityResult.
        IntentIntegrator.forSupportFragment(this).setCaptureActivity(CaptureActivityAnyOrientation.class).initiateScan();
    }

    private void searchDriver() {
        // Accepts 11-digit numbers: 13x, 145, 147, 15x except 154, 171, 173, 176, 177, 178 or 18x,
        // followed by 8 digits; or 170 followed by a digit other than 3, 4 or 6 and then 7 digits.
        // matches() needs the whole string to match one alternative. For example, 13812345678
        // passes and 15412345678 fails on its prefix.
        String phoneRegex = "^(13\\d|14[57]|15[^4\\D]|17[13678]|18\\d)\\d{8}|170[^346\\D]\\d{7}$";
        // The text is trimmed before the check, so an 11-character entry with a leading space
        // becomes 10 characters and fails, which shows the error dialog.
        String phone = searchTxt.getText().toString().trim();
        Pattern pattern = Pattern.compile(phoneRegex);
        Matcher matcher = pattern.matcher(phone);
        // A failed check only shows an alert and sends no request.
        if (!matcher.matches()) {
            aDialog = new AlertDialog.Builder(mContext);
            aDialog.setTitle("错误信息").setMessage("手机号格式不正确").create().show();
        } else {
            JSONObject params = new JSONObject();
            try {
                // The number search sends a mobile key, while the QR path sends user_id; both go
                // through searchFleetByUser.
                params.put("mobile", phone);
                searchFleetByUser(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the row from the response's top-level id, mobile, name and is_friend fields. Only the
     * add button does anything: it starts a friend request for the id stored as the item's custom
     * data.
     */
    private void showItem(JSONObject info) {
        item = new DriverItem(mContext) {
            @Override
            protected void onClickEdit(View view) {

            }

            @Override
            protected void onClickAdd(View view) {

                sendName(getCustomizeData().toString());

            }

            @Override
            protected void onClickRemove(View view) {

            }

            @Override
            protected void onLongClickView(View view) {

            }

            @Override
            protected void onClickTransfer(View view) {

            }
        };
        try {
            item.hideCheckBox()
                    .setUserAvatar(info.getString("id"))
                    .hideRemoveButton()
                    .showAddButton()
                    .setDriverMobile("手机号：" + info.getString("mobile"))
                    .setDriverName("姓名：" + (("null".equals(info.getString("name"))) ? "未设置" : info.getString("name")))
                    .setCustomizeData(info.getString("id"));
            // Users who are already friends get addComplete, the same call addFriend makes after a
            // successful add.
            if (info.getBoolean("is_friend")) {
                item.addComplete();
            }
        } catch (JSONException e) {
            // If a field is missing, getString throws and the remaining setters are skipped, but
            // the partly filled row is still added below.
            e.printStackTrace();
        }


        // Clearing first keeps at most one result row in the container.
        removeSearchResult();
        driverContainer.addView(item);
    }

    private void removeSearchResult() {
        driverContainer.removeAllViews();
    }


    private void showDialog(String msg) {
        // Reusing one dialog means a new message replaces the old one: a visible dialog is
        // dismissed, then shown again with the new text.
        if (dialog == null) {
            dialog = new ProgressDialog(mContext);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    private void hideDialog() {
        // Does nothing if no dialog has been created yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 软键盘回车搜索
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                searchDriver();
                break;
            default:
                break;
        }

        // Returning true for every action, not only search, tells the editor that the action was
        // handled.
        return true;
    }

    /**
     * The progress dialog stays up until setFriendGroup finishes or an error comes back. On
     * success this posts RefreshFriends, updates the shown row if there is one, and then assigns
     * the friend to the groups in tag.
     */
    public void addFriend(String friendId, String markName, String tag) {
        showDialog("正在添加...");
        try {
            // tag holds the chosen group ids; it is sent here as tags and later as group_id.
            JSONObject params = new JSONObject().put("friend_id", friendId).put("mark_name", markName).put("tags", tag);
            FriendAddRequest request = new FriendAddRequest(mContext, params, new FriendAddRequest.Response(mContext) {
                @Override
                public void onMyError(int code, String message) {
                    hideDialog();
                }

                @Override
                public void onError(VolleyError error) {
                    hideDialog();
                }

                @Override
                public void onResponse(JSONObject response) {
                    EventBus.getDefault().post(new RefreshFriends());
                    // item is null when no search has produced a row yet.
                    if (item != null) {
                        item.addComplete();
                    }
                    setFriendGroup(friendId, tag);
                }
            });
            queue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //先获取分组列表
    private void setName(final String friendId) {
        // Fetches the current user's groups, then opens EditDriverDialog with them. A non-blank
        // remark calls addFriend with the trimmed remark and the selected group ids; a blank one
        // keeps the dialog open and shows a toast.
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", PreferenceUtil.getUserId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GroupRequest request = new GroupRequest(mContext, params, new MyResponse(mContext) {
            @Override
            public void onMyError(int code, String message) {

            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponse(JSONObject response) {
                ArrayList<Group> list = new ArrayList<>();
                // Converts the org.json response to fastjson so that the data array maps directly
                // onto Group objects.
                list.addAll(JSON.parseArray(JSON.parseObject(response.toString()).getJSONArray("data").toJSONString(), Group.class));

                EditDriverDialog dialog = new EditDriverDialog(mContext, list, null, null) {
                    @Override
                    protected void getResult(String remark, String groupIds) {
                        // Trimming first means a remark made only of spaces counts as empty.
                        if (!Strings.isNullOrEmpty(remark.trim())) {
                            addFriend(friendId, remark.trim(), groupIds);
                            dismiss();
                        } else {
                            Toast.makeText(mContext, "请输入备注姓名", Toast.LENGTH_LONG).show();
                        }
                    }
                };
                dialog.setCancelable(true);
                dialog.show();

            }
        });
        queue.add(request);
    }

    private void sendName(final String friendId) {
        // Submitting dismisses this dialog and posts friend_id with the trimmed text. A business
        // error or a success shows the server's message in an alert, while a network error only
        // hides the progress dialog.
        EditTextViewDialog send_dialog = new EditTextViewDialog(mContext, "请输入验证内容", "你需要发送验证申请，等对方通过") {
            @Override
            protected void getResult(String remark) {
                dismiss();
                showDialog("正在发送请求...");
                try {
                    JSONObject params = new JSONObject().put("friend_id", friendId).put("req", remark.trim());
                    AddFriendReqRequest request = new AddFriendReqRequest(mContext, params, new AddFriendReqRequest.Response(mContext) {
                        @Override
                        public void onMyError(int code, String message) {
                            hideDialog();
                            new AlertDialog.Builder(mContext)
                                    .setTitle("信息：").setMessage(message)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            hideDialog();
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            hideDialog();
                            try {
                                new AlertDialog.Builder(mContext)
                                        .setTitle("信息：").setMessage(response.getString("message"))
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();

                            } catch (Exception e) {
                                // If the success response has no message field, getString throws
                                // and no alert is shown.
                                e.printStackTrace();
                            }

                        }
                    });
                    queue.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        send_dialog.setCancelable(true);
        send_dialog.show();
    }


    /**
     * On error the progress dialog from addFriend is hidden. On success it shows "好友已添加" for
     * 1200 ms, then hides it.
     */
    private void setFriendGroup(String id, String groupId) {
        JSONObject params = new JSONObject();
        try {
            params.put("friend_id", id).put("group_id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedRequest request = new SharedRequest(mContext, "/friend/set_friend", params, new MyResponse(mContext) {
            @Override
            public void onMyError(int code, String message) {
                hideDialog();
            }

            @Override
            public void onError(VolleyError error) {
                hideDialog();
            }

            @Override
            public void onResponse(JSONObject response) {
                // The Handler is created on the thread running this callback, so the delayed hide
                // runs on that same thread.
                showDialog("好友已添加");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                    }
                }, 1200);
            }
        });
        queue.add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // go to super; null contents means no code came back.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() != null) {
                // 处理扫描结果：按二维码中的用户id搜索
                Log.i("qr-code", scanResult.getContents() + "####" + scanResult.getFormatName());
                // The scanned text is read as a URI and only its id query parameter is used. A
                // code without id gives null, and org.json's put with a null value removes the
                // key, so the search is then sent without user_id.
                Uri uri = Uri.parse(scanResult.getContents());
                String id = uri.getQueryParameter("id");
                JSONObject params = new JSONObject();
                try {
                    params.put("user_id", id);
                    searchFleetByUser(params);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        } else {
            // 其他Intent Result的处理
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void searchFleetByUser(JSONObject params){
        try {
            // Business and network errors are ignored, so a failed search shows no message and
            // adds no row.
            FriendSearchRequest request = new FriendSearchRequest(mContext, params, new MyResponse(mContext) {
                @Override
                public void onMyError(int code, String message) {

                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onResponse(JSONObject response) {
                    // The whole response object goes to showItem, which expects the user's fields
                    // at its top level.
                    showItem(response);
                }
            });
            queue.add(request);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with onCreate, which built this queue.
        RequestQueueBuilder.release(queue);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes any soft keyboard opened for the search field, using that field's window token.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
    }
}
