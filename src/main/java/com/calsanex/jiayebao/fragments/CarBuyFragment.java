package com.calsanex.jiayebao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsanex.jiayebaolibrary.fragment.ExpectFragment;

/**
 * 购车: the service is not offered yet, so the screen only says so, under its own title.
 */
public class CarBuyFragment extends ExpectFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set on every view creation, so the title reads 购车 again whenever this view is rebuilt.
        getActivity().setTitle("购车");
        return view;
    }
}
