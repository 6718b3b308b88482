/*
 * Asks the has_consume_pwd endpoint whether a trade password exists, building the body from
 * user_id and device_id. The nested Response reads is_has and is_device and offers two overridable
 * callbacks that do nothing by default, so a subclass overrides whichever overload it needs.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否设置交易密码查询
 * 用户是否设置了交易密码
 */
public class DealPasswordInquireRequest extends MyRequest {
    /**
     * @param user_id 客户端传给服务端或服务端返回给客户端的用户主键唯一标识
     */
    public DealPasswordInquireRequest(Context context, String user_id, String device_id, Response response) {
        super(context, Const.url_pre + "/consume/has_consume_pwd", buildParams(user_id, device_id), response);
    }

    /**
     * Returns null if a put throws.
     */
    private static JSONObject buildParams(String user_id, String device_id) {
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject()
                    .put("user_id", user_id)
                    .put("device_id", device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    public static abstract class Response extends MyResponse {

        public Response(Context context) {
            super(context);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                // The one-argument callback runs first; if is_device is then missing, is_has has
                // already been delivered before onErrorResponse also fires.
                onResponse(jsonObject.getInt("is_has"));
                onResponse(jsonObject.getInt("is_has"), jsonObject.getInt("is_device"));
            } catch (JSONException e) {
                e.printStackTrace();
                onErrorResponse(new VolleyError("获取是否设置交易密码错误"));
            }
        }

        /**
         * Empty by default, as is the two-argument overload below; neither is abstract, so
         * overriding is optional.
         */
        public void onResponse(int is_has) {

        }

        protected void onResponse(int is_has,int is_device) {

        }
    }
}
