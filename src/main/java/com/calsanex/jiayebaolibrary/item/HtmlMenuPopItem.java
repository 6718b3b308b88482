/*
 * Shows one popup menu entry, made of an icon and a text label inflated from the layout that
 * getLayoutId returns. The icon comes either from a URL loaded through Glide or from a drawable
 * resource. Clicks on the row go to onViewClick, which does nothing unless overridden; a caller
 * that sets its own click listener replaces this routing.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsanex.jiayebaolibrary.R;

public class HtmlMenuPopItem extends RelativeLayout {
    private ImageView mImgView = null;
    private TextView mContentView = null;
    private Object data;

    public HtmlMenuPopItem(Context context) {
        super(context);
        initView(context);
    }

    public HtmlMenuPopItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HtmlMenuPopItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected int getLayoutId() {
        return R.layout.html_menu_item;
    }

    protected void initView(Context c) {
        inflate(c, getLayoutId(), this);

        // Both views are looked up once here; if the layout lacks either id, the matching field
        // stays null and its setter does nothing.
        mImgView = getImgView();
        mContentView = getContentView();

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

    }

    public void setContent(String text) {
        if (null != mContentView) {
            mContentView.setText(text);
        }
    }

    public void setImg(String url) {
        if (null != mImgView) {
            // Glide loads the URL asynchronously and shows the launcher icon if the load fails.
            Glide.with(this.getContext())
                    .load(url)
                    .error(R.drawable.ic_launcher)
                    .into(mImgView);
        }
    }

    /**
     * Sets a local drawable synchronously; it is used when no image URL is available.
     */
    public void setResImg(int ResId) {
        if (null != mImgView) {
            mImgView.setImageResource(ResId);
        }
    }

    public ImageView getImgView() {
        return (ImageView) findViewById(R.id.img);
    }

    public TextView getContentView() {
        return (TextView) findViewById(R.id.content);
    }


    protected void onViewClick(View v) {

    }

}
