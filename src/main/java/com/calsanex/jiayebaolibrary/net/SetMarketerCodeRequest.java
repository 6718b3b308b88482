/*
 * Submits a marketer_code to /user/set_marketer_code, with no user_id in the body, and hands the
 * reply's error and message to the caller.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMarketerCodeRequest extends MyRequest {
	
	public SetMarketerCodeRequest(Context context,String marketer_code ,Response response) {
		super(context,Const.url_pre + "/user/set_marketer_code" , buildParams(marketer_code) ,response );
	}

	private static JSONObject buildParams(String marketer_code) {
		 JSONObject jsonRequest = null;
		 try{
			 // A null marketer_code yields an empty object rather than a null field.
			 jsonRequest = new JSONObject().put("marketer_code", marketer_code); 
		 }catch(JSONException e){
			 e.printStackTrace();
		 }
		 return jsonRequest;
	}
	
	public static abstract class Response extends MyResponse{

		public Response(Context context) {
			super(context);
		}
		
		@Override
		public void onResponse(JSONObject jsonResponse) {
			try{
				// error is read before message. A missing or non-numeric error stops the typed
				// callback and reports a parse failure.
				onResponse(jsonResponse.getInt("error"), jsonResponse.getString("message") );
			}catch(JSONException e){
				onErrorResponse(new VolleyError("解析返回数据格式失败"));
			}
		}
		
		public abstract void onResponse(int error ,String message);
	}

}
