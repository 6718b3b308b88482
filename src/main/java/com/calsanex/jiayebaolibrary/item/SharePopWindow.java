package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.view.View;

import com.calsanex.jiayebaolibrary.R;

/**
 * Share choices: copy the link, a WeChat friend or WeChat Moments.
 */
public class SharePopWindow extends ChoicePopWindow {

    /**
     * Passes the popup_share layout and the ids of its three items, in the order copy, WeChat
     * friend, Moments.
     */
    public SharePopWindow(Context mContext, View.OnClickListener itemsOnClick) {
        super(mContext, R.layout.popup_share, itemsOnClick, R.id.copy, R.id.weixinhaoyou, R.id.weixinpengyouquan);
    }
}
