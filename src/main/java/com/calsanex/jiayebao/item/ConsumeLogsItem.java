/*
 * List row for one consumption record. It inflates consume_logs_item, looks up its money, POS,
 * goods name, date, time and two rating text views, and routes taps to empty hooks that subclasses
 * override. Clicks and long clicks on the whole row call onViewClick and onViewLongClick; a tap on
 * the rated view calls onContinueRate and one on the show view calls onShowRate. Callers fill the
 * row with the setters and may attach any object with setData to find the record again from a
 * hook. The lookups go through overridable getters, so a subclass can change getLayoutId and the
 * getters together.
 */
package com.calsanex.jiayebao.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.utils.DateUtils;

import java.util.Date;

public class ConsumeLogsItem extends RelativeLayout {

    public ConsumeLogsItem(Context context) {
        super(context);
        initView(context);
    }

    public ConsumeLogsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConsumeLogsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected int getLayoutId() {
        return R.layout.consume_logs_item;
    }

    protected void initView(Context c) {
        inflate(c, getLayoutId(), this);
        // The field initializers at the bottom run after super() but before this call, so their
        // null defaults do not overwrite these lookups. Subclass overrides of the getters run
        // during construction, before the subclass's own fields are initialized.
        mCreateDate = getCreateDateView();
        mCreateTime = getCreateTimeView();
        mMoneyView = getMoneyView();
        mPosCropView = getPosCropView();
        mGoodsNameView = getGoodsNameView();
        mIsRatedView = getIsRatedView();
        mIsShowView = getIsShowView();

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                onViewLongClick(v);
                // Returning true consumes the long press, so the plain click listener is not also
                // fired when the finger lifts.
                return true;
            }
        });

        // Unlike the setters, these two listener lines have no null check, so the layout must
        // contain is_rated and is_read.
        mIsRatedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueRate(v);
            }
        });

        mIsShowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowRate(v);
            }
        });
    }

    public void setMoney(String str) {
        if (mMoneyView != null) {
            // A null or empty amount hides the money view entirely (GONE, so it takes no space)
            // instead of showing a blank.
            mMoneyView.setVisibility(Strings.isNullOrEmpty(str) ? GONE : VISIBLE);
            mMoneyView.setText(str);
        }
    }

    public void setPosCrop(String str) {
        if (mPosCropView != null) {
            mPosCropView.setText(str);
        }
    }

    public void setGoodsName(String str) {
        if (mGoodsNameView != null) {
            mGoodsNameView.setText(str);
        }
    }

    public void setRated(String str) {
        if (mIsRatedView != null) {
            mIsRatedView.setText(str);
        }
    }

    public void setCreateDate(Date date) {
        if (mCreateDate != null && date != null) {
            // Formatting failures from DateUtils are caught and printed, and the view keeps its
            // previous text; a null date is skipped the same way.
            try {
                mCreateDate.setText(DateUtils.toBeautyDate(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCreateTime(Date date) {
        if (mCreateTime != null && date != null) {
            try {
                mCreateTime.setText(DateUtils.toBeautyTime(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onViewClick(View v) {
    }

    protected void onViewLongClick(View v) {
    }

    protected void onShowRate(View v) {

    }

    protected void onContinueRate(View v) {

    }

    //Get,Set
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    protected TextView getMoneyView() {
        return (TextView) findViewById(R.id.money);
    }

    protected TextView getPosCropView() {
        return (TextView) findViewById(R.id.pos_crop);
    }

    protected TextView getGoodsNameView() {
        return (TextView) findViewById(R.id.goods_name);
    }

    protected TextView getCreateDateView() {
        return (TextView) findViewById(R.id.date_text);
    }

    protected TextView getCreateTimeView() {
        return (TextView) findViewById(R.id.time_text);
    }

    public TextView getIsRatedView() {
        return (TextView) findViewById(R.id.is_rated);
    }

    public TextView getIsShowView() {
        return (TextView) findViewById(R.id.is_read);
    }

    private TextView mCreateDate = null;
    private TextView mCreateTime = null;
    private TextView mMoneyView = null;
    private TextView mPosCropView = null;
    private TextView mGoodsNameView = null;
    private TextView mIsRatedView = null;
    private TextView mIsShowView = null;

    /**
     * Opaque payload set by the caller; the view never reads it itself.
     */
    private Object data;
}
