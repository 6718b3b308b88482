/*
 * Abstract base for frame-based rows. Every constructor calls initViews, which inflates
 * getLayoutId into this frame; subclasses override initViews to call super first and then look up
 * their children. A payload can be attached with setCustomizeData.
 */
package com.calsanex.jiayebao.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class MyBaseItem extends FrameLayout {

    public MyBaseItem(Context context) {
        super(context);
        initViews();
    }

    public MyBaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyBaseItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        inflate(mContext, getLayoutId(), this);
    }

    protected abstract int getLayoutId();

    public void setCustomizeData(Object data) {
        this.data = data;
    }

    public Object getCustomizeData() {
        return data;
    }

    Object data;
    /**
     * Set after super() returns but before the constructor bodies call initViews, so it is ready
     * when inflate uses it. Fields declared in subclasses are initialized only after this
     * constructor finishes, so they must have no initializer if the values set in initViews are to
     * survive.
     */
    Context mContext = getContext();
}
