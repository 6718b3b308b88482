/*
 * Requests one page of a user's charge log from /account/charge_logs. It works the same way as
 * AccountTransferLogsRequest: user_id, offset and max go out, and Response passes the returned
 * max, offset and data array to the caller's onResponse.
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
public class CardLogsRequest extends MyRequest {
	/** 从business返回后需要解析后转换
	 */
	public static abstract class Response extends MyResponse {
		public Response(Context ctx) {
			super(ctx);
		}

		@Override
		public void onResponse(JSONObject response) {
			try {
				// A missing field, or one that can't be read as the requested type, sends control
				// to onErrorResponse, and the three-argument callback is not called.
				onResponse(response.getInt("max"), response.getInt("offset"), response.getJSONArray("data"));
			} catch (JSONException e) {
				onErrorResponse(new VolleyError("解析返回数据格式失败"));
			}
		}

		/** 处理结果数据
		 * */
		public abstract void onResponse(int max, int offset, JSONArray data);
	}

	/**
	 * @param context
	 * @param user_id 用户id
	 * @param offset 起始位置
	 * @param max 页大小
	 * @param response 结果处理
	 */
	public CardLogsRequest(Context context, String user_id, int offset, int max, Response response) {
		super(context, Const.url_pre + "/account/charge_logs", buildParams(user_id, offset, max), response);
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
		// Null when a put throws; the null body still goes to MyRequest.
		return object;
	}
}
