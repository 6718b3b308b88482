package com.calsanex.jiayebao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsanex.jiayebao.R;

/**
 * 购车: the service is not offered yet, so the screen only says so.
 */
public class CarBuyFragment extends BaseFragment {

    public CarBuyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expect, container, false);
        setTitle("购车");
        return view;
    }
}
