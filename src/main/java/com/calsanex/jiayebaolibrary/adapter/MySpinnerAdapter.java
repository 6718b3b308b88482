package com.calsanex.jiayebaolibrary.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over a string array; callers set the drop-down layout themselves.
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {

    public MySpinnerAdapter(Context context, String[] objects) {
        // The closed spinner shows each string in the platform's own item layout.
        super(context, android.R.layout.simple_spinner_item, objects);
    }
}
