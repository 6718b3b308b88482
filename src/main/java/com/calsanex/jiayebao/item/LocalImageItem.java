/*
 * Frame that inflates local_image_item and holds one ImageView found through getImageView. Callers
 * can set a bitmap or a drawable resource on it, or reach the view itself with getMainImageView.
 * An opaque object can be attached with setData.
 */
package com.calsanex.jiayebao.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calsanex.jiayebao.R;

public class LocalImageItem extends FrameLayout {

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
        // The layout is fixed here; getLayout is not consulted.
        inflate(getContext(), R.layout.local_image_item, this);
        // Overriding getImageView lets a subclass point img at another view; all three image
        // methods then use that view, so it must not return null.
        img = getImageView();
    }

    protected ImageView getImageView() {
        return (ImageView) findViewById(R.id.img);
    }
    
    protected int getLayout() {
		return 0;
	}

    protected void onImageClick() {
    }

    public void setImageBitmap(Bitmap bm) {
        img.setImageBitmap(bm);
    }

    public void setImageResource(int resId) {
        img.setImageResource(resId);
    }

    public ImageView getMainImageView() {
        return img;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    private ImageView img;
    private Object data;
}
