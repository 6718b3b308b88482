package com.calsanex.jiayebaolibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image: the de.hdodenhof CircleImageView, under the name the layouts use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    /**
     * Only the layout-inflation constructor exists, so this view is created from XML.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
