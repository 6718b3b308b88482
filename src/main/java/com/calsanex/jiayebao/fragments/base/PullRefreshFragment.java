/*
 * Base fragment that finds a pull-to-refresh frame in the subclass's layout, gives it a
 * material-style header and passes the library's callbacks on to three abstract hooks.
 * onActivityCreated looks up the frame by the id from getPtrClassicFrameLayoutId and sets it up.
 * When the user pulls, the library asks canRefresh and, if that allows it, calls onRefresh.
 * Subclasses can start a refresh in code with refresh(), and must call refreshComplete() when
 * their load ends so the header closes. If the layout lacks the frame, mPtrFrame stays null and
 * both helpers do nothing.
 */
package com.calsanex.jiayebao.fragments.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.calsanex.jiayebaolibrary.utils.DisplayUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public abstract class PullRefreshFragment extends Fragment {
    protected PtrClassicFrameLayout mPtrFrame = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here and not in onCreate because getView() only returns the layout once
        // onCreateView has completed.
        initPullRefreshController(getView());
    }

    protected void initPullRefreshController(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(getPtrClassicFrameLayoutId());
        if (null == mPtrFrame) return;

        final MaterialHeader header = new MaterialHeader(getContext());
        // Four opaque ARGB colors (red, blue, yellow, green) that the header's spinner cycles
        // through.
        int[] colors = new int[]{
                0xffff0000,
                0xff0000ff,
                0xffffff00,
                0xff00ff00,
        };
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrame);
        // Times are in milliseconds: the loading state is held for at least 1000 ms even if
        // refreshComplete comes sooner, and closing the header takes 1500 ms.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        // Registered as a UI handler so the header receives the frame's pull and refresh state
        // changes and animates with them.
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPinContent(true);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return canRefresh();
            }
        });
    }

    protected abstract boolean canRefresh();

    protected abstract void onRefresh();

    protected abstract int getPtrClassicFrameLayoutId();

    protected void refresh() {
        if (null != mPtrFrame) {
            // Posted, not called directly, so the automatic refresh starts 100 ms later on the UI
            // thread.
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh(false);
                }
            }, 100);
        }
    }

    protected void refreshComplete() {
        if (null != mPtrFrame){
            mPtrFrame.refreshComplete();
        }
    }
}
