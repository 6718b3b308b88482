/*
 * Screen where the user enters the deal password before a QR code payment. On creation it asks the
 * server whether a deal password exists and whether this device is authorized, and replaces itself
 * with a set-password or authorize-device fragment if not. The view shows the account balance
 * fetched from the server. Once the password grid is full, the MD5 hash of the input is sent for
 * verification, and on success the hash goes to QRCodePayFragment through OperationActivity. All
 * requests share one queue, created in onCreate and released in onDestroy.
 */
package com.calsanex.jiayebao.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.jungly.gridpasswordview.GridPasswordView;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.fragment.AuthorizeDeviceFragment;
import com.calsanex.jiayebaolibrary.fragment.ForgetDealPwdFragment;
import com.calsanex.jiayebaolibrary.fragment.SetDealPwdFragment;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.DealPasswordHasRequest;
import com.calsanex.jiayebaolibrary.net.DealPasswordVerifyRequest;
import com.calsanex.jiayebaolibrary.net.GetBalanceRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.MD5Util;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterDealPasswordFragment extends BaseFragment {
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.pswView)
    GridPasswordView pswView;

    /**
     * Progress dialog for checkDealPassword; every callback of that request dismisses it.
     */
    ProgressDialog dialog;
    Context mContext;
    /**
     * Shared by the check, balance and verify requests; it must exist before checkDealPassword and
     * onCreateView add to it.
     */
    RequestQueue queue;
    private Handler mHandler;
    /**
     * Raw text from the password grid; set when input finishes and reset to "" when verification
     * fails through onMyError or onError.
     */
    String dealPwd = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        queue = RequestQueueBuilder.newRequestQueue(getContext());
        mHandler = new Handler();
        // Starts the server check at once; its response handler replaces this screen inside the
        // parent container of the view built in onCreateView.
        checkDealPassword();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_deal_password,container,false);
        // Binding must come before the balance and pswView uses below, or those fields are still
        // null.
        ButterKnife.bind(this,view);
        getActivity().setTitle(R.string.enter_deal_pwd_title);
        View forget = view.findViewById(R.id.forget);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, OperationActivity.class);
                // OperationActivity receives the class name of the fragment to host under
                // "operation_name".
                i.putExtra("operation_name", ForgetDealPwdFragment.class.getName());
                getActivity().startActivity(i);
            }
        });

        queue.add(new GetBalanceRequest(getContext(), PreferenceUtil.getUserId(getContext()), new GetBalanceRequest.Response(getContext()) {
            @Override
            public void onResponse(BigDecimal balance_count, String useId) {
                // For example, a balance of 12.5 is formatted with "0.00" as "12.50", so the label
                // reads 账户余额：12.50元.
                balance.setText("账户余额："+(new DecimalFormat("0.00").format(balance_count))+"元");
            }

            @Override
            public void onMyError(int code, String message) {
                Toast.makeText(getContext(),message,Toast.LENGTH_LONG).show();
                // Marks the activity result as canceled but leaves the screen open.
                getActivity().setResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onError(VolleyError error) {
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
        }));
        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // onInputFinish fires once every grid cell is filled; the text is stored first
                // because verifyPassword reads dealPwd.
                dealPwd = psw;
                verifyPassword();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onDestroy is the only place that nulls the handler; this recreates it if it is missing.
        if(mHandler==null)mHandler = new Handler();
    }

    public void checkDealPassword(){
        // A non-cancelable dialog blocks input until the check answers.
        dialog = ProgressDialog.show(getContext(), null, "正在进行检测...", false, false);
        JSONObject params = new JSONObject();
        try {
            // If the put throws, the error is only logged and the request is still sent.
            params.put("device_id", Const.getDeviceId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DealPasswordHasRequest request = new DealPasswordHasRequest(mContext, params, new MyResponse(mContext) {
            @Override
            public void onMyError(int code, String message) {
                dialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    // Cases: is_has 0 leads to SetDealPwdFragment whatever is_device is; is_has 1
                    // with is_device 0 leads to AuthorizeDeviceFragment; both 1 keeps this screen.
                    // A missing key throws JSONException, which is logged, and the screen stays.
                    int pHas = response.getInt("is_has");
                    int dHas = response.getInt("is_device");
                    if(pHas==0){//没有支付密码
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // The container id comes from the parent of this fragment's view, so the
                        // new fragment takes this one's place.
                        ft.replace(((ViewGroup) getView().getParent()).getId(), new SetDealPwdFragment()).commit();
                    }

                    if(pHas==1&&dHas==0){
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(((ViewGroup) getView().getParent()).getId(), new AuthorizeDeviceFragment()).commit();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        queue.add(request);
    }

    private void verifyPassword(){
        // Only the MD5 hash of the entered password is sent, never the raw text.
        queue.add(new DealPasswordVerifyRequest(mContext, MD5Util.toMd5(dealPwd), new MyResponse(mContext) {
            @Override
            public void onResponse(JSONObject response) {
                // A response without both "error" and "message" is ignored, and the grid keeps its
                // input.
                if(response.has("error")&&response.has("message")){
                    try {
                        int error = response.getInt("error");
                        // A nonzero error shows the server's message; this path does not clear the
                        // grid or dealPwd.
                        if(error != 0){
                            new AlertDialog.Builder(mContext)
                                    .setTitle("错误信息:")
                                    .setMessage(response.getString("message"))
                                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create()
                                    .show();

                        }else{
                            // Error 0 means the password was accepted.
                            onClickSure();
                        }
                    } catch (JSONException e) {

                    }
                }
            }

            @Override
            public void onMyError(int code, String message) {
                // Clearing both the grid and dealPwd lets the next full entry start from empty.
                pswView.clearPassword();
                dealPwd = "";
                new AlertDialog.Builder(mContext)
                        .setTitle("错误信息:")
                        .setMessage(message)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create()
                        .show();
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure clears the input silently, with no dialog.
                pswView.clearPassword();
                dealPwd = "";
            }
        }));
    }

    /**
     * Passes the hash again as "param1" in the "operation_params" bundle and finishes this
     * activity, so back navigation does not return to the password screen.
     */
    public void onClickSure(){
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", QRCodePayFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("param1",MD5Util.toMd5(dealPwd));
        intent.putExtra("operation_params", bundle);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the queue created in onCreate.
        RequestQueueBuilder.release(queue);
        mHandler = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
