/*
 * Common base for the app's fragments. It ties each fragment to the default EventBus for its
 * lifetime and keeps a title for the host activity. It also reports page start and end to Baidu
 * statistics on resume and pause, using that title.
 */
package com.calsanex.jiayebao.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.calsanex.jiayebao.BaseActivity;

import de.greenrobot.event.EventBus;

import java.io.InvalidClassException;

public class BaseFragment extends Fragment {

    private String title;

    protected BaseFragment getBaseFragment() {
        return this;
    }

    /**
     * Throws the checked InvalidClassException when the host activity is not a BaseActivity, so
     * callers must handle it.
     */
    protected BaseActivity getBaseActivity() throws InvalidClassException {
        Activity activity = this.getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        } else {
            throw new InvalidClassException("无效的类");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A catch-all subscriber method. greenrobot EventBus rejects registering a class with no
     * onEvent method, so this keeps the register call in onCreate from failing.
     */
    public void onEvent(Object event) {

    }

    public void setTitle(CharSequence title) {
        this.title = title.toString();
        getActivity().setTitle(title);
    }

    public CharSequence getTitle() {
        return this.title;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the title last passed to setTitle, and null before any call.
        StatService.onPageStart(getContext(), this.title);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getContext(), this.title);
    }
}
