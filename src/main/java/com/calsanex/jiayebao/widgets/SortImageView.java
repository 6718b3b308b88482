/*
 * Image view that shows a column's sort state. The constructor and init reset it to unsorted, and
 * change moves it to the next state.
 */
package com.calsanex.jiayebao.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calsanex.jiayebao.R;

/**
 * Sort arrow of a list column: 0 unsorted, 1 ascending, 2 descending.
 */
public class SortImageView extends ImageView {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ASC = 1;
    public static final int STATUS_DESC = 2;

    private int status = STATUS_NONE;

    public SortImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The constructor takes an AttributeSet, so the view can be inflated from XML; it starts
        // out showing the unsorted arrow.
        init();
    }

    /**
     * The first tap sorts ascending, each further tap flips the order.
     */
    public void change() {
        // From NONE or DESC the state goes to ASC, and from ASC it goes to DESC, so NONE is
        // reached again only through init.
        status = status == STATUS_ASC ? STATUS_DESC : STATUS_ASC;
        showStatus();
    }

    /**
     * Public, so a screen can reset a column's arrow when another column becomes the sort key.
     */
    public void init() {
        status = STATUS_NONE;
        showStatus();
    }

    public int getStatus() {
        return status;
    }

    private void showStatus() {
        if (status == STATUS_ASC) {
            setImageResource(R.drawable.ic_aciton_selected_up);
        } else if (status == STATUS_DESC) {
            setImageResource(R.drawable.ic_action_selected_down);
        } else {
            // Any value other than ASC or DESC shows the unselected arrow.
            setImageResource(R.drawable.ic_action_unselected_down);
        }
    }
}
