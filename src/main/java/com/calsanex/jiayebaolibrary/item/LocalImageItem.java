/*
 * Wraps a single ImageView inflated from a fixed layout and passes bitmap or resource images on to
 * it; any object can be attached to the item through setData.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calsanex.jiayebaolibrary.R;

public class LocalImageItem extends FrameLayout {
    private ImageView img = null;
    private Object data;

    public LocalImageItem(Context context) {
        super(context);
        init();
    }

    public LocalImageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LocalImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout must contain R.id.img; without it img is null and both image setters throw.
        inflate(this.getContext(), R.layout.local_image_item, this);

        img = getImageView();
    }

    protected int getLayout() {
        return 0;
    }

    /**
     * Runs during construction through init, so an override cannot rely on subclass fields.
     */
    protected ImageView getImageView() {
        return (ImageView) findViewById(R.id.img);
    }

    protected void onImageClick() {

    }

    public void setImageBitmap(Bitmap bm) {
        img.setImageBitmap(bm);
    }

    public void setImageResource(int resId) {
        img.setImageResource(resId);
    }

    /**
     * Returns the view cached at construction rather than doing a new lookup.
     */
    public ImageView getMainImageView() {
        return img;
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
}
