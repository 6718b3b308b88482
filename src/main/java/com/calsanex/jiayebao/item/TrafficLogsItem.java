/*
 * Shows one traffic log row with a content line and the creation date and time. Each constructor
 * inflates traffic_logs_item and caches the three text views through overridable getters. Taps and
 * long presses on the row are forwarded to empty hooks for subclasses. setData keeps an arbitrary
 * object for the caller.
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

public class TrafficLogsItem extends RelativeLayout {

	private TextView mContentView = null;
	private TextView mCreateDate = null;
	private TextView mCreateTime = null;
	private Object data;

	public TrafficLogsItem(Context context) {
		super(context);
		initView(context);
	}

	public TrafficLogsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TrafficLogsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	protected int getLayoutId() {
		return R.layout.traffic_logs_item;
	}

	protected void initView(Context c) {
		inflate(c, getLayoutId(), this);
		mContentView = getContentView();
		mCreateDate = getCreateDateView();
		mCreateTime = getCreateTimeView();
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onViewClick(TrafficLogsItem.this);
			}
		});
		// The listener returns true, so a long press is consumed and is not followed by the click
		// handler.
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				onViewLongClick(TrafficLogsItem.this);
				return true;
			}
		});
	}

	/**
	 * set content
	 * 
	 * @param text
	 *            content text
	 */
	public void setContent(String text) {
		if (mContentView != null) {
			// Null or empty content hides the view with GONE; any other text shows it.
			mContentView.setVisibility(Strings.isNullOrEmpty(text) ? View.GONE : View.VISIBLE);
			mContentView.setText(text);
		}
	}

	/**
	 * set create date
	 * 
	 * @param createDate
	 *            createDate date
	 */
	public void setCreateDate(Date createDate) {
		// Without a view or a date nothing changes, so a null date never clears the previous text.
		if (mCreateDate == null || createDate == null) {
			return;
		}

		// The formatter's exceptions are caught and printed, leaving the earlier date text in
		// place.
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

		// Same guard and catch as setCreateDate, but the time formatter is used.
		try {
			mCreateTime.setText(DateUtils.toBeautyTime(createDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public, with a fresh findViewById on each call rather than the cached mContentView.
	 */
	public TextView getContentView() {
		return (TextView) this.findViewById(R.id.content);
	}

	protected TextView getCreateDateView() {
		return (TextView) this.findViewById(R.id.date_text);
	}

	protected TextView getCreateTimeView() {
		return (TextView) this.findViewById(R.id.time_text);
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Empty hook for row taps; override to react.
	 */
	protected void onViewClick(View v) {

	}

	/**
	 * Empty hook for long presses, which are consumed either way.
	 */
	protected void onViewLongClick(View v) {

	}
}
