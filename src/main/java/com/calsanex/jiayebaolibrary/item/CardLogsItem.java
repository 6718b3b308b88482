/*
 * Shows one card log entry in a list row: a description, an amount, the creation date and time,
 * and a continue-pay action. Each constructor calls initView, which inflates getLayoutId into this
 * view, caches the five text views through overridable getters, and passes row click, long-click
 * and the continue-pay click to empty hooks. The setters write only to views that were found, and
 * the date setters also skip null dates.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.utils.DateUtils;

import java.util.Date;

public class CardLogsItem extends RelativeLayout {
    private Object data;
    private TextView mContentView=null,mMoneyView=null,mCreateDate = null, mCreateTime = null, mContinuePayView = null;

    public CardLogsItem(Context context) {
        super(context);
        initView(context);
    }
    public CardLogsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardLogsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    protected int getLayoutId(){
        return R.layout.card_logs_item;
    }
    protected void initView(Context c) {
        inflate(c, getLayoutId(), this);
        mContentView = getTitleView();
        mMoneyView = getMoneyView();
        // Date and time go to separate views and are set through separate setters, so a caller
        // passes the same Date to both.
        mCreateDate = getCreateDateView(); mCreateTime = getCreateTimeView();
        mContinuePayView = getContinuePayView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }

        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onViewLongClick(view);
                return true;
            }
        });
        // Unlike the other views, this one is used without a null check, so the layout must
        // contain continue_pay.
        mContinuePayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinuePay(view);
            }
        });
    }

    public void setContent(String content){
        if(mContentView!=null) {
            // Null or empty content hides the description view; non-empty content shows it again.
            mContentView.setVisibility(Strings.isNullOrEmpty(content)?GONE:VISIBLE);
            mContentView.setText(content);
        }
    }

    /**
     * The amount is shown exactly as given and is never hidden, even when empty.
     */
    public void setMoney(String money){
        if(mMoneyView!=null) {

            mMoneyView.setText(money);
        }
    }
    public void setCreateDate(Date date) {
        // A null date leaves whatever text the view already had.
        if (mCreateDate != null && date != null) {
            // A formatting exception is printed and swallowed, so a bad date does not break the
            // row; the old text stays.
            try {
                mCreateDate.setText(DateUtils.toBeautyDate(date));
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    public void setCreateTime(Date date) {
        if (mCreateTime != null && date != null) {
            try {
                mCreateTime.setText(DateUtils.toBeautyTime(date));
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    public Object getData() {
        return data;
    }
    public void setData(Object data) {
        this.data = data;
    }
    protected TextView getTitleView(){
        return (TextView)findViewById(R.id.content);
    }
    protected TextView getMoneyView(){
        return (TextView)findViewById(R.id.money);
    }
    protected TextView getCreateDateView() {
        return (TextView) findViewById(R.id.date_text);
    }
    protected TextView getCreateTimeView() {
        return (TextView) findViewById(R.id.time_text);
    }

    /**
     * Public, like the pay view in the other card rows, so callers can show or hide the
     * continue-pay action.
     */
    public TextView getContinuePayView(){
        return (TextView) findViewById(R.id.continue_pay);
    }
    protected void onViewClick(View v){

    }

    protected void onViewLongClick(View v){

    }
    protected void onContinuePay(View view){

    }
}
