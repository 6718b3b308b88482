/*
 * Resets the logged-in user's deal password from a form that holds an identity number, a new
 * password and a verification code. On creation the fragment asks for the phone-state permission,
 * starts a user-info request whose is_enterprise flag decides how the identity field is checked,
 * and prepares a 90-second countdown. A valid password unlocks both buttons. The code button
 * requests a code and starts the countdown, and the confirm button validates the form and posts it
 * with the password MD5-hashed. All three requests share one Volley queue, built in onCreate and
 * released in onDestroy, and outcomes are reported through the host activity's result code.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.calsanex.jiayebaolibrary.net.ForgetDealPwdRequest;
import com.calsanex.jiayebaolibrary.net.UpdateDealPasswordRequest;
import com.calsanex.jiayebaolibrary.net.UserInfoGetRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.MD5Util;
import com.calsanex.jiayebaolibrary.utils.PasswordUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the form and all network calls. The view fields are null until onCreateView runs, so
 * callbacks that can fire earlier must check them.
 */
public class ForgetDealPwdFragment extends Fragment {

    /**
     * Shared by the user-info, code and reset requests. It exists from onCreate until onDestroy
     * releases it.
     */
    RequestQueue queue;
    Context mContext;

    Button sureBtn;
    EditText idCodeET;
    EditText payCodeET;
    EditText verifyCodeET;
    Button getVerifyCodeBtn;

    /***请求验证码倒计时
     *
     */
    private int minute_count = 90;
    /**
     * Created in onCreate on the main thread, so the countdown runnable it posts can update views
     * directly. countdown ticks once per second by re-posting itself while minute_count stays
     * above zero.
     */
    Handler mHandler;
    Runnable countdown;

    /**
     * Gates onClickGetVerityCode. It becomes true only below API 23, when the permission is
     * already granted, or when the permission callback reports a grant.
     */
    private boolean hasReadPhoneState = false;

    /**
     * 0 means a personal user and any other value an enterprise user. It stays 0 until the
     * user-info response arrives, so a submit before then is validated as personal.
     */
    private int isEnterprise = 0;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public ForgetDealPwdFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Must run before isEnterpriseUser, which adds its request to this queue.
        queue = RequestQueueBuilder.newRequestQueue(mContext);
        // 请求READ_PHONE_STATE权限
        requestReadPhoneStatePermission();
        // Created before countdown is defined and before any click can post it.
        mHandler = new Handler();
        /**判断登录用户是个人用户还是企业用户
         *
         * */
        isEnterpriseUser();

        // Each run decrements first. Starting from 90, the first tick, one second after the click,
        // shows 89, and the 90th tick reaches 0 and re-enables the button, so the wait is about 90
        // seconds.
        countdown = new Runnable() {
            @Override
            public void run() {
                minute_count--;
                if(minute_count>0){
                    // getVerifyCodeBtn is assigned in initViews. The runnable is only posted from
                    // onClickGetVerityCode, after the view exists.
                    getVerifyCodeBtn.setText(minute_count+"s后重新发送");
                    mHandler.postDelayed(this,1000);
                }else {
                    getVerifyCodeBtn.setText("再次发送");
                    getVerifyCodeBtn.setEnabled(true);
                    // Restores the enabled look that onClickGetVerityCode replaced with a grey
                    // colour.
                    getVerifyCodeBtn.setBackgroundResource(R.color.colorButtonBackground);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forget_deal_pwd,container,false);
        // Changes the host activity's title, not a title owned by the fragment.
        getActivity().setTitle("忘记密码");
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        idCodeET = (EditText) view.findViewById(R.id.et_id_code);

        payCodeET = (EditText) view.findViewById(R.id.et_pay_pwd);
        verifyCodeET = (EditText) view.findViewById(R.id.et_verify_code);
        getVerifyCodeBtn = (Button) view.findViewById(R.id.btn_get_verify_code);
        sureBtn = (Button) view.findViewById(R.id.btn_sure);

        // Both buttons start disabled and stay so until the password field holds a valid password.
        getVerifyCodeBtn.setEnabled(false);
        getVerifyCodeBtn.setBackgroundResource(R.color.color_disable);
        sureBtn.setEnabled(false);
        sureBtn.setBackgroundResource(R.color.color_disable);

        payCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requires exactly 6 characters and a pass from PasswordUtils.checkPassword. For
                // example, typing a fifth character keeps both buttons disabled, a sixth triggers
                // the check, and deleting one disables them again.
                if(s.length() ==6&&PasswordUtils.checkPassword(s.toString())) {
                    getVerifyCodeBtn.setEnabled(true);
                    getVerifyCodeBtn.setBackgroundResource(R.color.colorButtonBackground);
                    sureBtn.setEnabled(true);
                    sureBtn.setBackgroundResource(R.color.colorButtonBackground);
                }else {
                    getVerifyCodeBtn.setEnabled(false);
                    getVerifyCodeBtn.setBackgroundResource(R.color.color_disable);
                    sureBtn.setEnabled(false);
                    sureBtn.setBackgroundResource(R.color.color_disable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getVerifyCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGetVerityCode();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPaySure();
            }
        });
    }

