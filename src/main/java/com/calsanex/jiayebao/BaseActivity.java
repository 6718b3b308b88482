package com.calsanex.jiayebao;

/**
 * The app's activities' base. Everything is in the library's BaseActivity, so that the library's
 * hosts share AppExit and the passing on of permission results.
 */
public class BaseActivity extends com.calsanex.jiayebaolibrary.BaseActivity {
}
