/*
 * Screen that asks for a verification code and submits it. newInstance packs two string arguments
 * that onCreate reads back. onCreateView binds the views and creates a request queue that
 * onDestroyView releases. OnClickNext checks the input, shows a blocking progress dialog and
 * queues a PayContractRequest with the stored user id and the entered code; each of the three
 * callbacks dismisses the dialog.
 */
package com.calsanex.jiayebao.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.net.PayContractRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

public class ChangeMobileFragment extends BaseFragment {
    // the fragment initialization parameters
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    @BindView(R.id.code)
    EditText code;

    @BindView(R.id.do_next)
    Button do_next;

    /**
     * Created in onCreateView and released in onDestroyView, so a click can only queue requests
     * while the view exists.
     */
    RequestQueue requestQueue = null;

    public ChangeMobileFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChangeMobileFragment.
     */
    public static ChangeMobileFragment newInstance(String param1, String param2) {
        ChangeMobileFragment fragment = new ChangeMobileFragment();
        // Arguments go in a Bundle rather than constructor fields because the framework recreates
        // fragments through the empty constructor and restores only the arguments.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; a fragment built with the plain constructor leaves both params
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_mobile, container, false);
        ButterKnife.bind(this, view);
        //设置标题
        getActivity().setTitle("更换手机号");

        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestQueueBuilder.release(requestQueue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.do_next)
    public void OnClickNext() {
        // Only an empty entry is rejected here; any other text is sent as is.
        if (Strings.isNullOrEmpty(code.getText().toString())) {
            Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_LONG).show();
        } else {
            final ProgressDialog dlg = new ProgressDialog(getContext());
            dlg.setIndeterminate(true);
            dlg.setMessage("正在验证...");
            // The user can't cancel the dialog, so every callback path must dismiss it.
            dlg.setCancelable(false);
            dlg.show();

            // The two null arguments are passed through as they stand; the user id comes from
            // stored preferences.
            PayContractRequest payContractRequest = new PayContractRequest(getContext(), PreferenceUtil.getUserId(getContext()), null, null, code.getText().toString(), new PayContractRequest.Response(getContext()) {
                @Override
                public void onResponse(int status, String statusMsg) {
                    // A response of any status only closes the dialog; status and statusMsg are
                    // not checked.
                    dlg.dismiss();
                }

                @Override
                public void onMyError(int error, String message) {
                    dlg.dismiss();
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
                }

                @Override
                public void onError(VolleyError error) {
                    dlg.dismiss();
                    ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
                }
            });

            requestQueue.add(payContractRequest);
        }
    }
}
