/*
 * Feedback screen whose layout has a submit button. Tapping submit shows a thank-you toast and
 * closes the hosting activity. The shown code sends no data when submit is tapped.
 */
package com.calsanex.jiayebao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calsanex.jiayebao.R;

/**
 * 意见反馈
 */
public class FeedBackFragment extends BaseFragment {


    public FeedBackFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feed_back, container, false);
        // Binding connects the submit_feed click to onClickSubmit through the generated binder.
        ButterKnife.bind(this,view);
        getActivity().setTitle("意见反馈");
        return view;
    }

    @OnClick(R.id.submit_feed)
    public void onClickSubmit(){
        Toast.makeText(getContext(),"你的反馈已经提交，感谢您的支持",Toast.LENGTH_LONG).show();
        // Finishing the activity closes the feedback screen once the toast is shown.
        getActivity().finish();
    }

}
