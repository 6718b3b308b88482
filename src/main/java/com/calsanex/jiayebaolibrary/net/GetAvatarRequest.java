/*
 * Fetches a user's avatar: user_id is sent to the get_avatar endpoint. The nested Response pulls
 * the avatar string from the reply and gives it to an abstract one-argument callback.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户的头像
 * 用户的头像信息的url
 */
public class GetAvatarRequest extends MyRequest {
    /**
     * @param user_id 客户端传给服务端或服务端返回给客户端的用户主键唯一标识
     */
    public GetAvatarRequest(Context context,String user_id, Response response){
        super(context,Const.url_pre + "/user/get_avatar",buildParams(user_id),response);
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
                // A reply without an avatar key raises JSONException and is reported through
                // onErrorResponse, so the callback never gets a missing value.
                onResponse(jsonObject.getString("avatar"));

            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String avatar);
    }
}
