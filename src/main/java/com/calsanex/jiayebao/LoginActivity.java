package com.calsanex.jiayebao;

import android.os.Bundle;

import com.calsanex.jiayebao.fragments.SetMobileFragment;

/**
 * Login by mobile number and SMS code: the form and the login reply are SetMobileFragment's.
 * MyResponse.needRelogin starts this class by its name.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SetMobileFragment()).commit();
        }
    }
}
