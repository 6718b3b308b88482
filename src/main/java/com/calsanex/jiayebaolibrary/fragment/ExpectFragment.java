/*
 * Inflates a static "coming soon" layout and sets the host's title; it loads nothing and keeps no
 * state.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsanex.jiayebaolibrary.R;

/**
 * Placeholder for services that are not offered yet.
 */
public class ExpectFragment extends BaseFragment {

    /**
     * The public no-argument constructor lets a host create it by class name.
     */
    public ExpectFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expect, container, false);
        getActivity().setTitle("敬请期待");
        return view;
    }
}
