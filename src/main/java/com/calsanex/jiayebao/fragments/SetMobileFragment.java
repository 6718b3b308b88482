/*
 * Collects a mobile number and a verification code, then logs in with them. onCreateView binds the
 * views, asks for the phone-state permission, and builds the request queue and the countdown.
 * onSendVerifyCode checks the permission and the number, starts a 90-second countdown on the send
 * button and queues a VerifyCodeRequest. onClickSubmit checks the number and a 5-character code,
 * then queues a LoginRequest; on success it stores the id and token and opens the main screen.
 * onDestroyView stops the countdown and releases the queue, so the handlers only work between
 * those two calls.
 */
package com.calsanex.jiayebao.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.calsanex.jiayebao.AuthAndCarInfoActivity;
import com.calsanex.jiayebao.MainActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.LoginRequest;
import com.calsanex.jiayebaolibrary.net.VerifyCodeRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SetMobileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SetMobileFragment extends BaseFragment {
    // the fragment initialization parameters
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    @BindView(R.id.mobile)         EditText        mobile;
    @BindView(R.id.verify_code)    EditText        verify_code;
    @BindView(R.id.get_verify_code)Button          get_verify_code;

    /**
     * Created in onCreateView and released in onDestroyView; both click handlers add to it, so it
     * is only usable while the view exists.
     */
    RequestQueue requestQueue  = null;

    private String mParam1;
    private String mParam2;

    private String phone;
    /**
     * Seconds left before the send button is re-enabled; reset to 90 on each send and decremented
     * once per second by countdownRunnable.
     */
    private int minute_count = 90;

    private Runnable countdownRunnable;
    /**
     * Handler() attaches to the looper of the thread that constructs the fragment; countdown ticks
     * run there and touch the button.
     */
    private Handler handler = new Handler();

    /**
     * Gates onSendVerifyCode. It is set true when the permission is already granted, when it is
     * granted later, or on releases before Android 6.0, which have no runtime prompt.
     */
    private boolean hasReadPhoneState = false;


    public SetMobileFragment() {
        // Required empty public constructor
    }

    public static SetMobileFragment newInstance(String param1, String param2) {
        SetMobileFragment fragment = new SetMobileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_set_mobile, container, false);
        // Must run before the runnable below or any click handler, since they use the bound
        // mobile, verify_code and get_verify_code fields.
        ButterKnife.bind(this,view);

        getActivity().setTitle("更换手机号");
        requestReadPhoneStatePermission();

        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Pre-decrement: starting from 90, ticks 1 to 89 show 89 down to 1. Tick 90 makes
                // it 0 and re-enables the button, about 90 seconds after the send.
                if(--minute_count>0){
                    get_verify_code.setText(minute_count+"s后重新发送");
                    // Re-posts itself, so the countdown continues until minute_count reaches zero
                    // or onDestroyView removes it.
                    handler.postDelayed(this, 1000);
                }else{
                    get_verify_code.setText("再次发送");
                    get_verify_code.setEnabled(true);
                    get_verify_code.setBackgroundResource(R.color.colorButtonBackground);
                }
            }
        };

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending tick, which would otherwise update a button that no longer belongs to a
        // live view.
        handler.removeCallbacks(countdownRunnable);
        RequestQueueBuilder.release(requestQueue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void requestReadPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.READ_PHONE_STATE);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                // The request code must match the one checked in onRequestPermissionsResult; until
                // that result arrives, hasReadPhoneState stays false.
                ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 0x1234);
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
            // An empty grantResults, as when the prompt is cancelled, counts as denied and leaves
            // the flag false.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasReadPhoneState = true;
            } else {
                Toast.makeText(getContext(), "请通过系统设置允许读取手机识别码的权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.get_verify_code)
    public void onSendVerifyCode(){
        if (!hasReadPhoneState) {
            new AlertDialog.Builder(getContext()).setMessage("请先通过系统设置允许读取手机识别码的权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pressing the dialog button asks again, so the user can grant the permission
                    // and then tap send once more.
                    requestReadPhoneStatePermission();
                }
            }).show();

        } else if(Strings.isNullOrEmpty(mobile.getText().toString())) {
            Toast.makeText(getContext(), "请输入标准的11位手机号码", Toast.LENGTH_LONG).show();
        } else {
            // The empty check above uses the untrimmed text, so a whitespace-only entry gets here,
            // trims to an empty string and is rejected by checkPhoneNum.
            phone = mobile.getText().toString().trim();
            if(checkPhoneNum(phone)){
                minute_count = 90;
                get_verify_code.setText(minute_count+"s后重新发送");
                // Disabling the button blocks another send until countdownRunnable re-enables it
                // after the countdown.
                get_verify_code.setEnabled(false);
                get_verify_code.setBackgroundColor(Color.parseColor("#aaaaaa"));

                // Waits one second so the first tick changes the label from 90 to 89.
                handler.postDelayed(countdownRunnable, 1000);

                // The device id goes with the phone number. A response or an onMyError error shows
                // its message, and both error paths mark the host activity's result as cancelled
                // while the countdown keeps running.
                VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest(getContext(), phone, Const.getDeviceId(getContext()), new VerifyCodeRequest.Response(getContext()) {
                    @Override
                    public void onResponse(String result, String message) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onMyError(int errorCode, String errorMessage) {
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }
                });
                requestQueue.add(verifyCodeRequest);
            }else{
                Toast.makeText(getContext(), "请输入标准的11位手机号码", Toast.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.do_submit)
    public void onClickSubmit() {
        if(Strings.isNullOrEmpty(mobile.getText().toString())){
            Toast.makeText(getContext(), "请输入标准的11位手机号码", Toast.LENGTH_LONG).show();
        } else if(Strings.isNullOrEmpty(verify_code.getText().toString())){
            Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_LONG).show();
        } else{
            phone = mobile.getText().toString().trim();
            if(checkPhoneNum(phone)){
                // Only a length of exactly 5 is checked locally; any other length shows a toast
                // without sending.
                if(verify_code.getText().toString().length()==5){
                    // The code is sent as typed, untrimmed, while the phone number is trimmed.
                    LoginRequest loginRequest = new LoginRequest(getContext(), phone, verify_code.getText().toString(), Const.getDeviceId(getContext()), new LoginRequest.Response(getContext()) {
                        @Override
                        public void onResponse(String result, String token, boolean is_new_user) {
                            // Every request sends the stored token. A former user's cached name
                            // must not show for this one.
                            PreferenceUtil.setUserId(getContext(), result);
                            PreferenceUtil.setUserToken(getContext(), token);
                            PreferenceUtil.setUserName(getContext(), "");
                            Intent main = new Intent(getContext(), MainActivity.class);
                            if (is_new_user) {
                                // The first-time profile finishes itself when saved; the main
                                // screen below it then shows.
                                getActivity().startActivities(new Intent[]{main, new Intent(getContext(), AuthAndCarInfoActivity.class)});
                            } else {
                                startActivity(main);
                            }
                            // Ends the host activity in both branches, so going back from the main
                            // screen does not return here.
                            getActivity().finish();
                        }

                        @Override
                        public void onMyError(int errorCode, String errorMessage) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                            getActivity().setResult(Activity.RESULT_CANCELED);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A network-level failure sets the cancelled result without a toast,
                            // unlike onMyError.
                            getActivity().setResult(Activity.RESULT_CANCELED);
                        }
                    });
                    requestQueue.add(loginRequest);
                }else{
                    Toast.makeText(getContext(), "验证码不正确", Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(getContext(), "请输入标准的11位手机号码", Toast.LENGTH_LONG).show();
            }
        }

    }

    private boolean checkPhoneNum(String phoneNum){
        // Requires eleven characters starting with '1': "12345678901" passes, while "22345678901"
        // or a 10-character entry fails. The && stops before substring, so an empty string returns
        // false instead of throwing.
        return   phoneNum.length()==11 && "1".equals(phoneNum.substring(0,1));
    }
}
