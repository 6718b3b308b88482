/*
 * Shows one user comment in a row built on MyBaseItem. initViews finds the avatar, name, content
 * and date views in the layout given by getLayoutId. The setters fill those views and each returns
 * this, so calls can be chained. The avatar is fetched from the avatar URL followed by the user
 * id, and the name is masked before it is shown.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.widget.CircleImageView;

public class CommentItemView extends MyBaseItem {
    CircleImageView avatarIV;
    TextView nameTV;
    TextView contentTV;
    TextView dateTV;

    public CommentItemView(Context context) {
        super(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();

        avatarIV = (CircleImageView) findViewById(R.id.iv_avatar);
        nameTV = (TextView) findViewById(R.id.tv_name);
        contentTV = (TextView) findViewById(R.id.tv_comment_content);
        dateTV = (TextView) findViewById(R.id.tv_date);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_comment;
    }

    /**
     * Disk and memory caching are both off, so each bind fetches the current image; the error
     * drawable covers failed loads. An empty id leaves the previous image in place.
     */
    public CommentItemView setAvatar(String userId) {
        if(!Strings.isNullOrEmpty(userId)) {
            Glide.with(mContext).load(Const.url_avatar + userId).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.ic_action_my_blue).into(avatarIV);
        }
        return this;
    }

    public CommentItemView setContent(String content) {
        if(!Strings.isNullOrEmpty(content)) {
            contentTV.setText(content);
        }else{
            // Empty or null content shows a fixed placeholder sentence instead of a blank line.
            contentTV.setText("该用户很懒，一字都没写");
        }

        return this;
    }

    public CommentItemView setName(String name) {
        if(!Strings.isNullOrEmpty(name)) {
            StringBuilder sb = new StringBuilder();
            // Only the first and last characters are kept. For example, "abcde" shows as "a**e", a
            // name of one or two characters keeps only its first character ("ab" becomes "a**"),
            // and an empty name shows "**".
            if(name.length() > 2){
                sb.append(name.substring(0, 1)).append("**").append(name.substring(name.length() - 1));
            }else{
                sb.append(name.substring(0, 1)).append("**");
            }
            nameTV.setText(sb.toString());
        }else{
            nameTV.setText("**");
        }
        return this;
    }

    public CommentItemView setDate(String date) {
        // An empty or null date leaves the previous text unchanged.
        if(!Strings.isNullOrEmpty(date)) {
            dateTV.setText(date);
        }
        return this;
    }
}
