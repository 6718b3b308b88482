/*
 * Renders one card transaction record with an amount, a department label, a transaction type, a
 * balance and a date string that arrives already formatted. Views are cached once from an
 * overridable layout, and the setters write into them. The amount and type lines collapse when
 * given no text, while the other fields show whatever they receive. Taps and long presses go to
 * hooks that do nothing unless overridden.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;

public class OneCardLogsItem extends RelativeLayout {
    private TextView mAmountView = null;
    private TextView mDeptLabelView = null;
    private TextView mProTypeView = null;
    private TextView mBalanceView = null;
    private TextView mCreateDate = null;
    private Object data;

    public OneCardLogsItem(Context context) {
        super(context);
        initView(context);
    }

    public OneCardLogsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OneCardLogsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected int getLayoutId() {
        return R.layout.one_card_logs_item;
    }

    protected void initView(Context c) {
        inflate(c, getLayoutId(), this);

        // These getters run during construction, before subclass fields exist; a missing id leaves
        // its field null, and the setter for it silently does nothing.
        mAmountView= getAmountView();
        mDeptLabelView = getDeptLabelView();
        mProTypeView = getProTypeView();
        mBalanceView = getBalanceView();
        mCreateDate = getCreateDateView();

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onViewLongClick(v);
                // Consuming the long press keeps a click from firing afterward.
                return true;
            }
        });
    }

    public void setAmount(String text) {
        if (null != mAmountView) {
            // Empty amounts hide the view: setAmount("") sets GONE, and a later setAmount("12.50")
            // restores VISIBLE with that text.
            mAmountView.setVisibility(Strings.isNullOrEmpty(text)?GONE:VISIBLE);
            mAmountView.setText(text);
        }
    }

    public void setDeptLabel(String text) {
        if (null != mDeptLabelView) {
            // Null text clears the label but leaves it visible.
            mDeptLabelView.setText(text);
        }
    }

    public void setProType(String text) {
        if (null != mProTypeView) {
            mProTypeView.setText(text);
            // Null or empty type hides the line; a recycled row shows it again for a later type.
            mProTypeView.setVisibility(Strings.isNullOrEmpty(text)?GONE:VISIBLE);
        }
    }

    public void setBalance(String text) {
        if (null != mBalanceView) {
            // The balance is shown exactly as given, with no formatting or hiding.
            mBalanceView.setText(text);
        }
    }

    public void setCreateDate(String createDate) {
        // Unlike the other setters, this one ignores a null string, which leaves the previous date
        // in a reused row.
        if (null != mCreateDate&& null != createDate) {
            try {
                mCreateDate.setText(createDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Object getData() {
        return data;
    }

    /**
     * Holds any object for callers; this class never reads it.
     */
    public void setData(Object data) {
        this.data = data;
    }

    protected TextView getAmountView() {
        return (TextView) findViewById(R.id.one_card_amount);
    }

    protected TextView getDeptLabelView() {
        return (TextView) findViewById(R.id.deptLabel);
    }

    protected TextView getProTypeView() {
        return (TextView) findViewById(R.id.pro_type);
    }

    protected TextView getBalanceView() {
        return (TextView) findViewById(R.id.one_card_balance);
    }

    protected TextView getCreateDateView() {
        return (TextView) findViewById(R.id.date_text);
    }

    /**
     * Empty hooks; subclasses override them to react to taps and long presses on the row.
     */
    protected void onViewClick(View v) {

    }
    protected void onViewLongClick(View v){

    }

}
