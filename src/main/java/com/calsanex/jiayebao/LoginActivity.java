package com.calsanex.jiayebao;

import android.os.Bundle;

import com.calsanex.jiayebao.fragments.SetMobileFragment;
import com.calsanex.jiayebaolibrary.event.ReLogin;

/**
 * Login by mobile number and SMS code: the form and the login reply are SetMobileFragment's.
 * MyResponse.needRelogin starts this class by its name, once a request answered 403; the manifest
 * makes it single, so a burst of such replies leaves one login screen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the form itself, so adding it again would
        // stack a second form.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SetMobileFragment()).commit();
        }
    }

    /** The screen that ReLogin asks for stays open. */
    @Override
    public void onEvent(ReLogin event) {
    }
}
