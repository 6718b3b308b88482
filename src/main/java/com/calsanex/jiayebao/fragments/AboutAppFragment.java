/*
 * Shows the about screen and lets the user share an app download page to WeChat from the toolbar
 * menu. onCreate enables the options menu and registers the share helper with an app id.
 * onCreateOptionsMenu adds the share items. onCreateView attaches the toolbar click listener that
 * calls sendToWeb for the chosen item.
 */
package com.calsanex.jiayebao.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.wxapi.ShareWXUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutAppFragment extends BaseFragment {

    private ShareWXUtils wxshare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setHasOptionsMenu will notify the framework that your Fragment would like to populate the options menu.
        setHasOptionsMenu(true);
        // The helper is registered here, before any view exists, so it is ready when a menu click
        // calls sendToWeb.
        wxshare = new ShareWXUtils(Const.WXSHARE_APPID);
        wxshare.registerWeiXinApp(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        ButterKnife.bind(this, view);
        //设置标题
        getActivity().setTitle("关于");

        //处理toolbar的点击事件
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        // The listener goes on the host activity's toolbar, found by id, so the host layout must
        // contain R.id.toolbar.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_item1) {
                    wxshare.sendToWeb(getContext(), false, "加液宝", "她会赚钱，有礼物，会导航，懂维修，关心您，但却不会惹您生气，不跟您吵架~这样的她值得拥有！扫一扫，即刻拥有她吧！", "https://www.vendor.example/app/d.html", R.mipmap.share_logo);
                } else if (id == R.id.action_item2) {
                    // Unlike the first item, this one passes true and puts the slogan in the title
                    // slot with an empty description.
                    wxshare.sendToWeb(getContext(), true, "她会赚钱，有礼物，会导航，懂维修，关心您，但却不会惹您生气，不跟您吵架~这样的她值得拥有！扫一扫，即刻拥有她吧！", "", "https://www.vendor.example/app/d.html", R.mipmap.share_logo);
                }

                // Returns true for every item, including ids it does not handle.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
