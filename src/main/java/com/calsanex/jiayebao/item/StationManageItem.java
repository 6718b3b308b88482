/*
 * Renders one station row whose children are looked up once after inflation and then filled
 * through null-guarded setters. Every constructor runs initView. initView inflates the layout from
 * getLayoutId, caches the children through the protected getters, and routes taps on the row to
 * onViewClick. Taps on the line image or the line text go to onLineClick. Subclasses change the
 * layout or the click handling by overriding these hooks.
 */
package com.calsanex.jiayebao.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.calsanex.jiayebao.R;

public class StationManageItem extends RelativeLayout {
	private ImageView mImageView = null;
	private TextView mNameView = null;
	private TextView mPriceView = null;
	private RatingBar mLevelView = null;
	private TextView mScoreView = null;
	private TextView mJuliView = null;
	private ImageView mLineView = null;
	private TextView mLineTxtView = null;
	/**
	 * Kept so that setImage can hand a context to Glide.
	 */
	Context mContext;

	/**
	 * Caller-owned payload stored beside the row. The class itself never reads it.
	 */
	private Object data;

	public StationManageItem(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public StationManageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public StationManageItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	protected int getLayoutId() {
		return R.layout.station_manage_item;
	}

	/**
	 * This runs from the constructor, so an override of getLayoutId or of a view getter executes
	 * before any subclass field initialiser has run.
	 */
	protected void initView(Context c) {
		// Attaching the inflated children directly to this must happen before the findViewById
		// lookups below.
		inflate(c, getLayoutId(), this);
		mImageView = getImageView();
		mNameView = getNameView();
		mPriceView = getPriceView();
		mLevelView = getLevelView();
		mScoreView = getScoreView();
		mJuliView = getJuliView();
		mLineView = getLineView();
		mLineTxtView = getLineTxtView();
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row tap passes this item itself, while the line listeners below pass the
				// tapped view, so onLineClick can tell the image from the text.
				onViewClick(StationManageItem.this);
			}
		});
		mLineView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onLineClick(v);
			}
		});
		
		mLineTxtView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onLineClick(v);
			}
		});
	}

	/**
	 * set image
	 * 
	 * @param img
	 *            image url
	 */
	public void setImage(String img) {
		if (mImageView != null) {
			// If the load fails, Glide shows the station_default drawable instead.
			Glide.with(mContext).load(img).error(R.drawable.station_default).into(mImageView);
		}
	}

	/**
	 * set name
	 * 
	 * @param text
	 *            name text
	 */
	public void setName(String text) {
		if (mNameView != null) {
			// A null or empty name hides the view with GONE, so it takes no space in the layout;
			// any other text shows it again.
			mNameView.setVisibility(Strings.isNullOrEmpty(text) ? View.GONE : View.VISIBLE);
			mNameView.setText(text);
		}
	}

	/**
	 * set price
	 * 
	 * @param text
	 *            price text
	 */
	public void setPrice(String text) {
		if (mPriceView != null) {
			// Unlike setName, the price view stays visible even for null or empty text.
			mPriceView.setText(text);
		}
	}

	/**
	 * set Level
	 * 
	 * @param level
	 *            rating value
	 */
	public void setLevel(float level) {
		if (mLevelView != null) {
			mLevelView.setRating(level);
		}
	}

	/**
	 * set Score
	 * 
	 * @param text
	 *            score text
	 */
	public void setScore(String text) {
		if (mScoreView != null) {
			mScoreView.setText(text);
		}
	}

	/**
	 * set Juli
	 * 
	 * @param text
	 *            juli text
	 */
	public void setJuli(String text) {
		if (mJuliView != null) {
			mJuliView.setText(text);
		}
	}

	/**
	 * set line
	 * 
	 * @param isHide
	 *            isHide true or false
	 */
	public void setLine(boolean isHide) {
		// true hides both the line image and the line text, and false shows both, so this method
		// never shows one without the other.
		if (isHide) {
			mLineView.setVisibility(View.GONE);
			mLineTxtView.setVisibility(View.GONE);
		} else {
			mLineView.setVisibility(View.VISIBLE);
			mLineTxtView.setVisibility(View.VISIBLE);
		}
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	protected ImageView getImageView() {
		return (ImageView) this.findViewById(R.id.image_src);
	}

	protected TextView getNameView() {
		return (TextView) this.findViewById(R.id.name);
	}

	protected TextView getPriceView() {
		return (TextView) this.findViewById(R.id.price);
	}

	protected RatingBar getLevelView() {
		return (RatingBar) this.findViewById(R.id.level);
	}

	protected TextView getScoreView() {
		return (TextView) this.findViewById(R.id.score);
	}

	/**
	 * Public, unlike most getters here, and each call runs a fresh lookup instead of returning the
	 * cached field.
	 */
	public ImageView getLineView() {
		return (ImageView) this.findViewById(R.id.line);
	}
	
	public TextView getLineTxtView() {
		return (TextView) this.findViewById(R.id.line_txt);
	}

	protected TextView getJuliView() {
		return (TextView) this.findViewById(R.id.juli);
	}

	/**
	 * Empty hook for a tap anywhere on the row. Override it in a subclass to react.
	 */
	protected void onViewClick(View v) {

	}

	/**
	 * Empty hook that receives whichever line view, the image or the text, was tapped.
	 */
	protected void onLineClick(View v) {

	}
}
