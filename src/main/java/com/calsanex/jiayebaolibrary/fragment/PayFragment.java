/*
 * Collects an SMS verification code and submits a contract payment for a payment id and bank id
 * that arrive as fragment arguments, with the amount shown in a tip line. newInstance packs three
 * strings into the arguments bundle, and onCreate unpacks them into payId, bank_id and money.
 * onCreateView builds a request queue that onDestroyView releases, so each view gets its own
 * queue. Tapping the button checks the code, blocks the screen with a progress dialog, disables
 * the button and enqueues a PayContractRequest, whose callbacks restore the button and set the
 * host activity's result.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.net.PayContractRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

public class PayFragment extends BaseFragment {
    /**
     * The keys are positional: param1 becomes payId, param2 bank_id and param3 money in onCreate.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String ARG_PARAM3 = "param3";
    /**
     * Null until onCreateView runs, then replaced on each new view.
     */
    RequestQueue requestQueue = null;
    TextView tips;
    EditText code;
    Button do_pay;

    /**
     * Set only when arguments exist; without them all three stay null.
     */
    private String bank_id, payId, money;


    private String mParam1;
    private String mParam2;
    private String mParam3;

    public PayFragment() {
    }


    /**
     * Callers must pass (paymentId, bankId, amount) in this order, because onCreate maps the keys
     * by position.
     */
    public static PayFragment newInstance(String param1, String param2, String param3) {
        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
            payId = mParam1;
            bank_id = mParam2;
            money = mParam3;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        getActivity().setTitle("支付");
        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
        code = (EditText) view.findViewById(R.id.code);
        tips = (TextView) view.findViewById(R.id.tips);
        do_pay = (Button) view.findViewById(R.id.do_pay);
        do_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickPay();
            }
        });
        // money is shown as passed, so an argument of "12.50" reads 交易金额：12.50元.
        tips.setText("交易金额：" + money + "元");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the queue created for this view, so any later request needs a fresh
        // onCreateView first.
        RequestQueueBuilder.release(requestQueue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void OnClickPay() {
        // Empty input stops here with a toast, but whitespace-only text is not empty and goes on
        // to submission.
        if (Strings.isNullOrEmpty(code.getText().toString())) {
            Toast.makeText(getContext(), "请输入短信验证码", Toast.LENGTH_LONG).show();
        } else {
            final ProgressDialog dlg = new ProgressDialog(getContext());
            dlg.setIndeterminate(true);
            dlg.setMessage("正在支付...");
            // It cannot be dismissed by the user, so it stays up until one of the three callbacks
            // below dismisses it.
            dlg.setCancelable(false);
            dlg.show();
            // Greyed and disabled to block a second submission; every callback re-enables it and
            // restores the colour resource.
            do_pay.setEnabled(false);
            do_pay.setBackgroundColor(Color.parseColor("#aaaaaa"));

            PayContractRequest payContractRequest = new PayContractRequest(getContext(),
                    PreferenceUtil.getUserId(getContext()), payId, bank_id,
                    code.getText().toString(), new PayContractRequest.Response(getContext()) {
                @Override
                public void onResponse(int code, String message) {

                    dlg.dismiss();
                    do_pay.setEnabled(true);
                    do_pay.setBackgroundResource(R.color.colorButtonBackground);
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    // Only code 0 is success: the host gets RESULT_OK and closes, while any other
                    // code leaves the screen open after the toast.
                    if (code == 0) {
                        ((Activity) getContext()).setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }

                }

                @Override
                public void onMyError(int code, String message) {
                    dlg.dismiss();
                    do_pay.setEnabled(true);
                    do_pay.setBackgroundResource(R.color.colorButtonBackground);
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
                }

                @Override
                public void onError(VolleyError error) {
                    dlg.dismiss();
                    do_pay.setEnabled(true);
                    do_pay.setBackgroundResource(R.color.colorButtonBackground);
                    ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
                }
            });
            // The request runs asynchronously, and its outcome arrives only through the callbacks
            // above.
            requestQueue.add(payContractRequest);
        }
    }


}
