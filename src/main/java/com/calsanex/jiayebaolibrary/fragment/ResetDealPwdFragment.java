/*
 * Changes the six-digit deal password after first asking the server whether one exists. If none
 * exists, this fragment swaps itself for SetDealPwdFragment; otherwise it hides the loading view.
 * There are three fields for the old, new and confirm passwords. Text watchers check each field
 * once it holds exactly six characters, show an error dialog when PasswordUtils rejects the value,
 * and move focus forward when it passes. The confirm button re-reads and re-checks all three
 * fields, then sends MD5 hashes of the old and new passwords. A forget link switches to the
 * forget-password flow.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.DealPasswordHasRequest;
import com.calsanex.jiayebaolibrary.net.ResetDealpwdRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.MD5Util;
import com.calsanex.jiayebaolibrary.utils.PasswordUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetDealPwdFragment extends BaseFragment implements View.OnClickListener {
    EditText oldPayPwdView, newPayPwdView, surePayPwdView;
    Button sureBtn;
    /**
     * Written by both the watchers and resetDealPwd; resetDealPwd reloads all three from the
     * fields before sending, so the watcher copies do not decide what is sent.
     */
    String oldPwd, newPwd, surePwd;
    View view;
    /**
     * Loading overlay, hidden only after the server reports that a deal password exists.
     */
    View progress;
    Context mContext;
    /**
     * Lives from onCreate to onDestroy, so it outlives individual views and serves both the check
     * request and the reset request.
     */
    RequestQueue queue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        queue = RequestQueueBuilder.newRequestQueue(mContext);
        // The check starts before any view exists, and its handler uses progress and getView(), so
        // it relies on onCreateView having run by the time the response arrives.
        checkDealPwd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueueBuilder.release(queue);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reset_deal_pwd, container, false);
        getActivity().setTitle("修改密码");
        initViews();
        return view;
    }

    /**
     * Needs view set by onCreateView, because every lookup goes through it.
     */
    private void initViews() {
        progress = view.findViewById(R.id.loading);
        oldPayPwdView = (EditText) view.findViewById(R.id.tv_old_pay_pwd);
        newPayPwdView = (EditText) view.findViewById(R.id.tv_new_pay_pwd);
        surePayPwdView = (EditText) view.findViewById(R.id.tv_sure_pay_pwd);
        sureBtn = (Button) view.findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(this);

        view.findViewById(R.id.forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OperationActivity receives the fragment class name under "operation_name".
                // Finishing this activity means going back does not return to this form.
                Intent i = new Intent(mContext, OperationActivity.class);
                i.putExtra("operation_name", ForgetDealPwdFragment.class.getName());
                getActivity().startActivity(i);
                getActivity().finish();
            }
        });


        oldPayPwdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit, but only a length of exactly six triggers the check;
                // for example, "12345" does nothing, and "123456" stores oldPwd and moves focus
                // when checkPassword accepts it.
                if (s.length() == 6) {

                    if (!PasswordUtils.checkPassword(s.toString())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        AlertDialog alertDialog = builder.setTitle("错误信息:").setMessage("请输入6位纯数字密码").create();
                        alertDialog.show();
                    } else {
                        oldPwd = oldPayPwdView.getText().toString();
                        newPayPwdView.requestFocus();
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPayPwdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {

                    if (!PasswordUtils.checkPassword(s.toString())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        AlertDialog alertDialog = builder.setTitle("错误信息:").setMessage("只能输入6位纯数字密码").create();
                        alertDialog.show();
                    } else {
                        newPwd = newPayPwdView.getText().toString();
                        surePayPwdView.requestFocus();
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        surePayPwdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // surePwd is stored before validation, unlike in the two watchers above.
                if (s.length() == 6) {
                    surePwd = surePayPwdView.getText().toString();
                    if (!PasswordUtils.checkPassword(s.toString())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        AlertDialog alertDialog = builder.setTitle("错误信息:").setMessage("只能输入6位纯数字密码").create();
                        alertDialog.show();
                    } else {
                        // Compares with the newPwd the new-password watcher stored; if that field
                        // never passed the check, newPwd is null and equals returns false, so the
                        // mismatch dialog appears.
                        if (!surePwd.equals(newPwd)) {
                            AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("错误信息:").setMessage("两次新密码输入不一致").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                            alertDialog.show();
                        } else {
                            newPwd = newPayPwdView.getText().toString();
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only btn_sure is registered with this listener, so this branch is the only path to the
        // reset.
        if (v.getId() == R.id.btn_sure) {
            resetDealPwd();
        }
    }

    private void resetDealPwd() {
        oldPwd = oldPayPwdView.getText().toString();
        newPwd = newPayPwdView.getText().toString();
        surePwd = surePayPwdView.getText().toString();
        // The checks run in order old, new, confirm, and the first failure shows its own dialog
        // and stops everything after it.
        if (!PasswordUtils.checkPassword(oldPwd)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("错误信息:").setMessage("旧密码格式不正确").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else if (!PasswordUtils.checkPassword(newPwd)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("错误信息:").setMessage("新密码格式不正确").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else if (!PasswordUtils.checkPassword(surePwd)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("错误信息:").setMessage("确认密码格式不正确").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            // A mismatch between the new and confirm values shows a dialog instead of sending
            // anything.
            if (newPwd != null && newPwd.equals(surePwd)) {
                JSONObject params = new JSONObject();
                try {
                    // Only the hashes of the old and new passwords go out; the confirm value is
                    // never sent. If put throws, params is sent partly filled.
                    params.put("old_password", MD5Util.toMd5(oldPwd)).put("password", MD5Util.toMd5(newPwd));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ResetDealpwdRequest request = new ResetDealpwdRequest(mContext, params, new MyResponse(mContext) {
                    @Override
                    public void onMyError(int code, String message) {
                        // A server-reported failure shows the server's message and leaves the form
                        // open for correction.
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("错误信息:").setMessage(message).create();
                        alertDialog.show();
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("ss", response.toString());
                        try {
                            // Only error 0 shows the success dialog; other values show nothing,
                            // and a missing "error" key lands in the catch.
                            int errorCode = response.getInt("error");
                            if (errorCode == 0) {
                                // Both the confirm button and cancelling the dialog finish the
                                // activity, so the screen always closes after a successful change.
                                AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("提示信息:").setMessage("密码修改成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                }).create();
                                alertDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                queue.add(request);
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("错误信息:").setMessage("两次密码输入不一致").create();
                alertDialog.show();
            }
        }
    }


    private void checkDealPwd() {
        JSONObject params = new JSONObject();
        try {
            // The device id is the only parameter of the existence check.
            params.put("device_id", Const.getDeviceId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DealPasswordHasRequest request = new DealPasswordHasRequest(mContext, params, new MyResponse(mContext) {
            @Override
            public void onMyError(int code, String message) {

            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int pHas = response.getInt("is_has");
                    // getInt throws if "is_device" is absent, which skips both branches below
                    // through the catch.
                    response.getInt("is_device");
                    // no deal password yet: show the set-password screen instead
                    if (pHas == 0) {
                        // Finds the container through getView().getParent() and replaces this
                        // fragment in it with SetDealPwdFragment.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), new SetDealPwdFragment()).commit();
                    } else {
                        // Any nonzero is_has hides the overlay; both error handlers are no-ops, so
                        // on failure the overlay stays visible.
                        progress.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        queue.add(request);
    }

}
