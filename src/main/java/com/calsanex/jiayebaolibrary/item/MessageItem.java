/*
 * Displays one message row: an indicator image, a text body, and the creation moment, split into a
 * date line and a time line that DateUtils formats. The setters write straight into views cached
 * from the layout, and each one hides or skips its view when data is missing instead of failing.
 * Taps and long presses go to two overridable hooks that do nothing here, and long presses are
 * consumed so that no click follows them.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.utils.DateUtils;

import java.util.Date;

public class MessageItem extends RelativeLayout {
    private ImageView mImgView = null;
    private TextView mContentView = null;
    private TextView mCreateDate = null;
    private TextView mCreateTime = null;
    private Object data;

    public MessageItem(Context context) {
        super(context);
        initView(context);
    }

    public MessageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected int getLayoutId() {
        return R.layout.message_item;
    }

    protected void initView(Context c) {
        inflate(c, getLayoutId(), this);

        // Each lookup goes through an overridable getter, so a subclass with another layout can
        // point these fields at other views; a null result turns the matching setter into a no-op.
        mImgView = getImgView();
        mContentView = getContentView();
        mCreateDate = getCreateDateView();
        mCreateTime = getCreateTimeView();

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
                // Consuming the long press keeps onViewClick from also firing.
                return true;
            }
        });
    }

    public void setContent(String text) {
        if (null != mContentView) {
            // Null or empty text collapses the view with GONE and removes its space; later
            // non-empty text makes it visible again.
            mContentView.setVisibility(Strings.isNullOrEmpty(text)?GONE:VISIBLE);
            mContentView.setText(text);
        }
    }
    /**
     * Only toggles visibility; the image itself comes from the layout.
     */
    public void setImg(boolean isShow){
        if (null != mImgView) {
            mImgView.setVisibility(isShow?VISIBLE:GONE);
        }
    }


    public void setCreateDate(Date createDate) {
        // A null date returns early and keeps whatever text the view already held, so a reused row
        // shows its previous date.
        if (null != mCreateDate&& null != createDate) {
            try {
                mCreateDate.setText(DateUtils.toBeautyDate(createDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Takes the same creation Date and writes the DateUtils.toBeautyTime result into the separate
     * time view; null dates are handled as in setCreateDate.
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

    public ImageView getImgView() {
        return (ImageView) findViewById(R.id.image_src);
    }

    public TextView getContentView() {
        return (TextView) findViewById(R.id.content);
    }

    protected TextView getCreateDateView() {
        return (TextView) findViewById(R.id.date_text);
    }
    protected TextView getCreateTimeView() {
        return (TextView) findViewById(R.id.time_text);
    }

    public Object getData() {
        return data;
    }

    /**
     * Opaque payload that is stored only so callers can read it back through getData.
     */
    public void setData(Object data) {
        this.data = data;
    }

    protected void onViewClick(View v) {

    }
    protected void onViewLongClick(View v){

    }

}
