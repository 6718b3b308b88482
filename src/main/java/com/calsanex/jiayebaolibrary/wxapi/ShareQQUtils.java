/*
 * Shares a link with a title, a summary and an image to QQ or Qzone through the Tencent SDK. init
 * must run first, because it creates the SDK instance and stores the context that the shared
 * listener uses to show a short toast on cancel, success or error.
 */
package com.calsanex.jiayebaolibrary.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareQQUtils {

	private Tencent mTencent;
	private Context context;
	private String APP_ID = "YOUR_QQ_APP_ID";

	public void init(Context context) {
		mTencent = Tencent.createInstance(APP_ID, context);
		this.context = context;
	}

	public void doShareToQQ(Activity activity, String title, String description, String target_url, String image_url) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", target_url);
		params.putString("imageUrl", image_url);
		// The share result arrives later through qqShareListener, not as a return value.
		mTencent.shareToQQ(activity, params, qqShareListener);
	}

	public void doShareQzone(final Activity activity, String title, String message, String target_url, String image_url) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", message);
		params.putString("targetUrl", target_url);
		// Qzone takes its images as a list under imageUrl, so the single URL is wrapped in a
		// one-element list, unlike the plain string sent for QQ.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(image_url);
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(activity, params, qqShareListener);
	}

	/**
	 * Used by both share methods, so QQ and Qzone results show the same three toasts.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(context, "分享出错", Toast.LENGTH_SHORT).show();
		}
	};

}
