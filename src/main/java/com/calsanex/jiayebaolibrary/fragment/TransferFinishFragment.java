/*
 * Shows the details of a finished transfer from the TransferNotifyContent passed to newInstance,
 * stored as a Serializable under ARG_PARAM2. onCreate reads it back, and initControls fills in the
 * total amount, the recipient count, the per-person amount when there is more than one recipient,
 * the recipient names two per line, and the order time of the first target.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.model.TransferNotifyContent;
import com.calsanex.jiayebaolibrary.model.TransferTargetNotifyContent;
import com.calsanex.jiayebaolibrary.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

public class TransferFinishFragment extends BaseFragment {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Set in onCreate. initControls needs it non-null with at least one target, because it reads
     * getTargets().get(0) for the time.
     */
    TransferNotifyContent notify;
    TextView money;//转账金额
    TextView number;//转账人数
    TextView consume_date;//转账时间
    TextView target_money;
    TextView target_user_name;
    LinearLayout targetmoneyLay;

    public static TransferFinishFragment newInstance(String param1, TransferNotifyContent param2) {

        TransferFinishFragment fragment = new TransferFinishFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TransferFinishFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            notify = (TransferNotifyContent) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_info, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("转账详情");
        initControls(view);
        return view;
    }

    public void initControls(View view) {
        money = (TextView) view.findViewById(R.id.money);
        number = (TextView) view.findViewById(R.id.number);
        consume_date = (TextView) view.findViewById(R.id.consume_date);
        target_money = (TextView) view.findViewById(R.id.target_money);
        target_user_name = (TextView) view.findViewById(R.id.target_user_name);
        targetmoneyLay = (LinearLayout) view.findViewById(R.id.targetmoneyLay);

        money.setText(notify.getAmount() + "元");
        number.setText(notify.getCount() + "人");
        // The per-person row is shown only for more than one recipient and uses the first target's
        // amount with two decimals, e.g. 12.5 becomes "12.50元".
        if(notify.getCount()>1){
            targetmoneyLay.setVisibility(View.VISIBLE);
            target_money.setText(new DecimalFormat("0.00").format(notify.getTargets().get(0).getMoney())+"元");
        }
        String targets_name="";
        List<TransferTargetNotifyContent> targets = notify.getTargets();
        // Adds a line break after every second name except the last. With names A to E the text is
        // "A B \nC D \nE "; with four names no break follows D.
        for (int i=0;i<targets.size();i++){
            targets_name+=targets.get(i).getUser_name()+" ";
            // two names per line
            if (i%2 != 0 && i<targets.size()-1){
                targets_name+="\n";
            }
        }
        target_user_name.setText(targets_name);
        // The time shown is the first target's order date in the form yyyy-MM-dd HH:mm:ss.
        consume_date.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", notify.getTargets().get(0).getOrder_date()));
    }
}
