/*
 * Shows a payment QR code and renews it on a countdown. The code encodes the user id, the device
 * id and a consume request id obtained from a ConsumeRequest. onCreateView creates the request
 * queue and issues the first request. Each successful response draws the code and restarts the
 * one-second tick in run, which asks for a new code when the count reaches 0, and a tap on the
 * image also asks for one. A "Consume" push event with Type "Finish" stops the tick and opens the
 * comment screen, passing the order id and the amount in yuan.
 */
package com.calsanex.jiayebao.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.events.PushData;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.ConsumeRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;
import com.calsanex.jiayebaolibrary.utils.QRCodeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodePayFragment extends BaseFragment {
    /**
     * Argument keys under which newInstance stores its two parameters in the fragment's arguments.
     */
    private static final String ARG_PARAM2 = "param2";
    public static final String ARG_PARAM1 = "param1";
    private String mParam1, mParam2;
    /**
     * Filled from param1 and sent with every ConsumeRequest; it stays null when no arguments were
     * set.
     */
    String pwd = null;
    @BindView(R.id.qrcode)
    ImageView qrCode;
    @BindView(R.id.refresh_qrcode)
    TextView refresh_qrcode;
    RequestQueue queue;
    String consumeId = "";
    Long refreshTime = 0L;
    Handler handler = new Handler();
    /**
     * Passed as the limit on every ConsumeRequest.
     */
    int limitMoney = 100000;
    AlertDialog.Builder dialog;
    Runnable run;
    /**
     * Seconds left before the next automatic request; reset to 60 before each countdown restart.
     */
    private int minute_count = 60;

    public QRCodePayFragment() {
    }

    /**
     * Storing the parameters as fragment arguments lets them be read again in onCreate after the
     * system recreates the fragment.
     */
    public static QRCodePayFragment newInstance(String param1, String param2) {
        QRCodePayFragment fragment = new QRCodePayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            pwd = mParam1;
        }
        // A one-second tick: it counts down from 60 and, when it reaches 0, requests a new code.
        // Rescheduling stops once a request is issued; onResponse, or onError after a network
        // failure, restarts it.
        run = new Runnable() {
            @Override
            public void run() {
                minute_count--;
                if (minute_count > 0) {
                    refresh_qrcode.setText(minute_count + "s后自动更新");
                    handler.postDelayed(this, 1000);
                } else
                    requestConsumeCode();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode_pay, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle(R.string.pay_title);
        // The queue must exist before requestConsumeCode below adds a request to it. Each view
        // gets its own queue, released in onDestroyView.
        queue = RequestQueueBuilder.newRequestQueue(getContext());//创建请求队列
        requestConsumeCode();
        return view;
    }


    /**
     * 刷新二维码
     */
    public void onClickRefreshQRCode(String json) {
        Log.i("Barcode", json);
        // A tap can start a request while a tick is still scheduled. Removing that tick here keeps
        // two countdown chains from each decrementing minute_count once a second.
        handler.removeCallbacks(run);//移除原有的倒计时
        // Encodes the JSON text into a 256 by 256 bitmap.
        qrCode.setImageBitmap(QRCodeUtil.createQRImage(json, 256, 256, null));
        refresh_qrcode.setText("已经更新");
    }

    /**
     * 请求获取消费二维码
     */
    @OnClick(R.id.qrcode)
    public void requestConsumeCode() {
        // Every call queues a new request, whether it comes from the initial load, a tap or the
        // countdown reaching 0.
        ConsumeRequest request = new ConsumeRequest(//构造一个请求
                getContext(),
                PreferenceUtil.getUserId(getContext()),
                Const.getDeviceId(getContext()),
                pwd,
                limitMoney,
                new ConsumeRequest.Response(getContext()) {
                    @Override
                    public void onResponse(String consumeRequestId, Long intervalTime) {//响应后直接生成图片
                        consumeId = consumeRequestId;
                        refreshTime = intervalTime;
                        try {
                            JSONObject json = new JSONObject()
                                    .put("user_id", PreferenceUtil.getUserId(getContext()))
                                    .put("device_id", Const.getDeviceId(getContext()))
                                    .put("consume_request_id", consumeId);
                            // The encoded text has the form
                            // {"user_id":…,"device_id":…,"consume_request_id":…}. If building it
                            // throws, the image keeps its old code but the countdown below still
                            // restarts.
                            onClickRefreshQRCode(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Starting from 60, the first tick after 1 s shows 59, and the 60th tick
                        // brings the count to 0 and requests again, so each code is shown for
                        // about 60 s.
                        minute_count = 60;
                        handler.postDelayed(run, 1000);
                    }

                    @Override
                    public void onMyError(int code, String message) {
                        // Code 2 also opens the password dialog. The toast is shown for every
                        // code, and this path schedules no new tick.
                        if (code == 2)
                            showDialog(message);
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        // The shown code stays; the countdown tries again after a full window.
                        handler.removeCallbacks(run);
                        minute_count = 60;
                        handler.postDelayed(run, 1000);
                    }
                });
        queue.add(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the queue created in onCreateView. The countdown itself is cancelled in
        // onDestroy.
        RequestQueueBuilder.release(queue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tick so that it cannot touch the label or send requests after the fragment is
        // destroyed.
        handler.removeCallbacks(run);
    }

    /**
     * Builds a non-cancelable dialog in which both buttons finish the activity. The negative
     * button first opens the password entry screen through OperationActivity.
     */
    private void showDialog(String msg) {
        dialog = new AlertDialog.Builder(getContext());
        dialog.setCancelable(false)
                .setTitle("错误提示")
                .setMessage(msg)
                .setNegativeButton("重输密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getContext(), OperationActivity.class);
                        intent.putExtra("operation_name", EnterDealPasswordFragment.class.getName());
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * 消息通知事件
     */
    public void onEvent(PushData event) {
        // Only events of type "Consume" that carry extras are handled; all other events are
        // ignored.
        if (event.getMessageType() != null && event.getMessageType().equals("Consume")) {//如果是消费通知
            if (event.getExtras() != null) {
                try {
                    JSONObject json = new JSONObject(event.getExtras());//获取数据
                    if (json.getString("Type").equals("Finish")) {//如果是结账完成
                        handler.removeCallbacks(run);
                        // The amount arrives in cents and is divided by 100. For example, "1234"
                        // becomes 12.34, and "500" becomes 5, which is formatted below as "5.00".
                        BigDecimal amount = new BigDecimal(json.getString("money")).divide(new BigDecimal(100));//将后台传来的以分为单位的钱数转换成以元为单位
                        Intent intent = new Intent(getContext(), OperationActivity.class);//跳转页面
                        intent.putExtra("operation_name", EditCommentFragment.class.getName());
                        Bundle bundle = new Bundle();
                        bundle.putString("param1", json.getString("id"));
                        // The keys "param1" and "param2" carry the order id and the formatted
                        // amount to EditCommentFragment.
                        bundle.putString("param2", "" + new DecimalFormat("0.00").format(amount));
                        intent.putExtra("operation_params", bundle);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    // A missing field is logged and the event is dropped. If the field goes
                    // missing after the tick was removed, the countdown stays stopped.
                    e.printStackTrace();
                }
            }
        }
    }
}
