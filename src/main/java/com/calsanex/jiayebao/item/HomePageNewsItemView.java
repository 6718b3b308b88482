/*
 * Abstract clickable row for one news entry. init inflates the layout from getLayout, binds the
 * title, author and image views, then sends any tap on the row to onClickItem. Setters return the
 * item for chaining, and setCustomData/getCostomData carry an opaque payload that the hook can
 * read back.
 */
package com.calsanex.jiayebao.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsanex.jiayebao.R;

public abstract class HomePageNewsItemView extends LinearLayout implements View.OnClickListener {
    Context mContext;
    TextView newsTitleView, newsAuthorView;
    ImageView newsImgView;
    Object data;

    public HomePageNewsItemView(Context context) {
        super(context);
        // Stored before init() because init inflates with mContext.
        mContext = context;
        init();

    }

    public HomePageNewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HomePageNewsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        inflate(mContext, getLayout(), this);
        newsTitleView = (TextView) findViewById(R.id.news_title);
        newsAuthorView = (TextView) findViewById(R.id.news_author);
        newsImgView = (ImageView) findViewById(R.id.news_img);
        setOnClickListener(this);
    }

    protected int getLayout() {
        return R.layout.item_home_page_news;
    }

    protected abstract void onClickItem(View v);

    public HomePageNewsItemView setTitle(String title) {
        // Null is replaced by an empty string so a reused row is cleared instead of keeping old
        // text.
        newsTitleView.setText(title == null ? "" : title);
        return this;
    }

    public HomePageNewsItemView setAuthor(String author) {
        newsAuthorView.setText(author == null ? "" : author);
        return this;
    }

    public HomePageNewsItemView setImg(String url) {
        // Unlike the avatar loads in the other rows, this one uses Glide's default caching, and
        // pic_ad_0824 is shown when loading fails.
        Glide.with(mContext).load(url).error(R.drawable.pic_ad_0824).into(newsImgView);
        return this;
    }

    @Override
    public void onClick(View view) {
        onClickItem(view);
    }

    public void setCustomData(Object o) {
        this.data = o;
    }

    public Object getCostomData() {
        return data;
    }
}
