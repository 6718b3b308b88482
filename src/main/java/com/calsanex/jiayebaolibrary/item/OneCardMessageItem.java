/*
 * Shows a bound card as a row with its id, balance and bind date, plus three text actions: unbind,
 * view the card's logs, and pay. Each action view has its own click listener that forwards to an
 * overridable hook, while a long press on the row goes to onViewLongClick; all of these hooks are
 * empty here. The date is formatted by DateUtils with a fixed label in front of it, and the card
 * id line hides itself when empty.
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

public class OneCardMessageItem extends RelativeLayout {
    private TextView mCardIdView = null;
    private TextView mCreateDate = null;
    private TextView mCardBalanceView = null;
    private TextView mUnBindCardView = null;
    private TextView mOneCardLogsView = null;
    private TextView mOneCardPayView = null;
    private Object data;

    public OneCardMessageItem(Context context) {
        super(context);
        initView(context);
    }

    public OneCardMessageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OneCardMessageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected int getLayoutId() {
        return R.layout.one_card_mesage_item;
    }

    protected void initView(Context c) {
        inflate(c, getLayoutId(), this);

        mCardIdView = getCardIdView();
        mCreateDate = getCreateDateView();
        mCardBalanceView = getCardBalanceView();
        mUnBindCardView = getUnBindCardView();
        mOneCardLogsView = getOneCardLogsView();
        mOneCardPayView = getOneCardPayView();

        // The row gets a listener that does nothing, so taps on the row outside the action views
        // have no effect, and there is no click hook to override.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onViewLongClick(v);
                // Consuming the long press stops the row's click listener from also running.
                return true;
            }
        });
        // These three views are dereferenced right away, so the layout must define unbind_card,
        // one_card_logs and one_card_pay, or construction throws a NullPointerException.
        mUnBindCardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unbind view itself is passed as v, not the row.
                onUnBingCard(v);
            }
        });
        mOneCardLogsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneCardLogs(v);
            }
        });
        mOneCardPayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneCardPay(v);
            }
        });
    }

    public void setCardId(String text) {
        if (null != mCardIdView) {
            // A null or empty id collapses the line, and a later non-empty id brings it back.
            mCardIdView.setVisibility(Strings.isNullOrEmpty(text)?GONE:VISIBLE);
            mCardIdView.setText(text);
        }
    }
    public void setBalance(String text){
        if(null != mCardBalanceView){
            // The balance text is shown as given, with no hiding or formatting.
            mCardBalanceView.setText(text);
        }

    }

    public void setCreateDate(Date createDate) {
        if (null != mCreateDate&& null != createDate) {
            try {
                // The fixed label is joined in front of the formatted date; a null date or a
                // formatting error leaves the previous text in place.
                mCreateDate.setText("绑定日期："+DateUtils.toBeautyDate(createDate));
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

    protected TextView getCardIdView() {
        return (TextView) findViewById(R.id.one_card_id);
    }
    /**
     * Public, unlike getCardIdView, so callers can reach the balance and action views directly,
     * for example to change their text.
     */
    public TextView getCardBalanceView(){
        return (TextView)findViewById(R.id.card_balance);
    }
    public TextView getUnBindCardView(){
        return (TextView)findViewById(R.id.unbind_card);
    }
    public TextView getOneCardLogsView(){
        return (TextView)findViewById(R.id.one_card_logs);
    }
    public TextView getOneCardPayView(){
        return (TextView)findViewById(R.id.one_card_pay);
    }

    protected TextView getCreateDateView() {
        return (TextView) findViewById(R.id.card_create_date);
    }

    /**
     * Hooks for the three action views; each receives the tapped view and does nothing until a
     * subclass overrides it.
     */
    protected void onUnBingCard(View v){

    }
    protected void onOneCardLogs(View v){

    }
    protected void onOneCardPay(View v){

    }

    protected void onViewLongClick(View v){

    }

}
