/*
 * Lets the user authorize the current device using an SMS verification code. On creation and on
 * each start it checks READ_PHONE_STATE, and the result sets hasReadPhoneState, which gates the
 * code button. Requesting a code sends the stored user id and the device id, disables the button
 * and starts a 90-second countdown. Submitting sends the entered code with the device id. Both
 * requests go through one Volley queue, created in onCreate and released in onDestroy, and
 * outcomes reach the host activity through setResult and finish.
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
import android.support.annotation.Nullable;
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
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.net.AuthorizeDeviceRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.UpdateDealPasswordRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeDeviceFragment extends BaseFragment {
    EditText verifyCode;
    Button paySure;
    Context mContext;
    Button getVerifyCode;
    /**
     * Schedules the countdown runnable; each tick reposts itself here while seconds remain.
     */
    private Handler handler = new Handler();
    private Runnable countdown;
    /**
     * Seconds left before the code can be requested again; reset to 90 on every request, and
     * shared between the click handler and the countdown runnable.
     */
    private int minute_count = 90;
    RequestQueue queue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The same queue serves the verification-code request and the authorize request, so it
        // must exist before any click handler runs.
        queue = RequestQueueBuilder.newRequestQueue(getContext());
        // Runs again in onStart, so a permission granted in system settings sets the flag once the
        // user returns to this screen.
        requestReadPhoneStatePermission();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authorize_deivce, container, false);
        getActivity().setTitle("增加授权设备");
        initViews(view);
        // Counts the resend button down once per second, then re-enables it
        countdown = new Runnable() {
            @Override
            public void run() {
                // Decrements before testing, so 90 seconds pass between the click and re-enabling:
                // text shows 90, then 89 after one second, and so on; the tick that reaches 0
                // restores the button.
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
    public void onStart() {
        super.onStart();
        requestReadPhoneStatePermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here to pair with its creation in onCreate; requests added after this point
        // have no live queue.
        RequestQueueBuilder.release(queue);
    }

    private void initViews(View view) {
        verifyCode = (EditText) view.findViewById(R.id.verify_code);
        paySure = (Button) view.findViewById(R.id.pay_sure);
        getVerifyCode = (Button)view.findViewById(R.id.get_verify_code);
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

    public void onClickPaySure() {
        // Trimmed first, so input made only of spaces counts as empty and gets the prompt dialog
        // instead of a request.
        String code = verifyCode.getText().toString().trim();
        if (Strings.isNullOrEmpty(code)) {
            new AlertDialog.Builder(mContext).setTitle("提示信息:").setMessage("请输入正确的短信验证码").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    verifyCode.requestFocus();
                }
            }).create().show();
        } else {
            JSONObject params = new JSONObject();
            try {
                // A JSONException here is only printed; the request below is still sent with
                // whatever fields were put before the failure.
                params.put("verify_code", code).put("device_id", Const.getDeviceId(mContext)).put("device_name", Const.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AuthorizeDeviceRequest request = new AuthorizeDeviceRequest(mContext, params, new MyResponse(mContext) {
                @Override
                public void onMyError(int code, String message) {
                    // Server-reported errors keep the screen open and only mark the result as
                    // cancelled once the dialog is confirmed.
                    new AlertDialog.Builder(mContext)
                            .setTitle("错误信息：")
                            .setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().setResult(Activity.RESULT_CANCELED);
                                }
                            }).create().show();
                }

                @Override
                public void onError(VolleyError error) {
                    // Network failures give no message; they only set a cancelled result.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }

                @Override
                public void onResponse(final JSONObject response) {
                    try {
                        // Only error == 0 shows a dialog; any other value in a normal response
                        // leaves the screen unchanged. A missing key throws, and the exception is
                        // only printed.
                        if (response.getInt("error") == 0) {
                            new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage(response.getString("message")).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            }).create().show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            queue.add(request);
        }
    }

    public void onClickGetVerityCode() {
        // Without the permission no code is requested; confirming the dialog re-runs the check,
        // which can show the system prompt again.
        if (!hasReadPhoneState) {
            new AlertDialog.Builder(getContext())
                    .setMessage("请先通过系统设置允许读取手机识别码的权限")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestReadPhoneStatePermission();
                        }
                    })
                    .show();
        } else {
            verifyCode.requestFocus();
            // Reset before posting, so each new request starts the countdown at 90 seconds. The
            // button stays disabled until the countdown ends, so only one countdown is pending at
            // a time.
            minute_count = 90;
            getVerifyCode.setText(minute_count + "s后重新发送");
            getVerifyCode.setEnabled(false);
            getVerifyCode.setBackgroundColor(Color.parseColor("#aaaaaa"));
            // The countdown starts before the request is queued and runs to its end whatever the
            // server answers.
            handler.postDelayed(countdown, 1000);
            UpdateDealPasswordRequest request = new UpdateDealPasswordRequest(getContext(), PreferenceUtil.getUserId(getContext()), Const.getDeviceId(getContext()), new UpdateDealPasswordRequest.Response(getContext()) {


                @Override
                public void onResponse(int code, String msg, String mobile) {
                    // The server message is shown as-is, on success and on server-reported failure
                    // alike.
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                }


                @Override
                public void onMyError(int code, String message) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    // A failed code request also marks the activity result as cancelled, even
                    // though the user can still retry from this screen.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }

                @Override
                public void onError(VolleyError error) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }

            });
            queue.add(request);
        }
    }
    /**
     * Set to true by the permission check or by a granted result; nothing shown here sets it back
     * to false.
     */
    private boolean hasReadPhoneState = false;
    private void requestReadPhoneStatePermission() {
        // Below Android M the permission is granted at install time, so the flag is set without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                // This request code must match the one tested in onRequestPermissionsResult; the
                // flag stays false until a granted result or a later check arrives.
                ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.READ_PHONE_STATE }, 0x1234);
            } else {
                hasReadPhoneState = true;
            }
        } else {
            hasReadPhoneState = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0x1234) {
            // An empty result array, as when the request is interrupted, is treated like a denial
            // and produces the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasReadPhoneState = true;
            } else {
                Toast.makeText(getContext(), "请通过系统设置允许读取手机识别码的权限", Toast.LENGTH_LONG).show();
            }
        }
    }

}
