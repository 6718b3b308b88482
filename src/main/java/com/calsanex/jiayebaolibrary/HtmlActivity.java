package com.calsanex.jiayebaolibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.calsanex.jiayebaolibrary.fragment.HtmlFragment;

/**
 * Shows a web page in HtmlFragment; the extras carry HtmlFragment's arguments under its keys.
 * Back pops the pages HtmlFragment pushed before it closes this screen (FragmentActivity does so).
 */
public class HtmlActivity extends BaseActivity {
    /**
     * Aliases of HtmlFragment's argument keys, so callers can build the intent without referring
     * to the fragment.
     */
    public static final String PARAM_URL = HtmlFragment.PARAM_URL;
    public static final String PARAM_TITLE = HtmlFragment.PARAM_TITLE;
    public static final String PARAM_TYPE = HtmlFragment.PARAM_TYPE;
    public static final String PARAM_COMMANDS = HtmlFragment.PARAM_COMMANDS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The operation host has what HtmlFragment needs: the toolbar with img_menu and a container
        // with an id for the pages it pushes.
        setContentView(R.layout.activity_operation);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Only on a fresh start; after a recreation the fragment manager restores HtmlFragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    HtmlFragment.newInstance(intent.getStringExtra(PARAM_URL), intent.getStringExtra(PARAM_TITLE),
                            intent.getStringExtra(PARAM_COMMANDS), intent.getStringExtra(PARAM_TYPE))).commit();
        }
    }
}
