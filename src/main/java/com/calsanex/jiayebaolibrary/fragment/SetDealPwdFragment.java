/*
 * Lets the user set a consumption password by first requesting a verification code and then
 * submitting a 6-digit password with that code. onCreateView creates a request queue, asks for the
 * READ_PHONE_STATE permission, wires both buttons and builds the countdown task. Requesting a code
 * is allowed only while hasReadPhoneState is true; it starts a 90-second countdown on the handler
 * and sends the user id and device id to the server. Submitting validates both inputs, sends the
 * MD5 hash of the password, and closes the activity only when the server answers with code 0. The
 * queue lives only as long as the view and is released in onDestroyView.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.SetDealPasswordRequest;
import com.calsanex.jiayebaolibrary.net.UpdateDealPasswordRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.MD5Util;
import com.calsanex.jiayebaolibrary.utils.PasswordUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

/**
 * 设置/修改消费密码界面。
 *
 */
public class SetDealPwdFragment extends BaseFragment {

    /**
     * Bound in initViews, so they stay null until onCreateView has run.
     */
    EditText payPwd;
    EditText verifyCode;
    Button paySure;
    Button getVerifyCode;

    Context mContext;


    //计时
    private Handler handler = new Handler();
    /**
     * Built in onCreateView; each run takes one second off minute_count and posts itself again
     * after 1000 ms while the count is still above zero.
     */
    private Runnable countdownTask;
    /**
     * Seconds left before a new code can be requested. Example: a click shows "90s后重新发送", the
     * first tick one second later shows 89, and the 90th tick reaches 0, which restores the
     * button.
     */
    private int minute_count = 90;
    /**
     * Created in onCreateView and released in onDestroyView, so requests can be queued only while
     * the view exists.
     */
    RequestQueue queue;
    /**
     * Becomes true once the permission is granted, or at once below API 23. No code here sets it
     * back to false.
     */
    private boolean hasReadPhoneState=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_set_deal_pwd, container, false);
        mContext = getContext();
        getActivity().setTitle("设置消费密码");
        queue = RequestQueueBuilder.newRequestQueue(getContext());
        // Checked before the views are wired, so the flag may already be true by the time the user
        // first clicks.
        requestReadPhoneStatePermission();

        initViews(view);

        // Must exist before any click on getVerifyCode, because onClickGetVerityCode posts this
        // runnable.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                minute_count--;
                if (minute_count > 0) {
                    getVerifyCode.setText(minute_count + "s后重新发送");
                    handler.postDelayed(this, 1000);
                } else {
                    getVerifyCode.setText("再次发送");
                    getVerifyCode.setEnabled(true);
                    getVerifyCode.setBackgroundResource(R.color.colorButtonBackground);
                }
            }
        };
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestQueueBuilder.release(queue);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked again on every start, so a permission granted in the system settings while the
        // screen was hidden sets the flag.
        requestReadPhoneStatePermission();
    }

    private void initViews(View view) {
        payPwd = (EditText) view.findViewById(R.id.pay_pwd);
        verifyCode = (EditText) view.findViewById(R.id.verify_code);
        paySure = (Button) view.findViewById(R.id.pay_sure);
        getVerifyCode = (Button) view.findViewById(R.id.get_verify_code);

        paySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPaySure();
            }
        });
        getVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGetVerityCode();
            }
        });
    }

    /**
     * 确定设置密码的时候
     */
    public void onClickPaySure() {
        // Disabled so a second tap cannot send a duplicate request; each validation branch and
        // each server callback enables it again.
        paySure.setEnabled(false);
        String pwd = payPwd.getText().toString().trim();
        String code = verifyCode.getText().toString().trim();
        if (!PasswordUtils.checkPassword(pwd)) {
            Toast.makeText(getContext(), "请输入6位数字密码", Toast.LENGTH_LONG).show();
            paySure.setEnabled(true);
        } else if (code == null || "".equals(code)) {
            Toast.makeText(getContext(), "请输入正确的验证码", Toast.LENGTH_LONG).show();
            paySure.setEnabled(true);
        } else {
            //提交服务器，修改密码。
            SetDealPasswordRequest request = new SetDealPasswordRequest(getContext(),
                    PreferenceUtil.getUserId(getContext()),
                    Const.getDeviceId(getContext()),
                    Const.getDeviceName(),
                    code,
                    MD5Util.toMd5(pwd),
                    new SetDealPasswordRequest.Response(getContext()) {
                @Override
                public void onResponse(int code, String msg) {
                    paySure.setEnabled(true);
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    // Only code 0 closes the screen. Any other code shows the server message and
                    // leaves the form open for another try.
                    if (code == 0) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onMyError(int code, String message) {
                    paySure.setEnabled(true);
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    // A server-side error marks the result as canceled, but the activity stays
                    // open.
                    getActivity().setResult(Activity.RESULT_CANCELED);

                }

                @Override
                public void onError(VolleyError error) {
                    // A network error shows no toast; the only visible effect is that the button
                    // is enabled again.
                    paySure.setEnabled(true);
                    getActivity().setResult(Activity.RESULT_CANCELED);

                }
            });
            queue.add(request);
        }
    }

    public void onClickGetVerityCode() {
        // Without the permission, no countdown starts and no request is sent; the dialog's button
        // asks for the permission again.
        if(!hasReadPhoneState){
            new AlertDialog.Builder(getContext()).setMessage("请先通过系统设置允许读取手机识别码的权限")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestReadPhoneStatePermission();
                }
            }).show();
            return;
        }
        verifyCode.requestFocus();
        // Reset so that a click after the countdown has expired starts a full 90 seconds again.
        minute_count = 90;
        getVerifyCode.setText(minute_count + "s后重新发送");
        getVerifyCode.setEnabled(false);
        getVerifyCode.setBackgroundColor(Color.parseColor("#aaaaaa"));
        // The first tick comes after one second. The button stays disabled until the countdown
        // ends, whatever the server answers.
        handler.postDelayed(countdownTask, 1000);

        //向服务器请求发送验证码。
        UpdateDealPasswordRequest request = new UpdateDealPasswordRequest(getContext(),
                PreferenceUtil.getUserId(getContext()),
                Const.getDeviceId(getContext()),
                new UpdateDealPasswordRequest.Response(getContext()) {
            @Override
            public void onResponse(int code, String msg, String mobile) {
                // The server message is shown whatever the code is; the countdown keeps running
                // either way.
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onMyError(int code, String message) {

                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                getActivity().setResult(Activity.RESULT_CANCELED);

            }

            @Override
            public void onError(VolleyError error) {
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
        });
        queue.add(request);
    }

    /**
     * 请求读取手机识别码的权限
     */
    private void requestReadPhoneStatePermission() {
        // Runtime permissions apply from API 23 (M) onward; older versions grant them at install
        // time, so the flag is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);

            // When not granted, the system dialog is shown and the flag stays false until a grant
            // is reported with request code 0x1234.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有读取手机识别码的权限，申请。
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE},
                        0x1234);

            } else {
                hasReadPhoneState=true;
            }
        } else {
            hasReadPhoneState=true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reacts only to the 0x1234 code used in requestReadPhoneStatePermission; other request
        // codes are ignored.
        if (requestCode == 0x1234) {
            // An empty result array, as for an interrupted request, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasReadPhoneState=true;
            } else {
                Toast.makeText(getContext(), "请通过系统设置允许读取手机识别码的权限", Toast.LENGTH_LONG).show();
            }
        }
    }
}
