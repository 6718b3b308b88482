/*
 * Row view for one comment, built on MyBaseItem, which inflates item_comment_manage and then calls
 * initViews to bind the avatar, name, content and date views. Callers fill it through chained
 * setters that each return the item. Only setContent writes a value for empty input; the others
 * leave the previous text or image in place, which shows through when the row is reused.
 */
package com.calsanex.jiayebao.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.base.Strings;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.net.Const;

public class CommentManageItem extends MyBaseItem {
    ImageView avatarIV;
    TextView nameTV, contentTV, dateTV;

    public CommentManageItem(Context context) {
        super(context);
    }

    public CommentManageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentManageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // The super call inflates the layout first, so the findViewById calls below can find their
        // children.
        super.initViews();

        avatarIV = (ImageView) findViewById(R.id.iv_avatar);
        nameTV = (TextView) findViewById(R.id.tv_name);
        contentTV = (TextView) findViewById(R.id.tv_comment_content);
        dateTV = (TextView) findViewById(R.id.tv_date);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_comment_manage;
    }

    public CommentManageItem setAvatar(String uid) {
        if (!Strings.isNullOrEmpty(uid)) {
            // Loads from Const.url_avatar with the uid appended and skips both Glide caches, so
            // every bind fetches the image again; station_default is shown if the load fails.
            Glide.with(mContext).load(Const.url_avatar + uid)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(R.drawable.station_default).into(avatarIV);
        }
        return this;
    }

    public CommentManageItem setContent(String comment) {
        if (!Strings.isNullOrEmpty(comment)) {
            contentTV.setText(comment);
        }else {
            // Null or empty comments get a fixed placeholder sentence instead of an empty line.
            contentTV.setText("该用户很懒，一字都没写");
        }
        return this;
    }

    public CommentManageItem setName(String name) {
        if (!Strings.isNullOrEmpty(name)) {
            nameTV.setText(name);
        }
        return this;
    }

    public CommentManageItem setDate(String date){
        if (!Strings.isNullOrEmpty(date)){
            dateTV.setText(date);
        }
        return this;
    }
}
