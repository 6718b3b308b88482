/*
 * Checks a user's identity verification: user_id goes to is_identity_valid, and the nested
 * Response unpacks eight reply fields into one abstract callback. is_post and is_valid are read as
 * ints and the other six as strings, in the same order as the callback's parameters.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查用户的认证
 * 根据用户的唯一标识检查用户的认证情况
 */
public class IsUserValidRequest extends MyRequest {
    /**
     * @param user_id 客户端传给服务端或服务端返回给客户端的用户主键唯一标识
     */
    public IsUserValidRequest(Context context,String user_id, Response response){
        super(context,Const.url_pre + "/user/is_identity_valid",buildParams(user_id),response);
    }

    /**
     * Returns null if the put throws.
     */
    private static JSONObject buildParams(String user_id){
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject().put("user_id",user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    public static abstract class Response extends MyResponse{

        public Response(Context context) {
            super(context);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                // Arguments are evaluated left to right, so the first missing or mistyped key
                // stops the call. All eight keys must be present for the callback to run;
                // otherwise onErrorResponse gets a VolleyError.
                onResponse(jsonObject.getInt("is_post"),jsonObject.getInt("is_valid"),
                        jsonObject.getString("valid_result"),jsonObject.getString("valid_date"),
                        jsonObject.getString("user_name"),jsonObject.getString("identity_type"),
                        jsonObject.getString("identity_id"),jsonObject.getString("attachments"));

            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(
                        int is_post,int is_valid,
                        String valid_result,String valid_date,
                        String user_name,String identity_type,
                        String identity_id,String attachments);
    }
}
