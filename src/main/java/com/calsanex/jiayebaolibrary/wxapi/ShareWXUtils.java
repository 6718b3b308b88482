/*
 * Shares a web page to WeChat, either to a chat or to Moments, through the Tencent open SDK.
 * registerWeiXinApp must run before either share method, because it creates the IWXAPI that send
 * uses. Both share methods end in send, which wraps the URL and texts in a WXMediaMessage, adds an
 * optional 150 by 150 pixel thumbnail, picks the scene and submits the request. sendToWebHttpUrl
 * downloads its thumbnail on a new thread and calls send from that thread.
 */
package com.calsanex.jiayebaolibrary.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareWXUtils {

	/**
	 * Edge in pixels of the square thumbnail; any source image is stretched to 150 by 150 whatever
	 * its aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;

	private IWXAPI api;
	private String appId;

	public ShareWXUtils(String appId) {
		this.appId = appId;
	}

	/**
	 * Call this before either share method.
	 */
	public void registerWeiXinApp(Context context) {
		api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
	}

	/**
	 * Shares a web page to Moments (toTimeline) or to a chat, with a drawable as thumbnail.
	 */
	public void sendToWeb(Context context, boolean toTimeline, String title, String desc, String webUrl, int thumbResId) {
		// BitmapFactory.decodeResource returns null when the resource can't be decoded, and send
		// then shares without a thumbnail.
		send(toTimeline, title, desc, webUrl, BitmapFactory.decodeResource(context.getResources(), thumbResId));
	}

	/**
	 * Like sendToWeb, but the thumbnail is fetched from thumbImageUrl on a worker thread first; the
	 * page is shared without a thumbnail if the fetch fails.
	 */
	public void sendToWebHttpUrl(Context context, final boolean toTimeline, final String title, final String desc, final String webUrl, final String thumbImageUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap thumb = null;
				HttpURLConnection conn = null;
				try {
					// A bad URL or a connection failure lands in the IOException catch, leaving
					// thumb null.
					conn = (HttpURLConnection) new URL(thumbImageUrl).openConnection();
					// Each timeout is 5000 ms, so a stalled server delays the share by up to about
					// five seconds per phase.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					InputStream in = conn.getInputStream();
					// decodeStream returns null for data that isn't an image, which also leads to
					// a share without a thumbnail.
					thumb = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// conn is null only if opening the connection threw, so disconnect runs only
					// for a connection that exists.
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Runs after the finally block whether or not the download worked, so the share is
				// always attempted; it runs on this worker thread, not the caller's.
				send(toTimeline, title, desc, webUrl, thumb);
			}
		}).start();
	}

	private void send(boolean toTimeline, String title, String desc, String webUrl, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// A null thumbnail leaves the message without an image instead of failing in
		// createScaledBitmap.
		if (thumb != null) {
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction label, e.g.
		// "webpage" followed by the millisecond count.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// true selects Moments (WXSceneTimeline); false selects a one-to-one chat
		// (WXSceneSession).
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
