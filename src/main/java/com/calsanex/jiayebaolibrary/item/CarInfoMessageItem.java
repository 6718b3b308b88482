/*
 * Shows a car number in a list row built by inflating a layout into this RelativeLayout, and holds
 * an arbitrary data object for the caller. Every constructor runs initView, which inflates
 * getLayoutId, caches the text view returned by getCarView, and passes click and long-click to
 * empty hooks that subclasses override.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanex.jiayebaolibrary.R;

public class CarInfoMessageItem extends RelativeLayout {
    private Object data;
    private TextView mCarView=null;

    public CarInfoMessageItem(Context context) {
        super(context);
        initView(context);
    }
    public CarInfoMessageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarInfoMessageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    /**
     * A subclass may return another layout, but it must keep the car_number view that getCarView
     * looks up, or setCar does nothing.
     */
    protected int getLayoutId(){
        return R.layout.car_info_item;
    }
    protected void initView(Context c) {
        inflate(c, getLayoutId(), this);
        mCarView = getCarView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }

        });
        // Returning true consumes the long press, so no ordinary click follows it.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onViewLongClick(view);
                return true;
            }
        });
    }

    /**
     * Ignored when the layout has no car_number view.
     */
    public void setCar(String car){
        if(mCarView!=null){

            mCarView.setText(car);
        }
    }

    public Object getData() {
        return data;
    }
    public void setData(Object data) {
        this.data = data;
    }

    protected TextView getCarView(){
        return (TextView)findViewById(R.id.car_number);

    }
    protected void onViewClick(View v){

    }

    protected void onViewLongClick(View v){

    }
}