    public void onClickPaySure(){
        // The identity number is trimmed and uppercased before it is both validated and sent, so
        // the server always receives uppercase letters.
        String id = idCodeET.getText().toString().trim().toUpperCase();
        String pwd = payCodeET.getText().toString().trim();
        final String code = verifyCodeET.getText().toString().trim();

        // Personal users need exactly 18 characters; enterprise users only need a non-empty value.
        // Neither branch checks the characters themselves.
        if (isEnterprise == 0) {
            //个人用户
            if(id.length()!=18){
                new AlertDialog.Builder(mContext).setTitle("错误信息:").setMessage("请输入标准18位身份证号码").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                return;
            }
        } else {
            //企业用户
            if (!(id.length() > 0)) {
                new AlertDialog.Builder(mContext).setTitle("错误信息:").setMessage("请输入营业证号").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                return;
            }
        }

        // Repeated here because the value is now trimmed, and because this method is public and
        // can be called without the button.
        if(!PasswordUtils.checkPassword(pwd)){
            new AlertDialog.Builder(mContext).setTitle("错误信息:").setMessage("请输入6位数字密码").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            return;
        }
        // trim() never returns null, so the empty check is the one that matters.
        if(code==null|| "".equals(code)){
            new AlertDialog.Builder(mContext).setTitle("错误信息:").setMessage("请输入正确的验证码").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            return;
        }

        // If a put throws, the error is only printed and the request is still sent with the keys
        // added before the failure.
        JSONObject params = new JSONObject();
        try {
            // Only the MD5 digest of the password is sent, never the plain text.
            params.put("device_id", Const.getDeviceId(mContext))
                    .put("device_name",Const.getDeviceName())
                    .put("verify_code",code)
                    .put("identityId", id)
                    .put("password",MD5Util.toMd5(pwd));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onMyError shows the server's message, onError only marks the result cancelled, and
        // onResponse reads the error field.
        ForgetDealPwdRequest request = new ForgetDealPwdRequest(mContext, params, new MyResponse(mContext) {
            @Override
            public void onMyError(int code, String message) {
                new android.support.v7.app.AlertDialog.Builder(mContext)
                        .setTitle("错误提示:")
                        .setMessage(message)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                getActivity().setResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onError(VolleyError error) {
                getActivity().setResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("res", response.toString());
                // RESULT_OK is set as soon as any response arrives, before the error field is
                // read. In the failure branch it becomes RESULT_CANCELED only when the dialog
                // button is tapped.
                getActivity().setResult(Activity.RESULT_OK);
                try {
                    // A response without an error key shows nothing and leaves the result as
                    // RESULT_OK.
                    if (response.has("error")){
                        int error = response.getInt("error");
                        if (error == 0){
                            new android.support.v7.app.AlertDialog.Builder(mContext)
                            .setTitle("提示信息:")
                                    .setMessage("密码设置成功")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            getActivity().setResult(Activity.RESULT_OK);
                                            // Only a zero error code closes the activity, and only
                                            // after the user confirms the dialog.
                                            getActivity().finish();
                                        }
                                    })
                                    .create()
                                    .show();
                        }else {
                            new android.support.v7.app.AlertDialog.Builder(mContext)
                                    .setTitle("错误信息:")
                                    .setMessage("密码修改失败")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            getActivity().setResult(Activity.RESULT_CANCELED);
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
        queue.add(request);
    }

    /**申请验证码
     *
     * */
    public void onClickGetVerityCode() {
        // Without the permission, no countdown or request starts. The dialog's button asks for the
        // permission again, and the user must click once more after it is granted.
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
            return;
        }

        verifyCodeET.requestFocus();
        // Resetting to 90 makes every new request restart the count from the full value.
        minute_count = 90;
        getVerifyCodeBtn.setText(minute_count+"s后重新发送");
        // Disabling the button stops further clicks from posting a second copy of countdown while
        // one is running.
        getVerifyCodeBtn.setEnabled(false);
        getVerifyCodeBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));

        // The first tick runs one second later, so the 90 written above stays visible for that
        // second.
        mHandler.postDelayed(countdown,1000);
        // The request carries the stored user id and the device id. On success only msg is shown;
        // the returned mobile is not used.
        UpdateDealPasswordRequest request = new UpdateDealPasswordRequest(getContext(),
                PreferenceUtil.getUserId(getContext()),
                Const.getDeviceId(getContext()),
                new UpdateDealPasswordRequest.Response(getContext()) {
                    @Override
                    public void onResponse(int code, String msg, String mobile) {
                        Toast.makeText(getContext(),msg,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onMyError(int code, String message) {
                        new android.support.v7.app.AlertDialog.Builder(mContext)
                        .setTitle("错误提示:")
                        .setMessage(message)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        Toast.makeText(getContext(),message,Toast.LENGTH_LONG).show();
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
     * 请求手机状态权限
     */
    private void requestReadPhoneStatePermission() {
        // Below API 23, permissions are granted at install time, so the flag is set without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //校验是否已具有读取手机状态权限
            int permission = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_PHONE_STATE);

            // When a request is made, the flag stays false until the permission callback reports a
            // grant.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                //申请权限，0x1234是申请权限结果的请求码，在onRequestPermissionsResult可以得知申请结果
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE},
                        0x1234);
            } else {
                hasReadPhoneState = true;
            }
        } else {
            hasReadPhoneState = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Other request codes are ignored. A denial or an empty result array leaves the flag false
        // and only shows a toast.
        if (requestCode == 0x1234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasReadPhoneState = true;
            } else {
                Toast.makeText(getContext(), "请通过系统设置允许读取手机识别码的权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the queue created in onCreate; no request is added after this point.
        RequestQueueBuilder.release(queue);
    }


    /******
     * 判断登录用户是个人用户还是企业用户
     *
     */
    private void isEnterpriseUser() {
        // Fired from onCreate, so the response can arrive before or after onCreateView has
        // assigned idCodeET.
        UserInfoGetRequest userInfoRequest = new UserInfoGetRequest(getContext(), PreferenceUtil.getUserId(getContext()),
                new UserInfoGetRequest.Response(getContext()) {
                    @Override
                    public void onResponse(String name_str, String mobile_str, int is_enterprise) {
                        //是否是企业用户标识
                        ForgetDealPwdFragment.this.isEnterprise = is_enterprise;
                        // Any value is stored. Values other than 0 and 1 leave the hint unchanged,
                        // but onClickPaySure still treats them as enterprise.
                        if (is_enterprise == 0) {
                            //个人用户
                            if (idCodeET != null) {
                                // If the response arrives before the view exists, this null check
                                // skips the hint and the layout's own hint remains.
                                idCodeET.setHint("身份证号码");
                            }
                        } else if (is_enterprise == 1) {
                            //企业用户
                            if (idCodeET != null) {
                                idCodeET.setHint("营业证号");
                            }
                        }
                    }

                    @Override
                    public void onMyError(int code, String message) {
                        // After a failure isEnterprise stays 0, so the form is validated with the
                        // 18-character personal rule.
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        ((Activity)getContext()).setResult(Activity.RESULT_CANCELED);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ((Activity)getContext()).setResult(Activity.RESULT_CANCELED);
                    }
                });
        // Uses the queue built just before this call in onCreate.
        queue.add(userInfoRequest);
    }
}
