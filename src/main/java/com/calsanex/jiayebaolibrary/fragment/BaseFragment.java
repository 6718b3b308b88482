package com.calsanex.jiayebaolibrary.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Base of the library fragments: registers them with EventBus, so a subclass only declares its
 * onEvent methods. The library cannot use the app's BaseFragment (Baidu StatService, app
 * BaseActivity), so this is the EventBus part of it.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration needs at least one onEvent method, which the no-op onEvent(Object) provides.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy, not onDestroyView, means events still arrive after the view
        // is gone, so handlers must not assume a view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every posted event; subclasses override it or add typed onEvent methods.
     */
    public void onEvent(Object event) {

    }
}
