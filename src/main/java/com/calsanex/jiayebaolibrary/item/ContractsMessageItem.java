/*
 * Shows a bound bank card in a list row: the card number, card type, bank name and binding date,
 * with unbind and pay actions. Every constructor runs initView, which inflates getLayoutId into
 * this view, caches six text views through getters, and passes row click, long-click, unbind click
 * and pay click to empty hooks that subclasses override. The setters write only to views that
 * exist, and only the card number view is hidden when its text is empty.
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

public class ContractsMessageItem extends RelativeLayout {

    private Object data;
    /**
     * Filled once in initView; the setters use these cached references and do not look the views
     * up again.
     */
    private TextView mCardView=null,mCreateDateView=null,mCardTypeNameView=null,mBankNameView=null,mUnBindCardView=null,mCardPayView=null;

    public ContractsMessageItem(Context context) {
        super(context);
        initView(context);
    }

    public ContractsMessageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContractsMessageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    protected int getLayoutId(){
        return R.layout.contracts_message_item;
    }
    protected void initView(Context c) {
        inflate(c, getLayoutId(), this);
        mCardView = getCardView();
        mCreateDateView = getCreateDateView();
        mCardTypeNameView = getCardTypeNameView();
        mBankNameView = getBankNameView();
        mUnBindCardView = getUnBindCardView();
        mCardPayView = getCardPayView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }

        });
        // Returning true consumes the long press, so the row's click hook does not also fire.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onViewLongClick(view);
                return true;
            }
        });
        // The unbind and pay views are used without null checks, so the layout must contain
        // unbind_card and card_pay.
        mUnBindCardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUnBingCard(view);
            }
        });

        mCardPayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardPay(view);
            }
        });
    }

    public void setCard(String cardId){
        if(mCardView!=null) {
            // A null or empty number hides the view. The type and bank-name setters below never
            // hide their views.
            mCardView.setVisibility(Strings.isNullOrEmpty(cardId)?GONE:VISIBLE);
            mCardView.setText(cardId);
        }
    }
    public void setCardTypeName(String cardTypeName){
        if(mCardTypeNameView!=null){
            mCardTypeNameView.setText(cardTypeName);
        }
    }
    public void setBankName(String bankName){
        if(mBankNameView!= null){
            mBankNameView.setText(bankName);
        }
    }

    /**
     * Null dates are skipped, so the view keeps any text it already had.
     */
    public void setCreateDate(Date date) {
        if (mCreateDateView != null && date != null) {
            try {
                // Puts a fixed binding-date label in front of the formatted date; if formatting
                // throws, the exception is printed and the old text is kept.
                mCreateDateView.setText("绑定日期："+DateUtils.toBeautyDate(date));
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
    protected TextView getCardView(){
        return (TextView)findViewById(R.id.card);
    }
    /**
     * These getters are public so callers can reach the action views directly, for example to hide
     * the unbind or pay action for some cards.
     */
    public TextView getCardTypeNameView(){
        return (TextView) findViewById(R.id.card_type_name);
    }
    public TextView getUnBindCardView(){
        return (TextView) findViewById(R.id.unbind_card);
    }
    public TextView getBankNameView(){
        return (TextView) findViewById(R.id.bank_name);
    }
    public TextView getCardPayView(){
        return (TextView) findViewById(R.id.card_pay);
    }
    protected TextView getCreateDateView() {
        return (TextView) findViewById(R.id.create_date);
    }
    /**
     * Called from the unbind_card click listener with the clicked view; the method name keeps its
     * spelling, so an override must use the same name.
     */
    protected void onUnBingCard(View v){

    }
    protected void onCardPay(View v){

    }
    protected void onViewClick(View v){

    }
    protected void onViewLongClick(View v){

    }
}
