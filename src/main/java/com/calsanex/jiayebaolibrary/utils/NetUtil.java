/*
 * Static helpers that check device connectivity through ConnectivityManager and build Volley
 * requests. The three request factories make a GET string request, a form POST string request and
 * a JSON POST request. Each decodes the response body as UTF-8 and is tagged with TAG, so a queue
 * can cancel them together by that tag. Each also skips Volley's cache and makes one 5-second
 * attempt with no retries. The factories do not enqueue anything, so callers must add the returned
 * request to a queue, for example one from createRequestQueue.
 */
package com.calsanex.jiayebaolibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {
	/**
	 * The simple class name, attached as the tag of every request built below.
	 */
	static final String TAG = NetUtil.class.getSimpleName();

	/**
	 * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; a null array, an
	 * empty one or no connected entry gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		NetworkInfo[] networkInforms = cm.getAllNetworkInfo();
		if (networkInforms != null) {
			for (int i = 0; i < networkInforms.length; i++) {
				if (networkInforms[i].getState() == State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Looks only at the Wi-Fi network type, so a connected mobile network alone still gives false
	 * here.
	 */
	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		return wifi == State.CONNECTED;
	}

	/**
	 * Each call builds a new Volley queue, so a caller that wants one shared queue must keep the
	 * result.
	 */
	static RequestQueue createRequestQueue(Context context) {
		return Volley.newRequestQueue(context);
	}

	public static StringRequest createGetRequest(String url,
			Listener<String> listener, ErrorListener errorListener) {
		StringRequest request = new StringRequest(Method.GET, url, listener,
				errorListener) {
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				Response<String> result;
				try {
					// Always decodes as UTF-8, whatever charset the response headers name.
					String parsed = new String(response.data, "UTF-8");
					result = Response.success(parsed,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					result = Response.error(new ParseError(e));
				}
				return result;
			}
		};
		request.setTag(TAG);
		// Responses are never stored in Volley's cache, so the parsed cache headers serve only as
		// entry metadata.
		request.setShouldCache(false);
		// 5000 ms timeout, zero retries and a backoff multiplier of 0, so a server that stays
		// silent fails after a single 5 s attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 0));
		return request;
	}

	public static StringRequest createPostRequest(String url,
			final Map<String, String> params, Listener<String> listener,
			ErrorListener errorListener) {
		StringRequest request = new StringRequest(Method.POST, url, listener,
				errorListener) {
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				Response<String> result;
				try {
					String parsed = new String(response.data, "UTF-8");
					result = Response.success(parsed,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					result = Response.error(new ParseError(e));
				}
				return result;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley form-encodes this map as the request body; it is the caller's map itself,
				// held by reference until the request is sent.
				return params;
			}
		};
		request.setTag(TAG);
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 0));
		return request;
	}

	public static JsonObjectRequest createJsonPostRequest(String url,
			JSONObject params, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// JsonObjectRequest sends params serialized as the JSON request body.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				params, listener, errorListener) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				Response<JSONObject> result;
				try {
					String parsed = new String(response.data, "UTF-8");
					// A body that is not a JSON object, such as "" or "[1]", throws JSONException
					// and reaches errorListener as a ParseError.
					result = Response.success(new JSONObject(parsed),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (JSONException e) {
					result = Response.error(new ParseError(e));
				} catch (UnsupportedEncodingException e) {
					result = Response.error(new ParseError(e));
				}
				return result;
			}
		};
		request.setTag(TAG);
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 0));
		return request;
	}

}
