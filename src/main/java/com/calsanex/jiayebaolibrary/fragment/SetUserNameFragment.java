/*
 * Edits the user's nickname, starting from the current name passed to newInstance as the first
 * argument. The submit button is enabled only while the text is non-empty and differs from that
 * original name. On submit, the name is checked, sent with SetUserNameRequest on a queue created
 * at first use, then stored in preferences and posted on EventBus as a SetUserName event before
 * the activity finishes.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.event.SetUserName;
import com.calsanex.jiayebaolibrary.net.SetUserNameRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

/**
 * 设置用户姓名界面
 *
 */

public class SetUserNameFragment extends BaseFragment {
    //Fragment自身处理流程
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * The name shown when the screen opens and the baseline for enabling submit. onCreateView
     * calls length() on it, so the fragment must be built through newInstance with a non-null
     * first argument.
     */
    private String old_name;

    //Services或者工具类
    RequestQueue requestQueue = null;

    //显示控件
    EditText user_name;
    Button do_name;

    /**
     * param1 is the current nickname, and it ends up in old_name.
     */
    public static SetUserNameFragment newInstance(String param1, String param2) {
        SetUserNameFragment fragment = new SetUserNameFragment();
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
            // If there are no arguments, old_name stays null, so creating the fragment through
            // newInstance is a precondition.
            old_name = mParam1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_username, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("设置昵称");
        user_name = (EditText) view.findViewById(R.id.name);
        do_name = (Button) view.findViewById(R.id.do_name);

        do_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickSetUserName();
            }
        });
        user_name.setText(old_name);
        // Places the cursor after the existing name, ready for editing.
        user_name.setSelection(old_name.length());
        // Starts disabled because the text equals old_name at this point.
        do_name.setEnabled(false);
        do_name.setBackgroundColor(Color.parseColor("#aaaaaa"));
        user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with old name "Tom", typing "Tom2" enables the button, while changing
                // back to "Tom" or clearing the field disables it. The text is compared untrimmed,
                // so "Tom " also counts as a change.
                if (!old_name.equals(user_name.getText().toString()) && user_name.getText().toString().length() > 0) {
                    do_name.setEnabled(true);
                    do_name.setBackgroundResource(R.color.colorButtonBackground);
                } else {
                    do_name.setEnabled(false);
                    do_name.setBackgroundColor(Color.parseColor("#aaaaaa"));
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the queue that OnClickSetUserName creates lazily, and does so in onDestroy, not
        // onDestroyView.
        RequestQueueBuilder.release(requestQueue);
    }

    public void OnClickSetUserName() {
        // Rejects names that are empty after trimming, even though a whitespace-only text can
        // enable the button.
        if(Strings.isNullOrEmpty(user_name.getText().toString().trim())){
            Toast.makeText(getContext(),"请输入昵称",Toast.LENGTH_LONG).show();
            return;
        }
        // Created on the first submit and reused for later ones.
        if (requestQueue == null) {
            requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
        }
        // The untrimmed text is what is sent, stored and broadcast.
        SetUserNameRequest setUserNameRequest = new SetUserNameRequest(getContext(), user_name.getText().toString(), new SetUserNameRequest.Response(getContext()) {
            @Override
            public void onResponse(int error, String message) {
                // Whatever error value arrives here, the name is saved locally, posted to EventBus
                // subscribers and the screen is closed.
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                PreferenceUtil.setUserName(getContext(), user_name.getText().toString());
                EventBus.getDefault().post(new SetUserName(user_name.getText().toString()));
                getActivity().finish();
            }

            @Override
            public void onMyError(int code, String message) {
                // The screen stays open; the cast relies on the fragment's context being its host
                // Activity.
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);

            }

            @Override
            public void onError(VolleyError error) {
                ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);

            }
        });
        requestQueue.add(setUserNameRequest);
    }

}
