/*
 * Authorizes this device for the stored user in two steps. A tap on getVerifyCode sends an
 * UpdateDealPasswordRequest with the user and device IDs and starts a 90-second countdown on that
 * button. paySure then sends the entered code and the device ID in an AddDeviceRequest. Requesting
 * a code is blocked until hasReadPhoneState is true; that flag follows the READ_PHONE_STATE
 * permission, which is asked for when the view is created. One Volley queue, tied to the view's
 * lifetime, carries both requests, and success shows a dialog and finishes the activity.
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
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.net.AddDeviceRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.UpdateDealPasswordRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PasswordUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceFragment extends BaseFragment {
    EditText verifyCode;
    Button getVerifyCode;
    Button paySure;
    private Handler handler = new Handler();
    private Runnable countdown;
    /**
     * Seconds left on the resend countdown; reset to 90 on each code request and lowered by one on
     * each tick of countdown.
     */
    private int minute_count = 90;
    /**
     * Context captured in onCreateView and used by the paySure request and its callbacks.
     */
    Context mContext;
    RequestQueue queue;
    /**
     * True once READ_PHONE_STATE is known to be granted; it gates onClickGetVerityCode and is
     * never set back to false.
     */
    private boolean hasReadPhoneState = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_device, container, false);
        mContext = getContext();
        getActivity().setTitle("设置消费密码");

        // Created here and released in onDestroyView, so each newly created view gets its own
        // queue.
        queue = RequestQueueBuilder.newRequestQueue(getContext());

        requestReadPhoneStatePermission();

        initViews(view);
        // Ticks once a second through handler. Starting from 90, the first tick shows 89s and
        // posts itself again; the tick that brings the count to 0 shows the resend text and
        // enables the button again, about 90 seconds after the tap, without posting again.
        countdown = new Runnable() {
            @Override
            public void run() {
                minute_count--;
                if (minute_count > 0) {
                    getVerifyCode.setText(minute_count + "s" + "后重新发送");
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

    private void initViews(View view) {
        verifyCode = (EditText) view.findViewById(R.id.verify_code);
        getVerifyCode = (Button) view.findViewById(R.id.get_verify_code);
        paySure = (Button) view.findViewById(R.id.pay_sure);

        getVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGetVerityCode();
            }
        });
        paySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPaySure();
            }
        });
    }


    /**
     * Without the permission flag it only offers to ask again and returns. Otherwise it starts the
     * countdown before sending the request, and the button stays disabled for the full count
     * whether the request succeeds or fails.
     */
    public void onClickGetVerityCode() {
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
            return;
        }

        verifyCode.requestFocus();
        minute_count = 90;
        getVerifyCode.setText(minute_count + "s" + "后重新发送");
        getVerifyCode.setEnabled(false);
        getVerifyCode.setBackgroundColor(Color.parseColor("#aaaaaa"));
        handler.postDelayed(countdown, 1000);
        // Errors only show a toast or set RESULT_CANCELED; the activity stays open, so the user
        // can ask again once the countdown ends.
        UpdateDealPasswordRequest updateDealPasswordRequest = new UpdateDealPasswordRequest(getContext(), PreferenceUtil.getUserId(getContext()), Const.getDeviceId(getContext()), new UpdateDealPasswordRequest.Response(getContext()) {
            @Override
            public void onResponse(int code, String msg, String mobile) {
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
        queue.add(updateDealPasswordRequest);
    }

    public void onClickPaySure() {
        // Disabled at once to block double submits. A validation failure or a failed request
        // enables it again.
        paySure.setEnabled(false);

        String verify_code = verifyCode.getText().toString().trim();
        if (!PasswordUtils.checkPassword(verify_code)) {
            Toast.makeText(getContext(), "请输入正确的验证码", Toast.LENGTH_LONG).show();
            paySure.setEnabled(true);
            return;
        }


        // Carries the same device ID that the code request sent, so the server can pair the code
        // with this device.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("verify_code", verify_code).
                    put("device_id", Const.getDeviceId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A successful response gives feedback, then the activity finishes. A refusal shows the
        // server's message; after any failure paySure is enabled again for a retry.
        AddDeviceRequest addDeviceRequest =new AddDeviceRequest(mContext, jsonObject, new MyResponse(mContext) {
            @Override
            public void onMyError(int code, String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                paySure.setEnabled(true);
            }

            @Override
            public void onResponse(JSONObject response) {
                // The confirmation dialog is built on mContext and shown just before the activity
                // finishes.
                new AlertDialog.Builder(mContext).setTitle("提示信息:").setMessage("设备已授权").create().show();
                getActivity().finish();
            }

            @Override
            public void onError(VolleyError error) {
                paySure.setEnabled(true);
            }
        });

        queue.add(addDeviceRequest);

    }

    /**
     * On API 23 and up this checks the runtime grant and asks for it when missing; the flag is set
     * only once the grant is confirmed, either here or in onRequestPermissionsResult. Older
     * versions grant the permission at install, so the flag is set at once.
     */
    private void requestReadPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);

            if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                // The request code 0x1234 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        0x1234
                );
            } else {
                hasReadPhoneState = true;
            }
        } else {
            hasReadPhoneState = true;
        }
    }

    /**
     * A denial leaves hasReadPhoneState false and shows a toast; a later tap on getVerifyCode
     * offers to ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0x1234) {
            // an interrupted permission request delivers an empty result array
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasReadPhoneState = true;
            } else {
                Toast.makeText(getContext(), "请通过系统设置允许读取手机识别码的权限", Toast.LENGTH_LONG).show();
            }
        }
    }
}
