package com.calsanex.jiayebaolibrary.net.base;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueBuilder {

	/**
	 * Every queue built here uses MyHurlStack.
	 */
	public static RequestQueue newRequestQueue(Context context) {
		return Volley.newRequestQueue(context, new MyHurlStack());
	}

	/**
	 * Drops the queue's requests (no reply of theirs is delivered) and ends its threads; for a screen that closes.
	 * A queue not made yet (null, e.g. a list's before its first load) is left alone.
	 */
	public static void release(RequestQueue queue) {
		if (queue == null) {
			return;
		}
		// A filter that accepts every request cancels all of them, whatever their tag.
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		queue.stop();
	}
	
	/**
	 * Volley adds timeout × 1.2 on each retry, e.g. 3000 ms becomes 6600 ms.
	 */
	public static Request setRetryPolicy(Request request, int initialTimeoutMs, int maxNumRetries) {
		return request.setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs, //
				maxNumRetries,  //
				1.2f));
	}
	
	/**
	 * Uses a 3 s first timeout.
	 */
	public static Request setRetryPolicy(Request request, int maxNumRetries) {
		return setRetryPolicy(request, 3000, maxNumRetries);
	}
}
