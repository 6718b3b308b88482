/*
 * Clickable list row built from index_qizhan_item, showing a name, a level as a RatingBar, a price
 * and a juli text, plus a level_desc view. initView inflates the layout, fetches each child
 * through its getter and sends taps on the row to the empty onClckItem hook, which subclasses
 * override. The setters write straight to the cached views with no null checks, so a layout chosen
 * by an overridden getLayoutId must contain name, level, price and juli. setData keeps an opaque
 * object for the hook to read back.
 */
package com.calsanex.jiayebao.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanex.jiayebao.R;

public class IndexQizhanItem extends RelativeLayout {

    public IndexQizhanItem(Context context) {
        super(context);
        initView(context);
    }

    public IndexQizhanItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndexQizhanItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected int getLayoutId() {
        return R.layout.index_qizhan_item;
    }

    protected void initView(Context c) {
        inflate(c, getLayoutId(), this);
        // The field initializers below run before initView, so these assignments are not reset to
        // null afterwards.
        mNameView = getNameView();
        mJibieView = getJibieView();
        mPriceView = getPriceView();
        mJuliView = getJuliView();
        mLevelDescView = getLevelDescView();
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClckItem(v);
            }
        });
    }

    protected void onClckItem(View v) {
    }

    public void setName(String str) {
        mNameView.setText(str);
    }

    public void setJibie(float jibie) {
        // The value goes to RatingBar.setRating, which takes the number of filled stars.
        mJibieView.setRating(jibie);
    }

    public void setPrice(String str) {
        mPriceView.setText(str);
    }

    public void setJuli(String str) {
        mJuliView.setText(str);
    }

    //Get,Set
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    protected TextView getNameView() {
        return (TextView) findViewById(R.id.name);
    }

    public TextView getLevelDescView() {
        return (TextView) findViewById(R.id.level_desc);
    }

    public RatingBar getJibieView() {
        return (RatingBar) findViewById(R.id.level);
    }

    public TextView getPriceView() {
        return (TextView) findViewById(R.id.price);
    }

    public TextView getJuliView() {
        return (TextView) findViewById(R.id.juli);
    }

    private TextView mNameView = null;
    private RatingBar mJibieView = null;
    private TextView mLevelDescView = null;
    private TextView mPriceView = null;
    private TextView mJuliView = null;

    private Object data;
}
