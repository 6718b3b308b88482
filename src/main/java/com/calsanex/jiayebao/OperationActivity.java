package com.calsanex.jiayebao;

import android.os.Bundle;

/**
 * The library's OperationActivity as a BaseActivity of the app, which the app's fragments need
 * (BaseFragment.getBaseActivity, e.g. for logout in MoreFragment).
 */
public class OperationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers name the fragment in operation_name and pass its arguments in operation_params.
        com.calsanex.jiayebaolibrary.OperationActivity.host(this, savedInstanceState);
    }
}
