/*
 * Looks up a user's name from the user's id: user_id goes to get_user_name, and the nested
 * Response reads the reply's name key and passes it to an abstract one-argument callback.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据用户主键获取用户名
 */
public class GetUserNameRequest extends MyRequest {
    /**
     * @param user_id  客户端传给服务端或服务端返回给客户端的用户主键唯一标识
     */
    public GetUserNameRequest(Context context,String user_id,Response response){
        super(context,Const.url_pre + "/user/get_user_name",buildParams(user_id),response);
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
                // The reply key is name, not user_name. If it is missing, onErrorResponse receives
                // a VolleyError and the callback is skipped.
                onResponse(jsonObject.getString("name"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String user_name);


    }
}
