package com.calsanex.jiayebaolibrary.net.base;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueBuilder {

	public static RequestQueue newRequestQueue(Context context) {
		return Volley.newRequestQueue(context, new MyHurlStack());
	}
	
	public static Request setRetryPolicy(Request request, int initialTimeoutMs, int maxNumRetries) {
		return request.setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs, //
				maxNumRetries,  //
				1.2f));
	}
	
	public static Request setRetryPolicy(Request request, int maxNumRetries) {
		return setRetryPolicy(request, 3000, maxNumRetries);
	}
}
