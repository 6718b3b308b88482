/*
 * Shows the services screen and sends each of its six boxes to OperationActivity, passing in the
 * operation_name extra the class name of the fragment to host. box1 gets car management, box3 gets
 * car buying, and the other four get ExpectFragment. Clicks reach these methods through the binder
 * attached in onCreateView.
 */
package com.calsanex.jiayebao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.fragment.ExpectFragment;

public class ServicesFragment extends BaseFragment{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_services, container, false);
        ButterKnife.bind(this, v);
        return v;
    }



    @OnClick(R.id.box1)
    public void onClickCarManage(){
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", CarManageFragment.class.getName());
        getActivity().startActivity(intent);
    }


    @OnClick(R.id.box3)
    public void onClickCarBuy(){
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", CarBuyFragment.class.getName());
        getActivity().startActivity(intent);
    }


    /**
     * All four boxes open the same ExpectFragment screen; to give one of them its own screen, its
     * id must leave this list and get its own handler.
     */
    @OnClick({R.id.box2, R.id.box4, R.id.box5, R.id.box6})
    public void onClick(){
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", ExpectFragment.class.getName());
        getActivity().startActivity(intent);
    }




}
