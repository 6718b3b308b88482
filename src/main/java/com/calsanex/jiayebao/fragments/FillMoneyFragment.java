/*
 * Lets the user choose or type a top-up amount, shows the account balance, and starts payment.
 * onCreateView binds the views, creates the request queue that every network call uses, and
 * fetches the balance. It also installs two listeners: choosing a preset radio fills the amount
 * field, and a text watcher keeps the field a decimal with at most two places. onClickPayOrder
 * converts the amount to cents and sends a PayOrderRequest; on success it opens the
 * payment-contracts screen for a result, and an OK result refreshes the balance and clears the
 * field.
 */
package com.calsanex.jiayebao.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.HtmlActivity;
import com.calsanex.jiayebaolibrary.fragment.CardLogsFragment;
import com.calsanex.jiayebaolibrary.fragment.PayContractsManageFragment;
import com.calsanex.jiayebaolibrary.net.GetBalanceRequest;
import com.calsanex.jiayebaolibrary.net.PayOrderRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;
import com.calsanex.jiayebaolibrary.widget.MyRadioGroup;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FillMoneyFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Request code linking the payment screen launched in onClickPayOrder to the check in
     * onActivityResult.
     */
    public static final int ARG_PAY_REQUEST_CODE = 1234;
    /**
     * Last preset amount chosen on count_radio, with its unit suffix removed; onClickPayOrder
     * falls back to it when the field is empty.
     */
    String radio_text = "";
    @BindView(R.id.pay_count)
    EditText pay_count;
    @BindView(R.id.count_radio)
    MyRadioGroup count_radio;
    @BindView(R.id.pay_order)
    Button pay_order;
    @BindView(R.id.balance)
    TextView balance;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Created in onCreateView and released in onDestroyView; getBalance and onClickPayOrder add
     * requests to it, so they rely on being called between those two callbacks.
     */
    RequestQueue requestQueue = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FillMoneyFragment.
     */
    public static FillMoneyFragment newInstance(String param1, String param2) {
        FillMoneyFragment fragment = new FillMoneyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FillMoneyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Keeps the soft keyboard hidden when the window first shows, so it does not pop up for
        // the amount field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fill_money, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("充值");
        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
        // Called after the queue is built, because getBalance adds its request to requestQueue.
        getBalance();
        count_radio.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                int radioId = group.getCheckedRadioButtonId();
                // The checked button is looked up in the activity's view tree, not in the group,
                // using the id the group reports.
                RadioButton radioButton = (RadioButton)getActivity().findViewById(radioId);
                // Preset labels carry the "元" unit: "50元" becomes "50", which is written into the
                // field with the cursor placed at its end.
                radio_text = radioButton.getText().toString().replaceAll("元","");
                pay_count.setText(radio_text);
                pay_count.setSelection(radio_text.length());
            }
        });

        pay_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // 删除“.”后面超过2位后的数据
                if (s.toString().contains(".")) {
                    // Counts the characters after the dot. For "1.234" that is 3, so the text is
                    // cut to indexOf(".") + 3 characters, giving "1.23".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText runs this watcher again with the shortened text, which then
                        // passes the checks unchanged.
                        pay_count.setText(s);
                        pay_count.setSelection(s.length());
                    }
                }
                // 如果"."在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    pay_count.setText(s);
                    pay_count.setSelection(2);
                }

                // 如果起始位置为0,且第二位跟的不是".",则无法后续输入
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A leading zero may only be followed by a dot: "05" is reset to "0", while
                    // "0.5" is kept.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        pay_count.setText(s.subSequence(0, 1));
                        pay_count.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the queue creation in onCreateView, so each view lifetime builds and releases
        // its own queue.
        RequestQueueBuilder.release(requestQueue);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Dismisses any keyboard opened for the amount field when the fragment leaves its
        // activity.
        hideInput();
    }

    @OnClick(R.id.pay_order)
    public void onClickPayOrder() {
        // The prompt shows only when both the typed field and the last preset are empty.
        if (Strings.isNullOrEmpty(pay_count.getText().toString()) && Strings.isNullOrEmpty(radio_text)) {
            Toast.makeText(getContext(), "请选择充值金额或者手动输入充值金额", Toast.LENGTH_LONG).show();

        } else {
            // Typed text wins over the preset. Choosing a preset also writes it into the field, so
            // the two usually agree.
            String money_str = Strings.isNullOrEmpty(pay_count.getText().toString())?radio_text:pay_count.getText().toString();
    /*
        get card list
     */
            final ProgressDialog dlg = new ProgressDialog(getContext());
            dlg.setIndeterminate(true);
            dlg.setMessage("正在请求银行卡列表...");
            dlg.setCancelable(false);
            dlg.show();
            // The amount is sent in cents: "12.34" times 100 gives 1234, and intValue drops any
            // fraction left after that.
            int money = new BigDecimal(money_str).multiply(new BigDecimal(100)).intValue();
            PayOrderRequest payOrderRequest = new PayOrderRequest(getContext(), PreferenceUtil.getUserId(getContext()), money,
                    new PayOrderRequest.Response(getContext()) {
                        @Override
                        public void onResponse(String orderId, String id) {
                            dlg.dismiss();
                            Intent intent = new Intent(getContext(), OperationActivity.class);
                            intent.putExtra("operation_name", PayContractsManageFragment.class.getName());
                            Bundle bundle = new Bundle();
                            bundle.putString("param1","isPay");
                            // The second value from the order response and the amount string are
                            // passed to the payment screen as its second and third parameters.
                            bundle.putString("param2",id);
                            bundle.putString("param3",money_str);
                            intent.putExtra("operation_params",bundle);
                            startActivityForResult(intent, ARG_PAY_REQUEST_CODE);
                        }
                        @Override
                        public void onMyError(int code, String message) {
                            dlg.dismiss();
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            // On failure the dialog is dismissed, the host activity's result is
                            // set to canceled, and no screen is launched.
                            getActivity().setResult(Activity.RESULT_CANCELED);
                        }
                        @Override
                        public void onError(VolleyError error) {
                            dlg.dismiss();
                            getActivity().setResult(Activity.RESULT_CANCELED);
                        }
                    });
            requestQueue.add(payOrderRequest);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK return from the payment screen refreshes the balance and clears the entered
        // amount; every other result goes to the superclass.
        if (requestCode == ARG_PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getBalance();
            pay_count.setText("");
         }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void getBalance(){
        GetBalanceRequest getBalanceRequest = new GetBalanceRequest(getContext(),PreferenceUtil.getUserId(getContext()),
                new GetBalanceRequest.Response(getContext()) {
                    @Override
                    public void onResponse(BigDecimal balance_money,String useId) {
                        // Formats with exactly two decimals, e.g. 12.5 becomes "12.50", inside the
                        // balance label.
                        balance.setText("账户余额："+new DecimalFormat("0.00").format(balance_money)+"元");
                    }

                    @Override
                    public void onMyError(int code, String message) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        // Balance errors set the activity result to canceled, the same as payment
                        // errors.
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }
                });
        requestQueue.add(getBalanceRequest);
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @OnClick(R.id.card_logs)
    public void onClickCardLogs() {
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", CardLogsFragment.class.getName());
        // Started without a request code, so returning from the card log does not refresh the
        // balance.
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.hd)
    public void onClickHD(){
        Intent intent = new Intent(getContext(), HtmlActivity.class);
        intent.putExtra(HtmlActivity.PARAM_URL,"https://www.portal.example/app/ad/ad_001.html");
        intent.putExtra(HtmlActivity.PARAM_TITLE,"积分活动详情");
        intent.putExtra(HtmlActivity.PARAM_TYPE,"driver_news");
        // Opens an in-app web page, passing fixed url, title and type extras.
        startActivity(intent);
    }
    /*
        隐藏软键盘
     */
    private void hideInput(){
        // Uses pay_count's window token, so it relies on the bound view still being set.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pay_count.getWindowToken(), 0); //强制隐藏键盘
    }
}
