/*
 * Shows the user's personal QR code with their avatar. onCreateView binds the views and draws a
 * 256 by 256 QR image encoding a web page address that ends with the stored user id. It then loads
 * the avatar image for that same id with Glide.
 */
package com.calsanex.jiayebao.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;
import com.calsanex.jiayebaolibrary.utils.QRCodeUtil;
import com.calsanex.jiayebaolibrary.widget.CircleImageView;

/**
 * A simple {@link Fragment} subclass.
 */
public class CodeFragment extends BaseFragment {

    @BindView(R.id.code)
    ImageView code;

    @BindView(R.id.avatar)
    CircleImageView avatar;

    public CodeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_code, container, false);
        ButterKnife.bind(this, view);
        //设置标题
        getActivity().setTitle("我的二维码");

        onCode();

        // Both caches are skipped, so a changed avatar at the same URL is fetched again on each
        // visit; a failed load shows the default icon.
        String url = Const.url_avatar + PreferenceUtil.getUserId(getContext());
        Glide.with(getActivity())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.ic_action_my_blue)
                .into(avatar);

        return view;
    }

    private void onCode() {
        // The QR bitmap is generated on the calling main thread before the view is returned.
        Bitmap qrimage = QRCodeUtil.createQRImage("https://www.vendor.example/app/user.html?id=" + PreferenceUtil.getUserId(getContext()), 256, 256, null);
        code.setImageBitmap(qrimage);
    }
}
