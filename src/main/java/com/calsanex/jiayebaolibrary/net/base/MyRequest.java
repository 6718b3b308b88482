/*
 * Volley JSON request that adds version, id, signature, timestamp, sequence and user-token headers
 * to every call, and turns JSON error bodies into MyNetworkError. The MyResponse passed in serves
 * as both the success listener and the error listener.
 */
package com.calsanex.jiayebaolibrary.net.base;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.utils.DateUtils;
import com.calsanex.jiayebaolibrary.utils.HashUtil;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class MyRequest extends JsonObjectRequest {
	static final public String API_ID = "";
	static final public String API_PASS = "";
	static final public String API_VER = "1.0";

	/**
	 * Shared by all requests; addAndGet gives each header build its own counter value, even across
	 * threads.
	 */
	static AtomicLong seq = new AtomicLong(0);
	/**
	 * Read once at construction, so a token saved later reaches only requests built afterwards.
	 */
	private String userToken = "";
	
	private Context context = null;
	public MyRequest(Context context, String url, JSONObject jsonRequest,MyResponse response) {
		super(Method.POST, url, jsonRequest, response, response);
		this.context = context;
		this.userToken = PreferenceUtil.getUserToken(context);
		// 5000 ms timeout and no retries; the other constructor keeps Volley's default policy.
		setRetryPolicy(new DefaultRetryPolicy(5000, //
				0,  //
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	public MyRequest(Context context, int method, String url, JSONObject jsonRequest,MyResponse response) {
		super(method, url, jsonRequest, response, response);
		this.context = context;
		this.userToken = PreferenceUtil.getUserToken(context);
	}

	public Context getContext() {
		return context;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.putAll(super.getHeaders());
		
		String ts = DateUtils.toTimestamp(new Date());
		
		headers.put("API-Ver", API_VER);
		headers.put("API-Id", API_ID);
		// Signed with the same ts that is sent as API-Timestamp.
		headers.put("API-Sign", HashUtil.md5(API_PASS + ts));
		headers.put("API-Timestamp", ts);
		// Millis and counter are joined as text: 1000 ms and counter 7 give "10007".
		headers.put("API-Seq", String.valueOf(System.currentTimeMillis()) + String.valueOf(seq.addAndGet(1)));
		if (!Strings.isNullOrEmpty(userToken)) {
			headers.put("User-Token", userToken);
		}
		
		return headers;
	}
	
	
	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		// Any failure to build MyNetworkError, such as a non-JSON body or a missing key, falls
		// back to Volley's default parsing.
		if (volleyError.networkResponse != null
				&& volleyError.networkResponse.data != null) {
			try {
				return new MyNetworkError(volleyError.networkResponse);
			} catch (Exception je) {
				return super.parseNetworkError(volleyError);
			}
		}
		return super.parseNetworkError(volleyError);
	}

}
