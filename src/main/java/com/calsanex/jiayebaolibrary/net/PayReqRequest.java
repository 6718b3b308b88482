/*
 * Posts user_id and id to /upay/pay_req and passes the pay_url field of the reply to the caller's
 * abstract callback. Parse problems go to onErrorResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayReqRequest extends MyRequest {

    public PayReqRequest(Context context, String user_id, String id, Response response) {
        super(context, Const.url_pre + "/upay/pay_req", buildParams(user_id, id), response);
    }

    private static JSONObject buildParams(String user_id, String id) {
        JSONObject jsonRequest = null;
        try {
            // On a JSONException from put, the trace is printed and a null body reaches the
            // superclass.
            jsonRequest = new JSONObject().put("user_id", user_id).put("id", id);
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
        public void onResponse(JSONObject jsonResponse) {
            try {
                // PayContractAddRequest reads url, but this reply is read from the pay_url key,
                // although both callbacks share the same signature.
                onResponse(jsonResponse.getString("pay_url"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String pay_url);
    }

}
