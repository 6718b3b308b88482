/*
 * Base class for item views that inflate a layout, named by the subclass, into themselves during
 * construction and that can hold one attached object.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class MyBaseItem extends FrameLayout {
   	/**
   	 * Assigned right after super() returns, so it is ready when initViews runs in the constructor
   	 * body.
   	 */
   	Context mContext =getContext();
    Object data;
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

    /**
     * Called from every constructor before subclass fields are initialized, so the result must be
     * a constant and must not depend on subclass state.
     */
    abstract protected int getLayoutId();
    protected void initViews(){
        inflate(mContext,getLayoutId(),this);
    }




    public void setCustomizeData(Object data){
        this.data = data;
    }
    public Object getCustomizeData() {
        return data;
    }
}
