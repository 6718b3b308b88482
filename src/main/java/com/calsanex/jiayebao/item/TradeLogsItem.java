/*
 * Shows one trade log row with the money amount, the order type and the creation date and time,
 * inflated from its own layout by every constructor. initView caches the children through
 * overridable getters. It forwards taps and long presses on the whole row to the empty onViewClick
 * and onViewLongClick hooks. Callers fill the row through the setters and may attach a model with
 * setData.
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

public class TradeLogsItem extends RelativeLayout {

	private TextView mMoneyView = null;
	private TextView mOrderTypeView = null;
	private TextView mCreateDate = null;
	private TextView mCreateTime = null;
	private Object data;

	public TradeLogsItem(Context context) {
		super(context);
		initView(context);
	}

	public TradeLogsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TradeLogsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	protected int getLayoutId() {
		return R.layout.trade_logs_item;
	}

	/**
	 * Called from the constructor, so subclass overrides of these getters run before the
	 * subclass's own fields are initialised.
	 */
	protected void initView(Context c) {
		inflate(c, getLayoutId(), this);
		mMoneyView = getMoneyView();
		mOrderTypeView = getOrderTypeView();
		mCreateDate = getCreateDateView();
		mCreateTime = getCreateTimeView();
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onViewClick(TradeLogsItem.this);
			}
		});
		// Returning true consumes the long press, so releasing after a long press does not also
		// fire the click listener.
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				onViewLongClick(TradeLogsItem.this);
				return true;
			}
		});
	}

	/**
	 * set money
	 * 
	 * @param text
	 *            money text
	 */
	public void setMoney(String text) {
		if (mMoneyView != null) {
			// A null or empty amount hides the money view with GONE; non-empty text makes it
			// visible again.
			mMoneyView.setVisibility(Strings.isNullOrEmpty(text) ? View.GONE : View.VISIBLE);
			mMoneyView.setText(text);
		}
	}

	/**
	 * set order type
	 * 
	 * @param text
	 *            order type text
	 */
	public void setOrderType(String text) {
		if (mOrderTypeView != null) {
			mOrderTypeView.setText(text);
		}
	}

	/**
	 * set create date
	 * 
	 * @param createDate
	 *            createDate date
	 */
	public void setCreateDate(Date createDate) {
		// A missing view or a null date returns early and leaves the current text unchanged.
		if (mCreateDate == null || createDate == null) {
			return;
		}

		// Any exception from the formatter is printed and swallowed, so the date view keeps its
		// earlier text instead of the bind failing.
		try {
			mCreateDate.setText(DateUtils.toBeautyDate(createDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set create time
	 * 
	 * @param createDate
	 *            date
	 */
	public void setCreateTime(Date createDate) {
		if (mCreateTime == null || createDate == null) {
			return;
		}

		// Same handling as the date: a formatting exception is printed, and the time view keeps
		// whatever it showed before.
		try {
			mCreateTime.setText(DateUtils.toBeautyTime(createDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Public, and it looks the view up again on every call rather than returning mMoneyView.
	 */
	public TextView getMoneyView() {
		return (TextView) this.findViewById(R.id.money);
	}

	protected TextView getOrderTypeView() {
		return (TextView) this.findViewById(R.id.order_type);
	}

	protected TextView getCreateDateView() {
		return (TextView) this.findViewById(R.id.date_text);
	}

	protected TextView getCreateTimeView() {
		return (TextView) this.findViewById(R.id.time_text);
	}

	/**
	 * Empty hook for a tap on the row, called with this item.
	 */
	protected void onViewClick(View v) {

	}

	/**
	 * Empty hook for a long press on the row. The press is consumed whether or not it is
	 * overridden.
	 */
	protected void onViewLongClick(View v) {

	}
}
