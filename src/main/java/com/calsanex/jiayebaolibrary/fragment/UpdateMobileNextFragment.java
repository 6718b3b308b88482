/*
 * Handles the second step of changing the account's phone number: the user types a new number,
 * asks for an SMS code, then submits it together with the code passed in from the previous step.
 * onCreate builds a Volley request queue, asks for the READ_PHONE_STATE permission and prepares a
 * countdown runnable that the shared Handler posts again each second; onDestroy releases the
 * queue. onSendVerifyCode runs only once hasReadPhoneState has been set by
 * requestReadPhoneStatePermission or onRequestPermissionsResult; it starts the countdown and sends
 * ChangeMobileReqRequest. saveMobile sends ChangeMobileRequest and, on success, posts an
 * UpdateMobile event and finishes the host activity.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.event.UpdateMobile;
import com.calsanex.jiayebaolibrary.net.ChangeMobileReqRequest;
import com.calsanex.jiayebaolibrary.net.ChangeMobileRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

public class UpdateMobileNextFragment extends BaseFragment {
    /**
     * Argument keys read in onCreate; the value under ARG_PARAM2 is the verification code from the
     * previous step, which saveMobile sends as old_verify_code.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    private String mParam1;

    EditText mobile, verify_code;
    Button get_verify_code, save_btn;
    TextView tips;

    /**
     * Seconds left before the send button is enabled again; onSendVerifyCode resets it to 90 and
     * each run of countdownRunnable lowers it by one.
     */
    private int minute_count = 90;
    private Runnable countdownRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them old_verify_code stays null and is passed that way
        // to ChangeMobileRequest.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            old_verify_code = getArguments().getString(ARG_PARAM2);
        }
        // One queue per fragment instance, shared by both requests and released in onDestroy.
        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());

        // Asked for up front so that hasReadPhoneState can be set before the user taps send; when
        // the system must ask the user, the answer arrives later in onRequestPermissionsResult.
        requestReadPhoneStatePermission();

        // Each run lowers the count first and posts itself again only while time remains. Starting
        // from 90, the label reads 89s, 88s and so on down to 1s. On the 90th run the count
        // reaches 0, and the button gets its resend text, is enabled and has its normal background
        // restored.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                minute_count--;
                if(minute_count > 0) {
                    get_verify_code.setText(minute_count + "s后重新发送");
                    handler.postDelayed(this, 1000);
                }else{
                    get_verify_code.setText("再次发送");
                    get_verify_code.setEnabled(true);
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
        View view = inflater.inflate(R.layout.fragment_update_mobile2, container, false);

        getActivity().setTitle("修改手机号");
        // Keeps the soft keyboard hidden when the screen first opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mobile = (EditText) view.findViewById(R.id.mobile);
        verify_code = (EditText) view.findViewById(R.id.verify_code);
        get_verify_code = (Button) view.findViewById(R.id.get_verify_code);
        tips = (TextView) view.findViewById(R.id.tips);

        save_btn = (Button) view.findViewById(R.id.save_btn);

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMobile();
            }
        });

        get_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendVerifyCode();
            }
        });
        return view;
    }

    private String phone;

    /**
     * Checks run in a fixed order before any network call: an empty number, then an empty code,
     * then the 11-digit format. Each failed check shows its own toast and stops.
     */
    public void saveMobile(){
        if(Strings.isNullOrEmpty(mobile.getText().toString().trim())){
            Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_LONG).show();
            return;
        }

        // Unlike the number, the code is not trimmed, so a code made only of spaces passes this
        // check.
        if(Strings.isNullOrEmpty(verify_code.getText().toString())){
            Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_LONG).show();
            return;
        }

        phone = mobile.getText().toString().trim();
        if(checkPhoneNum(phone)) {
            final ProgressDialog dlg = new ProgressDialog(getContext());
            dlg.setIndeterminate(true);
            dlg.setMessage("正在修改..");
            dlg.setCancelable(false);
            dlg.show();
            // Sends the user id, the new number, the device id, the previous step's code and the
            // newly typed code. The dialog cannot be cancelled, so each of the three callbacks
            // dismisses it.
            ChangeMobileRequest changeMobileRequest = new ChangeMobileRequest(getContext(), PreferenceUtil.getUserId(getContext()), phone, Const.getDeviceId(getContext()), old_verify_code, verify_code.getText().toString(), new ChangeMobileRequest.Response(getContext()) {
                @Override
                public void onResponse(int code, String msg, String phone) {
                    dlg.dismiss();
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    // Subscribers learn the number reported back in the callback's phone
                    // parameter, not the text in the input field.
                    EventBus.getDefault().post(new UpdateMobile(phone));

                    getActivity().finish();
                }

                @Override
                public void onMyError(int code, String msg) {
                    dlg.dismiss();
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    // On failure the activity stays open so the user can retry; RESULT_CANCELED is only
                    // set here and in onError.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }

                @Override
                public void onError(VolleyError error) {
                    // A network failure shows no toast; the dialog is closed and the result is
                    // marked cancelled.
                    dlg.dismiss();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
            });
            requestQueue.add(changeMobileRequest);
        }else{
            Toast.makeText(getContext(), "请输入标准的11位手机号码", Toast.LENGTH_LONG).show();
        }
    }

    private boolean hasReadPhoneState = false;

    public UpdateMobileNextFragment() {
    }

    private Handler handler = new Handler();

    /**
     * Sending waits until hasReadPhoneState is true; the dialog's button runs the permission
     * request again instead of sending.
     */
    public void onSendVerifyCode(){
        if(!hasReadPhoneState){
            new AlertDialog.Builder(getContext()).setMessage("请先通过系统设置允许读取手机识别码的权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestReadPhoneStatePermission();
                }
            }).show();
            return;
        }

        // Stored in the field so the success callback's tip can name the number the code was sent
        // to.
        phone = mobile.getText().toString().trim();

       if(Strings.isNullOrEmpty(phone)){
           Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_LONG).show();
           return;
       }

        if(checkPhoneNum(phone)) {
            final ProgressDialog dlg = new ProgressDialog(getContext());
            dlg.setIndeterminate(true);
            dlg.setMessage("正在发送验证码...");
            dlg.setCancelable(false);
            dlg.show();

            verify_code.requestFocus();

            // The countdown starts before the request is sent and is not stopped by either failure
            // callback, so the button stays disabled for the full 90 seconds in every case.
            minute_count = 90;
            get_verify_code.setText(minute_count + "s后重新发送");
            get_verify_code.setEnabled(false);
            get_verify_code.setBackgroundColor(Color.parseColor("#aaaaaa"));
            // The label already reads 90s from the line above, so the first tick comes one second
            // later and shows 89s.
            handler.postDelayed(countdownRunnable, 1000);

            ChangeMobileReqRequest changeMobileReqRequest = new ChangeMobileReqRequest(getContext(), PreferenceUtil.getUserId(getContext()), phone, Const.getDeviceId(getContext()), new ChangeMobileReqRequest.Response(getContext()) {
                @Override
                public void onResponse(int code, String msg, String phone) {
                    dlg.dismiss();
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    tips.setVisibility(View.VISIBLE);
                    // Qualified with the outer class to read the field phone, because the
                    // callback's parameter has the same name.
                    tips.setText("短信验证码已发送至"+UpdateMobileNextFragment.this.phone);
                }

                @Override
                public void onMyError(int code, String msg) {
                    dlg.dismiss();
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(VolleyError error) {
                    dlg.dismiss();
                }
            });
            requestQueue.add(changeMobileReqRequest);
        }else{
            Toast.makeText(getContext(), "请输入标准的11位手机号码", Toast.LENGTH_LONG).show();
        }
    }

    RequestQueue requestQueue;

    /**
     * Accepts only strings of exactly 11 characters whose first character is '1'. The other ten
     * characters are not checked to be digits. Both callers pass trimmed input that has already
     * been checked for emptiness, so substring never sees an empty string.
     */
    private boolean checkPhoneNum(String num) {
        if (num.length() != 11 || !"1".equals(num.substring(0, 1))) {
            return false;
        }
        return true;
    }

    ProgressDialog dlg;
    private String old_verify_code;

    /**
     * Handles the answer to the request made in requestReadPhoneStatePermission. A denial, or an
     * empty result array, only shows a toast and leaves hasReadPhoneState false, so
     * onSendVerifyCode keeps showing its prompt.
     */
    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (code){
            // 0x1234 must match the request code used in requestReadPhoneStatePermission, or the
            // result is ignored.
            case 0x1234:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    hasReadPhoneState = true;
                }else{
                    Toast.makeText(getContext(), "请通过系统设置允许读取手机识别码的权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Below Android M, permissions are granted at install time, so the flag is set directly. From
     * M on, the flag is set here only if the permission is already granted; otherwise the request
     * is started and the outcome is handled in onRequestPermissionsResult.
     */
    private void requestReadPhoneStatePermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);
            if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 0x1234);
            } else {
                hasReadPhoneState = true;
            }
        }else{
            hasReadPhoneState = true;
        }
    }
}
