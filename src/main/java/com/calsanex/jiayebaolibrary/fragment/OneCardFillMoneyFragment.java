/*
 * Recharges a bound one-card from the user's account balance and shows both balances. When the
 * view is created it loads the account balance. It then loads the card passed as the first
 * argument, or, with no card, checks whether any card is bound and, if so, opens the card-change
 * screen, whose OK result supplies a card id. The pay button checks the amount in yuan, sends it
 * in fen and, on success, refreshes both balances. Every request goes through a queue created in
 * onCreateView and released in onDestroyView, and their error callbacks set the host activity's
 * result to canceled.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.net.GetBalanceRequest;
import com.calsanex.jiayebaolibrary.net.OneCardLogsRequest;
import com.calsanex.jiayebaolibrary.net.OneCardManageRequest;
import com.calsanex.jiayebaolibrary.net.OneCardRechargeRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneCardFillMoneyFragment extends BaseFragment {
    /**
     * Key for the card id to show at start; ARG_PARAM2 is also the extra key under which the
     * card-change screen returns the chosen id.
     */
    public static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Both onClickChange and getCardCount launch the card-change screen with this code, so
     * onActivityResult handles their results the same way.
     */
    private static final int REQUEST_CODE_CHANGE_CARD = 0x1001;

    EditText pay_count;

    TextView balance;

    Button pay_order;

    TextView one_card_balance;

    TextView one_card_cardid;

    Button one_card_change;

    LinearLayout one_card_msg;


    private String mParam1;
    private String mParam2;

    /**
     * Id of the card shown and recharged; null or empty means no card is chosen, which blocks
     * recharging.
     */
    private String one_card_id;

    private OnFragmentInteractionListener mListener;

    public OneCardFillMoneyFragment() {
        // Required empty public constructor
    }

    public static OneCardFillMoneyFragment newInstance(String param1, String param2) {
        OneCardFillMoneyFragment fragment = new OneCardFillMoneyFragment();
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
            // Null when the caller passed no card, which makes onCreateView check for bound cards
            // instead.
            one_card_id=mParam1;
        }
    }

    /**
     * Stays null until onCreateView, so the request methods below may only run while the view
     * exists.
     */
    RequestQueue requestQueue = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_card_fill_money, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("卡充值");
        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
        // Must run before any request is sent, because the callbacks write to the views it looks
        // up.
        initMsg(view);

        getBalance();

        // Without a card id, only the bound-card count is asked for; with one, a dialog that
        // cannot be cancelled is shown and closed by getOneCardBalance's callbacks.
        if(Strings.isNullOrEmpty(one_card_id)) {
            getCardCount(0, 1);
        }else {
            final ProgressDialog dlg = new ProgressDialog(getContext());
            dlg.setIndeterminate(true);
            dlg.setMessage("正在查询卡信息...");
            dlg.setCancelable(false);
            dlg.show();
            // Offset 0 and max 1 ask for a single log entry, which is all getOneCardBalance reads.
            getOneCardBalance(dlg,one_card_id, 0, 1);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the queue created in onCreateView.
        RequestQueueBuilder.release(requestQueue);
    }

    /**
     * Looks up the views by id and wires the pay and change buttons to their handlers.
     */
    private void initMsg(View v) {
        pay_count = (EditText) v.findViewById(R.id.pay_count);
        balance = (TextView) v.findViewById(R.id.balance);

        one_card_balance = (TextView) v.findViewById(R.id.one_card_balance);
        one_card_cardid = (TextView) v.findViewById(R.id.one_card_cardid);
        one_card_msg = (LinearLayout) v.findViewById(R.id.one_card_msg);

        pay_order = (Button) v.findViewById(R.id.pay_order);
        pay_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPayOrder();
            }
        });

        one_card_change = (Button) v.findViewById(R.id.one_card_change);
        one_card_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickChange();
            }
        });
    }

    /**
     * Forwards only when the host implements the listener; otherwise nothing happens.
     */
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
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Optionally implemented by the hosting activity to receive
     * interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Checks the amount first and the bound card second, so an empty or non-numeric amount (a lone
     * ".") is reported even when no card is bound. Only then does it send the recharge.
     */
    public void onClickPayOrder() {
        final String money_str = pay_count.getText().toString();
        // The pattern accepts "12", "12.", "12.50" and ".5", and rejects "1.2.3", "-1" and "1e3".
        if (Strings.isNullOrEmpty(money_str) || !money_str.matches("\\d+\\.?\\d*|\\.\\d+")) {
            Toast.makeText(getContext(), "请输入充值金额", Toast.LENGTH_LONG).show();
        }else if(Strings.isNullOrEmpty(one_card_id)) {
            Toast.makeText(getContext(), "请先绑定卡", Toast.LENGTH_LONG).show();
        }else{
            final ProgressDialog dlg = new ProgressDialog(getContext());
            dlg.setIndeterminate(true);
            dlg.setMessage("正在充值...");
            dlg.setCancelable(false);
            dlg.show();
            // amount entered in yuan, sent in fen
            final int money = new BigDecimal(money_str).multiply(new BigDecimal(100)).intValue();
            OneCardRechargeRequest payOrderRequest = new OneCardRechargeRequest(
                    getContext(),
                    PreferenceUtil.getUserId(getContext()),
                    one_card_id,
                    money,
                    new OneCardRechargeRequest.Response(getContext()) {
                        @Override
                        public void onResponse(String message, int error) {
                            // On success the input is cleared and both balances are refreshed. The
                            // same dialog is handed to getOneCardBalance, which dismisses it again
                            // when its reply arrives. Only then is the result set to OK, as this
                            // branch runs for every server reply.
                            if(error == 0) {
                                pay_count.setText("");
                                getBalance();
                                getOneCardBalance(dlg,one_card_id, 0, 1);
                                getActivity().setResult(Activity.RESULT_OK);
                            }
                            // This closes the dialog at once, so the later dismiss in
                            // getOneCardBalance's callback finds it already closed.
                            dlg.dismiss();
                            // The server's message is shown for success and for a rejected
                            // recharge alike.
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onMyError(int errorCode, String msg) {
                            // A server-reported error shows its message and marks the result
                            // canceled.
                            dlg.dismiss();
                            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                            getActivity().setResult(Activity.RESULT_CANCELED);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A network error shows no message and only marks the result canceled.
                            dlg.dismiss();
                            getActivity().setResult(Activity.RESULT_CANCELED);
                        }
                    });
            requestQueue.add(payOrderRequest);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from the card-change screen are handled here; the chosen id comes back
        // under ARG_PARAM2.
        if(requestCode == REQUEST_CODE_CHANGE_CARD && resultCode == Activity.RESULT_OK) {
            String change_card_id=data.getStringExtra(ARG_PARAM2);
            // Choosing the card already shown sends no request and leaves the display as it is.
            if(!change_card_id.equals(one_card_id)) {
                one_card_id = change_card_id;
                final ProgressDialog dlg = new ProgressDialog(getContext());
                dlg.setIndeterminate(true);
                dlg.setMessage("正在查询卡信息...");
                dlg.setCancelable(false);
                dlg.show();
                getOneCardBalance(dlg, one_card_id, 0, 1);
            }
        }else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the user's account balance and shows it with two decimals, so 12.5 appears as "12.50".
     */
    public void getBalance() {
        GetBalanceRequest getBalanceRequest = new GetBalanceRequest(
                getContext(),
                PreferenceUtil.getUserId(getContext()),
                new GetBalanceRequest.Response(getContext()) {
                    @Override
                    public void onResponse(BigDecimal balance_money, String useId) {
                        balance.setText("账户余额：" + new DecimalFormat("0.00").format(balance_money) + "元");
                    }

                    @Override
                    public void onMyError(int errorCode, String msg) {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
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
     * The caller must show dlg first, since every callback path dismisses it. The card balance is
     * the sum of the first entry's "balance" and "tlbalance", so "10.00" plus "2.5" shows "12.50".
     */
    public void getOneCardBalance(final ProgressDialog dlg,String id, int offset, int max) {
        OneCardLogsRequest oneCardLogsRequest = new OneCardLogsRequest(
                getContext(),
                PreferenceUtil.getUserId(getContext()),
                id,
                offset,
                max,
                new OneCardLogsRequest.Response(getContext()) {
                    @Override
                    public void onResponse(String cardId, String id, int max, int offset, JSONArray data) {
                        dlg.dismiss();
                        // An empty or missing array leaves the card views unchanged.
                        if (data != null && data.length() > 0) {
                            try {
                                JSONObject entry = (JSONObject) data.get(0);
                                one_card_cardid.setText(cardId);
                                one_card_balance.setText("余额：" + new DecimalFormat("0.00").format(new BigDecimal(entry.getString("balance")).add(new BigDecimal(entry.getString("tlbalance")))));
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onMyError(int errorCode, String msg) {
                        dlg.dismiss();
                        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dlg.dismiss();
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }
                });
        requestQueue.add(oneCardLogsRequest);
    }

    /**
     * Opens OperationActivity hosting the card-change fragment, named by class; the result arrives
     * in onActivityResult.
     */
    public void onClickChange() {
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", CardChangeFragment.class.getName());
        startActivityForResult(intent, REQUEST_CODE_CHANGE_CARD);
    }

    /**
     * Called with offset 0 and max 1, so one entry is enough to tell whether any card is bound.
     */
    public void getCardCount(int offset, int max) {
        final ProgressDialog dlg = new ProgressDialog(getContext());
        dlg.setIndeterminate(true);
        dlg.setMessage("正在查询卡信息...");
        dlg.setCancelable(false);
        dlg.show();
        OneCardManageRequest oneCardManageRequest = new OneCardManageRequest(
                getContext(),
                PreferenceUtil.getUserId(getContext()),
                offset,
                max,
                new OneCardManageRequest.Response(getActivity()) {
                    @Override
                    public void onResponse(int max, int offset, JSONArray data) {
                        dlg.dismiss();
                        // If at least one card is bound, the user is sent to choose one; the
                        // chosen id then loads through onActivityResult.
                        if (data != null && data.length() > 0) {
                            Intent intent = new Intent(getContext(), OperationActivity.class);
                            intent.putExtra("operation_name", CardChangeFragment.class.getName());
                            startActivityForResult(intent, REQUEST_CODE_CHANGE_CARD);
                        } else {
                            // With no bound card, the card panel is hidden and the user is asked
                            // to bind one.
                            one_card_msg.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "请先绑定卡", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMyError(int errorCode, String msg) {
                        dlg.dismiss();
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dlg.dismiss();
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }
                });
        requestQueue.add(oneCardManageRequest);
    }
}
