/*
 * Shows one finished purchase from the ConsumeFinishNotifyContent passed under "param2".
 * initControls fills each field from it: amount and balance as two-decimal yuan, the POS fields as
 * given, the time as "yyyy-MM-dd HH:mm:ss", and the order id.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.model.ConsumeFinishNotifyContent;
import com.calsanex.jiayebaolibrary.utils.DateUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Details of a finished purchase, from a "Consume" message.
 */
public class ConsumeFinishFragment extends BaseFragment {
    public static final String ARG_PARAM2 = "param2";
    ConsumeFinishNotifyContent notify;

    public ConsumeFinishFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // initControls reads notify without a check, so the arguments must carry it under
            // "param2".
            notify = (ConsumeFinishNotifyContent) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consume_finish, container, false);
        getActivity().setTitle("消费详情");
        initControls(view);
        return view;
    }

    public void initControls(View view) {
        TextView money = (TextView) view.findViewById(R.id.money);
        TextView pos_name = (TextView) view.findViewById(R.id.pos_name);
        TextView pos_crop = (TextView) view.findViewById(R.id.pos_crop);
        TextView consume_date = (TextView) view.findViewById(R.id.consume_date);
        TextView balance = (TextView) view.findViewById(R.id.balance);
        TextView order_id = (TextView) view.findViewById(R.id.order_id);
        // getMoney already turns fen into yuan.
        money.setText(new DecimalFormat("0.00").format(notify.getMoney()) + "元");
        pos_name.setText(notify.getPos_name());
        pos_crop.setText(notify.getPos_crop());
        consume_date.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", notify.getConsume_date()));
        // The balance after paying comes in fen, as money does.
        balance.setText(new DecimalFormat("0.00").format(new BigDecimal(notify.getBalance()).divide(new BigDecimal(100))) + "元");
        order_id.setText(notify.getOrder_id());
    }
}
