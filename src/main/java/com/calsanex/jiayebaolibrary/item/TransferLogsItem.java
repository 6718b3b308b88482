/*
 * Presents one transfer record: a user name, a target user name, a direction label, a payment
 * type, and the creation moment, split into date and time lines that DateUtils formats. Views are
 * cached once through overridable getters, which a subclass may point at other views. The two user
 * name lines collapse when empty. Taps and long presses are forwarded to hooks that do nothing
 * unless overridden.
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

public class TransferLogsItem extends RelativeLayout {
    private TextView mCreateDate = null;
    private TextView mCreateTime = null;
    private TextView mUserNameView = null;
    private TextView mPayTypeView = null;
    private TextView mDirectionView = null;
    private TextView mTargetUserNameView = null;

    private Object data;

    public TransferLogsItem(Context context) {
        super(context);
        initView(context);
    }

    public TransferLogsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TransferLogsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected int getLayoutId() {
        return R.layout.transfer_logs_item;
    }

    protected void initView(Context c) {
        // The layout comes from getLayoutId, which runs during construction, so an override must
        // return a constant.
        inflate(c, getLayoutId(), this);

        // The lookup order does not matter; a missing id leaves its field null, and the matching
        // setter then does nothing.
        mUserNameView = getUserNameView();
        mTargetUserNameView = getTargetUserNameView();
        mPayTypeView = getPayTypeView();
        mCreateDate = getCreateDateView();
        mCreateTime = getCreateTimeView();
        mDirectionView = getDirectionView();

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
                // Returning true marks the long press as handled, so onViewClick does not also
                // run.
                return true;
            }
        });
    }

    public void setUserName(String text) {
        if (null != mUserNameView) {
            // GONE rather than INVISIBLE, so the row closes the gap; for example, a record with no
            // target name shows only the user line.
            mUserNameView.setVisibility(Strings.isNullOrEmpty(text)?GONE:VISIBLE);
            mUserNameView.setText(text);
        }
    }

    public void setTargetUserName(String text) {
        if (null != mTargetUserNameView) {
            mTargetUserNameView.setVisibility(Strings.isNullOrEmpty(text)?GONE:VISIBLE);
            mTargetUserNameView.setText(text);
        }
    }
    /**
     * Direction and pay type stay visible even when their text is empty.
     */
    public void setDirection(String text){
        if(null != mDirectionView){
            mDirectionView.setText(text);
        }

    }
    public void setPayType(String text){
        if(null != mPayTypeView){
            mPayTypeView.setText(text);
        }

    }


    public void setCreateDate(Date createDate) {
        // A null date is skipped, so a reused row keeps its previous date; formatting errors are
        // printed and leave the old text too.
        if (null != mCreateDate&& null != createDate) {
            try {
                mCreateDate.setText(DateUtils.toBeautyDate(createDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameter is the same creation Date; only the DateUtils.toBeautyTime result is written
     * to the time view.
     */
    public void setCreateTime(Date createDate) {
        if (null != mCreateTime&& null != createDate) {
            try {
                mCreateTime.setText(DateUtils.toBeautyTime(createDate));
            } catch (Exception e) {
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

    protected TextView getUserNameView() {
        return (TextView) findViewById(R.id.user_name);
    }
    protected TextView getTargetUserNameView() {
        return (TextView) findViewById(R.id.target_user_name);
    }
    protected TextView getPayTypeView() {
        return (TextView) findViewById(R.id.pay_type);
    }

    protected TextView getCreateDateView() {
        return (TextView) findViewById(R.id.date_text);
    }
    protected TextView getCreateTimeView() {
        return (TextView) findViewById(R.id.time_text);
    }
    /**
     * Public, unlike the other getters, so callers can reach the direction view directly.
     */
    public TextView getDirectionView(){
        return (TextView) findViewById(R.id.direction);
    }


    /**
     * Empty hooks; subclasses override them to react to taps and long presses on the row.
     */
    protected void onViewClick(View v) {

    }
    protected void onViewLongClick(View v){

    }

}
