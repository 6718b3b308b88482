package com.calsanex.jiayebaolibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

/**
 * Hosts the fragment whose class name is the extra "operation_name", with the Bundle extra
 * "operation_params" as its arguments. The fragment titles the toolbar through setTitle.
 */
public class OperationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host(this, savedInstanceState);
    }

    /**
     * Also used by the app's OperationActivity, which must be the app's BaseActivity and so cannot
     * extend this class.
     */
    public static void host(AppCompatActivity activity, Bundle savedInstanceState) {
        activity.setContentView(R.layout.activity_operation);
        activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
        // After a recreation the fragment manager has put the fragment back already.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = activity.getIntent();
        Fragment fragment;
        try {
            // The name must be a Fragment subclass with a public no-argument constructor; a null
            // name or a failed cast also lands in the catch below.
            fragment = (Fragment) Class.forName(intent.getStringExtra("operation_name")).newInstance();
        } catch (Exception e) {
            // A name of another app (MessageFragment names one) or none at all.
            Toast.makeText(activity, "暂不支持此功能", Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        // getBundleExtra gives null when the extra is absent, and the fragment then has no
        // arguments.
        fragment.setArguments(intent.getBundleExtra("operation_params"));
        // R.id.container comes from activity_operation, so the layout must be set before this add.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }
}
