/*
 * Shows the user's referral code. It fetches the code for the stored user id, draws a QR image of
 * a link containing it, shows the code as text, and loads the avatar. onCreateView binds the views
 * and builds the Volley queue that onMarketCode submits to, and onDestroyView releases that queue.
 * The response callback writes into bound views, so binding must come before the request is
 * queued.
 */
package com.calsanex.jiayebao.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.RequestCodeRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;
import com.calsanex.jiayebaolibrary.utils.QRCodeUtil;
import com.calsanex.jiayebaolibrary.widget.CircleImageView;

/**
 * 我的推广码
 */
public class MarketCodeFragment extends BaseFragment {
    @BindView(R.id.market_code)
    ImageView market_code;
    @BindView(R.id.my_code)
    TextView my_code;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    /**
     * Built in every onCreateView and released in onDestroyView; it stays null until the first
     * view is created.
     */
    RequestQueue requestQueue = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_market_code, container, false);
        ButterKnife.bind(this, rootView);
        getActivity().setTitle("我的推广码");
        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
        // This must follow the queue creation above, because onMarketCode adds its request to
        // requestQueue.
        onMarketCode();
        String url = Const.url_avatar + PreferenceUtil.getUserId(getContext());
        // Both disk and memory caching are off, so the avatar at the same user-id URL is fetched
        // again each time. ic_action_my_blue is shown if the load fails.
        Glide.with(getActivity())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.ic_action_my_blue)
                .into(avatar);
        return rootView;
    }

    private void onMarketCode() {
        // Only the context and the user id are supplied; the five other request arguments are
        // passed as null.
        RequestCodeRequest request = new RequestCodeRequest(
                getContext(),
                PreferenceUtil.getUserId(getContext()),
                null, null, null, null, null,
                new RequestCodeRequest.Response(getContext()) {
                    @Override
                    public void onResponse(String code) {
                        String url = "https://www.appvendor.example/app/qrcode.html?code=" + code;
                        // The link with the code appended is encoded as a 256 by 256 bitmap and
                        // shown in the bound image view.
                        market_code.setImageBitmap(QRCodeUtil.createQRImage(url, 256, 256,
                                null));
                        my_code.setText(code);
                    }

                    @Override
                    public void onMyError(int errCode, String errMsg) {
                        // Server-reported failures show their message in a long toast; the image
                        // and code text stay unchanged.
                        Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
                    }

                    // A network failure shows nothing to the user. It only marks the host
                    // activity's result as canceled, and the cast assumes the context is an
                    // Activity.
                    @Override
                    public void onError(VolleyError error) {
                        ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
                    }


                }
        );
        requestQueue.add(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the queue created in onCreateView, so a new one is built if the view is
        // recreated.
        RequestQueueBuilder.release(requestQueue);
    }
}
