/*
 * Reads one named property of a user: user_id and the property name go to get_property. The nested
 * Response passes back the echoed user_id, the property name and its value, all as strings, to an
 * abstract callback.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户的属性值
 */
public class GetPropertyRequest extends MyRequest {
    /**
     * @param user_id 客户端传给服务端或服务端返回给客户端的用户主键唯一标识
     */
    public GetPropertyRequest(Context context,String user_id,String property, Response response){
        super(context,Const.url_pre + "/user/get_property",buildParams(user_id,property),response);
    }

    /**
     * Returns null if either put throws.
     */
    private static JSONObject buildParams(String user_id,String property){
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject().put("user_id",user_id).put("property",property);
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
                // The reply's property key feeds the propertyName parameter and value feeds
                // propertyVal. If any of the three keys is missing, a VolleyError goes to
                // onErrorResponse instead.
                onResponse(jsonObject.getString("user_id"),jsonObject.getString("property"),jsonObject.getString("value"));

            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String user_id,String propertyName,String propertyVal);
    }
}
