/*
 * Shows a card id in a list row and offers a pay action, inflating its layout into this
 * RelativeLayout. initView, which every constructor runs, caches the id and pay text views and
 * passes long-click and the pay view's click to empty hooks for subclasses. A click on the row
 * itself is consumed and does nothing.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;

public class CardChangeItem extends RelativeLayout {
    private Object data;
    private TextView mCardIdView=null,mOneCardPayView=null;

    public CardChangeItem(Context context) {
        super(context);
        initView(context);
    }
    public CardChangeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardChangeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    protected int getLayoutId(){
        return R.layout.card_change_item;
    }
    protected void initView(Context c) {
        inflate(c, getLayoutId(), this);
        mCardIdView = getCardIdView();
        mOneCardPayView = getOneCardPayView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }

        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onViewLongClick(view);
                return true;
            }
        });
        // The pay view is used without a null check, so any layout from getLayoutId must contain
        // one_card_pay.
        mOneCardPayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onOneCardPay(view);
            }
        });
    }

    public void setCardId(String content){
        if(mCardIdView!=null) {
            // A null or empty id hides the view instead of leaving a blank line; a later non-empty
            // id makes it visible again.
            mCardIdView.setVisibility(Strings.isNullOrEmpty(content)?GONE:VISIBLE);
            mCardIdView.setText(content);
        }
    }

    public Object getData() {
        return data;
    }
    public void setData(Object data) {
        this.data = data;
    }

    protected TextView getCardIdView(){
        return (TextView)findViewById(R.id.one_card_id);

    }
    /**
     * Public so that callers can reach the pay view directly, for example to hide it or change its
     * text.
     */
    public TextView getOneCardPayView(){
        return (TextView) findViewById(R.id.one_card_pay);
    }
    protected void onOneCardPay(View view){

    }

    protected void onViewLongClick(View v){

    }
}
