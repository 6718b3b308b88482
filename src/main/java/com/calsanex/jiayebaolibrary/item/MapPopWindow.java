/*
 * Popup with two choices that hands its layout, the click listener and the two item view ids to
 * ChoicePopWindow.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.view.View;

import com.calsanex.jiayebaolibrary.R;

/**
 * Navigation choices: Baidu Maps or Amap.
 */
public class MapPopWindow extends ChoicePopWindow {

    public MapPopWindow(Context mContext, View.OnClickListener itemsOnClick) {
        super(mContext, R.layout.popup_map, itemsOnClick, R.id.baidu, R.id.gaode);
    }
}
