/*
 * Result row for one place search hit, inflated from location_result_item, with name, address,
 * phone and detail text views fetched through public getters. Only the detail view is clickable,
 * and its taps go to the empty onViewClick hook for subclasses to override. Each setter checks
 * that its view was found before writing, so a layout without one of the ids silently skips that
 * field.
 */
package com.calsanex.jiayebao.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanex.jiayebao.R;

public class POIResultItem extends RelativeLayout {

    public POIResultItem(Context context) {
        super(context);
        initView(context);
    }

    public POIResultItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POIResultItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected int getLayoutId() {
        return R.layout.location_result_item;
    }

    protected void initView(Context c) {
        inflate(c, getLayoutId(), this);
        mNameView = getNameView();
        mAddressView = getAddressView();
        mPhoneView = getPhoneView();
        mDetailView = getDetailView();

        // Unlike the setters, this line has no null check, so the detail id is required in the
        // layout.
        mDetailView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
    }

    protected void onViewClick(View v) {

    }

    /**
     * These setters take the text to show, not a view.
     */
    public void setNameView(String str) {
        if (mNameView != null) {
            mNameView.setText(str);
        }
    }

    public void setAddressView(String str) {
        if (mAddressView != null) {
            mAddressView.setText(str);
        }
    }

    public void setPhoneView(String str) {
        if (mPhoneView != null) {
            mPhoneView.setText(str);
        }
    }

    public void setDetailView(String str) {
        if (mDetailView != null) {
            mDetailView.setText(str);
        }
    }

    public TextView getNameView() {
        return (TextView) findViewById(R.id.name);
    }

    public TextView getAddressView() {
        return (TextView) findViewById(R.id.address);
    }

    public TextView getPhoneView() {
        return (TextView) findViewById(R.id.phone);
    }

    public TextView getDetailView() {
        return (TextView) findViewById(R.id.detail);
    }

    private TextView mNameView = null;
    private TextView mAddressView = null;
    private TextView mPhoneView = null;
    private TextView mDetailView = null;
}
