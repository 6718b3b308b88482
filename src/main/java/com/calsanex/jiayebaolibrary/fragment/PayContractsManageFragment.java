/*
 * Lists the user's bound bank cards in a pull-to-refresh list and lets the user bind a new card
 * through a web page, unbind a card after confirming, and pay with a tapped card. The arguments
 * give a pay-mode flag, a payment id and an amount. Binding and each refresh reload the list
 * through the adapter, whose load and delete callbacks end the refresh. Paying first requests an
 * SMS code and then opens PayFragment, whose OK result closes this screen with OK. The fragment's
 * queue and the adapter's own queue are both released in onDestroyView.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.HtmlActivity;
import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.adapter.ContractsManageAdapter;
import com.calsanex.jiayebaolibrary.item.ContractsMessageItem;
import com.calsanex.jiayebaolibrary.model.ContractsMessage;
import com.calsanex.jiayebaolibrary.net.PayContractAddRequest;
import com.calsanex.jiayebaolibrary.net.PayContractVerifyRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DisplayUtil;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class PayContractsManageFragment extends BaseFragment {
    /**
     * These codes tell the bind page's result apart from the payment screen's result in
     * onActivityResult.
     */
    public static final int ARG_BIND_REQUEST_CODE = 1234;
    public static final int ARG_PAY_REQUEST_CODE = 567;
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * newInstance fills only param1 and param2, so money stays null unless the caller builds the
     * bundle with param3 itself.
     */
    public static final String ARG_PARAM3 = "param3";

    RelativeLayout bind_contain;

    Button bindBtn;

    private ListView mListView;
    private PtrClassicFrameLayout mPtrFrame;
    private ContractsManageAdapter adapter;

    private String mParam1;
    private String mParam2;
    private String mParam3;

    /**
     * When non-empty, a plain tap on a row starts a payment; it is also handed to the adapter.
     */
    private String isPay=null;
    /**
     * Sent with the SMS-code request and passed on to PayFragment as param1.
     */
    private String payId = null;
    private String money;

    private OnFragmentInteractionListener mListener;

    public PayContractsManageFragment() {
        // Required empty public constructor
    }

    public static PayContractsManageFragment newInstance(String param1, String param2) {
        PayContractsManageFragment fragment = new PayContractsManageFragment();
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
            mParam3 = getArguments().getString(ARG_PARAM3);
            isPay=mParam1;
            payId = mParam2;
            money=mParam3;
        }
    }

    RequestQueue requestQueue = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pay_contracts_manage, container, false);
        ButterKnife.bind(this, view);

        // Created before initControls so that the bind button and the first refresh have a queue
        // to use.
        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
        getActivity().setTitle("银行卡列表");
        initControls(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestQueueBuilder.release(requestQueue);
        // adapter is created in initControls, so this relies on onCreateView having run.
        RequestQueueBuilder.release(adapter.requestQueue);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == ARG_BIND_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A successful bind refreshes the list so the new card appears.
            mPtrFrame.autoRefresh(true);
        }else if(requestCode == ARG_PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            // A successful payment is passed on to the host activity, and this screen closes.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requests a binding page URL and opens it in HtmlActivity; an OK result from that page
     * refreshes the list.
     */
    public void onClickBind() {
        final ProgressDialog dlg = new ProgressDialog(getContext());
        dlg.setIndeterminate(true);
        dlg.setMessage("正在请求绑定页面...");
        dlg.setCancelable(false);
        dlg.show();
        PayContractAddRequest payContractAddRequest = new PayContractAddRequest(
                getContext(),
                PreferenceUtil.getUserId(getContext()),
                new PayContractAddRequest.Response(getContext()) {
                    @Override
                    public void onResponse(String url) {
                        dlg.dismiss();
                        Intent intent = new Intent(getContext(), HtmlActivity.class);
                        intent.putExtra(HtmlActivity.PARAM_URL, url);
                        startActivityForResult(intent, ARG_BIND_REQUEST_CODE);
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
        requestQueue.add(payContractAddRequest);
    }

    /**
     * Sets up the pull-to-refresh frame and header, builds the adapter with its tap, long-press
     * and completion callbacks, and wires the list and the bind button.
     */
    public void initControls(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        final MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(new int[]{Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header gets 15dp of space above and 10dp below, converted to pixels.
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        // The refresh indicator stays at least 1000 ms, and the header then takes 1500 ms to
        // close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPinContent(true);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The adapter is emptied before it is asked to load, so each refresh starts from
                // an empty list.
                adapter.clear();
                adapter.loadPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling starts a refresh only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });

        // The first refresh is posted 100 ms later, after this method has assigned adapter, which
        // onRefreshBegin needs.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        }, 100);

        adapter = new ContractsManageAdapter(getContext(), isPay) {
            @Override
            protected void loadCurrentEnd() {
                // Both load and delete completion stop the refresh indicator and redraw the list.
                super.loadCurrentEnd();
                mPtrFrame.refreshComplete();
                notifyDataSetChanged();
            }

            @Override
            protected void deleteCurrentEnd() {
                super.deleteCurrentEnd();
                mPtrFrame.refreshComplete();
                notifyDataSetChanged();
            }

            @Override
            protected void onUnBingCardOper(final View v) {
                // The tapped unbind button's tag must hold the card's ContractsMessage, which is
                // read only after the user confirms.
                super.onUnBingCardOper(v);
                new AlertDialog.Builder(getActivity())
                        .setTitle("解绑")
                        .setMessage("确定要解除绑定吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ContractsMessage contractsMessage = (ContractsMessage) v.getTag();
                                adapter.unBindCard(contractsMessage);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }

            @Override
            protected void onCardPayOper(View v) {
                super.onCardPayOper(v);
                // The pay button always starts a payment, whether or not pay mode is set.
                sendCode(v);
            }

            @Override
            protected void onViewClickOper(View v) {
                super.onViewClickOper(v);
                // A plain row tap starts a payment only in pay mode.
                if(!Strings.isNullOrEmpty(isPay)) {
                    sendCode(v);
                }
            }

            @Override
            protected void onViewLongClickOper(final View v) {
                super.onViewLongClickOper(v);
                // A long press offers the same unbind dialog; the row view is cast to
                // ContractsMessageItem and its tag read.
                new AlertDialog.Builder(getActivity())
                        .setTitle("解绑")
                        .setMessage("确定要解除绑定吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ContractsMessageItem item = (ContractsMessageItem) v;
                                ContractsMessage contractsMessage = (ContractsMessage) item.getTag();
                                adapter.unBindCard(contractsMessage);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        };

        View empty = view.findViewById(R.id.empty);
        mListView = (ListView) view.findViewById(R.id.list_view_control);
        // The empty view is shown whenever the adapter has no rows.
        mListView.setEmptyView(empty);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setAdapter(adapter);
        bind_contain = (RelativeLayout) view.findViewById(R.id.bind_contain);
        bindBtn = (Button) view.findViewById(R.id.btn_bind);
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Starts the binding flow described at onClickBind.
            onClickBind();
            }
        });
    }

    /**
     * Asks the server to send an SMS code for paying with the tapped card, which must carry its
     * ContractsMessage as tag. The message is shown whatever the result. Only error 0 opens
     * PayFragment, passing param1 = payId, param2 = contract id and param3 = money. A payment
     * result of OK then closes this screen.
     */
    private void sendCode(View v){
        // The card is read from the tag before the request, and the final field keeps it for the
        // callback.
        final ContractsMessage contractsMessage = (ContractsMessage) v.getTag();
        final ProgressDialog dlg = new ProgressDialog(getContext());
        dlg.setIndeterminate(true);
        dlg.setMessage("正在发送短信验证码...");
        dlg.setCancelable(false);
        dlg.show();
        PayContractVerifyRequest payContractVerifyRequest = new PayContractVerifyRequest(
                getContext(),
                PreferenceUtil.getUserId(getContext()),
                payId,
                contractsMessage.getId(),
                new PayContractVerifyRequest.Response(getContext()) {
                    @Override
                    public void onResponse(int error, String message) {
                        dlg.dismiss();
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        // Only error 0 opens the payment screen; any other code only shows the
                        // server's message.
                        if(error == 0) {
                            Intent intent = new Intent(getContext(), OperationActivity.class);
                            intent.putExtra("operation_name", PayFragment.class.getName());
                            Bundle bundle = new Bundle();
                            bundle.putString("param1", payId);
                            bundle.putString("param2", contractsMessage.getId());
                            bundle.putString("param3", money);
                            // OperationActivity receives the fragment's class name and its
                            // arguments under these two extras.
                            intent.putExtra("operation_params", bundle);
                            startActivityForResult(intent, ARG_PAY_REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onMyError(int errorCode, String msg) {
                        // A server-reported error shows its message and marks the host activity's
                        // result canceled.
                        dlg.dismiss();
                        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                        ((Activity)getContext()).setResult(Activity.RESULT_CANCELED);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network error shows no message and only marks the result canceled.
                        dlg.dismiss();
                        ((Activity)getContext()).setResult(Activity.RESULT_CANCELED);
                    }
                });
        requestQueue.add(payContractVerifyRequest);
    }
}
