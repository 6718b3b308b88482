/*
 * Fetches one page of comment records for a user from a URL the caller gives in full, so
 * Const.url_pre is not prepended. user_id, offset and max go out in the body. Response reads
 * total, max, offset and the data array from the reply and hands all four to the caller.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 返回数据处理
 * 
 * 
 */
public class CommentManageRequest extends MyRequest {
	/** 从business返回后需要解析后转换
	 */
	public static abstract class Response extends MyResponse {
		public Response(Context ctx) {
			super(ctx);
		}

		@Override
		public void onResponse(JSONObject response) {
			try {
				// All four fields must be present and readable; any failure skips the typed
				// callback and calls onErrorResponse.
				onResponse(response.getInt("total"), response.getInt("max"), response.getInt("offset"), response.getJSONArray("data"));
			} catch (JSONException e) {
				onErrorResponse(new VolleyError("解析返回数据格式失败"));
			}
		}

		/** 处理结果数据
		 * */
		public abstract void onResponse(int total, int max, int offset, JSONArray data);
	}

	/**
	 * @param context
	 * @param user_id 用户id
	 * @param offset 起始位置
	 * @param max 页大小
	 * @param response 结果处理
	 */
	public CommentManageRequest(Context context, String url, String user_id, int offset, int max, Response response) {
		// url reaches MyRequest as given, so the caller decides the whole address.
		super(context, url, buildParams(user_id, offset, max), response);
	}
	
	private static JSONObject buildParams(String user_id, int offset, int max){
		JSONObject object = null;
		try {
			object = new JSONObject()
			.put("user_id", user_id)
			.put("offset", offset)
			.put("max", max);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
