/*
 * Carries out the first step of changing the account's phone number. It shows the current number
 * from the arguments, asks the server to send a verification code, and checks the code the user
 * types. A READ_PHONE_STATE grant, tracked in hasReadPhoneState, has to be in place before a code
 * can be requested. Each request also passes Const.getDeviceId. Sending a code starts a 90-second
 * countdown on the send button, driven by a Handler and the countdown Runnable. Once the code is
 * verified, the screen opens UpdateMobileNextFragment in OperationActivity, passes it the code and
 * finishes.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.net.ChangeMobileReqRequest;
import com.calsanex.jiayebaolibrary.net.ChangeMobileVerifyRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

/**
 * 修改手机号：向当前手机号发送验证码并校验
 */
public class UpdateMobileFragment extends BaseFragment {
    /**
     * ARG_PARAM1 carries the current phone number, which is shown on screen.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    /**
     * Only displayed, both in the header and in the tip after sending. It is not sent, because the
     * send request passes null in its place.
     */
    private String mobile_str;

    TextView tips, mobile;
    EditText verify_code;
    Button get_verify_code, save_btn;

    /**
     * Used by both requests, created in onCreate and released in onDestroy.
     */
    RequestQueue requestQueue;
    ProgressDialog dlg;

    public UpdateMobileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobile_str = getArguments().getString(ARG_PARAM1);
        }

        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
        // The permission is asked for as soon as the fragment is created, so the flag is usually
        // settled before the user taps send.
        requestReadPhoneStatePermission();

        // Each run lowers the count and reposts itself one second later while the count is still
        // above zero. Starting from 90, the button shows 89s after one second, and the 90th run,
        // 90 seconds in, re-enables it as "再次发送".
        countdown = new Runnable() {
            @Override
            public void run() {
                minute_count--;
                if (minute_count > 0) {
                    get_verify_code.setText(minute_count + "s后重新发送");
                    handler.postDelayed(this, 1000);
                } else {
                    get_verify_code.setText("再次发送");
                    get_verify_code.setEnabled(true);
                    // Restores the normal background that initVerifyBtn greyed out.
                    get_verify_code.setBackgroundResource(R.color.colorButtonBackground);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueueBuilder.release(requestQueue);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_mobile1, container, false);
        getActivity().setTitle("修改手机号");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mobile = (TextView) view.findViewById(R.id.mobile);
        verify_code = (EditText) view.findViewById(R.id.verify_code);
        get_verify_code = (Button) view.findViewById(R.id.get_verify_code);
        tips = (TextView) view.findViewById(R.id.tips);

        save_btn = (Button) view.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVerify();
            }
        });

        get_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendVerifyCode();
            }
        });

        mobile.setText("当前手机号：" + mobile_str);
        return view;
    }

    /**
     * Seconds left before resending, reset to 90 by each initVerifyBtn call.
     */
    private int minute_count = 90;
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, and the
     * countdown's text updates run there.
     */
    private Handler handler = new Handler();
    private Runnable countdown;

    /**
     * Disables the button at once so a second tap cannot post a second countdown while one is
     * running.
     */
    private void initVerifyBtn() {
        minute_count = 90;
        get_verify_code.setText(minute_count + "s后重新发送");
        get_verify_code.setEnabled(false);
        get_verify_code.setBackgroundColor(Color.parseColor("#aaaaaa"));
        handler.postDelayed(countdown, 1000);
    }

    /**
     * 发送验证码
     */
    public void onSendVerifyCode() {
        // Without the permission, no request is sent. Pressing OK in the dialog asks for the
        // permission again, and the answer arrives in onRequestPermissionsResult.
        if (!hasReadPhoneState) {
            new android.support.v7.app.AlertDialog.Builder(getContext())
                    .setMessage("请先通过系统设置允许读取手机识别码的权限")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestReadPhoneStatePermission();
                        }
                    })
                    .show();
        } else {
            // The countdown starts before the server answers, so a failed send still makes the
            // user wait out the 90 seconds before retrying.
            initVerifyBtn();
            final ProgressDialog dlg = new ProgressDialog(getContext());
            dlg.setIndeterminate(true);
            dlg.setMessage("正在发送验证码...");
            dlg.setCancelable(false);
            dlg.show();

            // Sends the user id, no phone number, and the device id. The gate above makes sure
            // READ_PHONE_STATE is held before Const.getDeviceId runs.
            ChangeMobileReqRequest changeMobileReqRequest = new ChangeMobileReqRequest(getContext(), PreferenceUtil.getUserId(getContext()), null, Const.getDeviceId(getContext()),
                    new ChangeMobileReqRequest.Response(getContext()) {
                        @Override
                        public void onResponse(int error, String message, String mobile) {
                            dlg.dismiss();
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            // The tip uses the number from the arguments, not the mobile value
                            // returned in the response.
                            tips.setText("短信验证码已发送至" + mobile_str);
                            tips.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onMyError(int code, String message) {
                            dlg.dismiss();
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A network failure only closes the dialog, and the countdown keeps
                            // running.
                            dlg.dismiss();
                        }
                    });
            requestQueue.add(changeMobileReqRequest);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Must match the request code used in requestReadPhoneStatePermission. A denial leaves
            // hasReadPhoneState false, so sending stays blocked.
            case 0x1234:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasReadPhoneState = true;
                } else {
                    Toast.makeText(getContext(), "请通过系统设置允许读取手机识别码的权限", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gates onSendVerifyCode. It becomes true once the permission is granted, or right away below
     * API 23.
     */
    private boolean hasReadPhoneState = false;

    private void requestReadPhoneStatePermission() {
        // Before API 23 there are no runtime permissions, so an install-time grant counts as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 0x1234);
            } else {
                hasReadPhoneState = true;
            }
        } else {
            hasReadPhoneState = true;
        }
    }

    public void saveVerify() {
        // Only this emptiness check trims the input. The code sent below and passed to the next
        // screen is the raw text.
        if (Strings.isNullOrEmpty(verify_code.getText().toString().trim())) {
            Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_LONG).show();
        } else {
            final ProgressDialog dlg = new ProgressDialog(getContext());
            dlg.setIndeterminate(true);
            dlg.setMessage("正在验证...");
            dlg.setCancelable(false);
            dlg.show();

            ChangeMobileVerifyRequest changeMobileVerifyRequest = new ChangeMobileVerifyRequest(getContext(), PreferenceUtil.getUserId(getContext()),
                    verify_code.getText().toString(), Const.getDeviceId(getContext()),
                    new ChangeMobileVerifyRequest.Response(getContext()) {
                        @Override
                        public void onResponse(int error, String message) {
                            // Opens the next step with the verified code under param2, then
                            // finishes so Back does not return to this screen.
                            dlg.dismiss();
                            Intent intent = new Intent(getContext(), OperationActivity.class);
                            intent.putExtra("operation_name", UpdateMobileNextFragment.class.getName());
                            Bundle bundle = new Bundle();
                            bundle.putString("param2", verify_code.getText().toString());
                            intent.putExtra("operation_params", bundle);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void onMyError(int code, String message) {
                            // A rejected code shows the server message and leaves the user here to
                            // try again.
                            dlg.dismiss();
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            dlg.dismiss();
                        }
                    });
            requestQueue.add(changeMobileVerifyRequest);
        }
    }
}
