/*
 * Starts a payment-contract request for user_id at /upay/pay_contract_request and returns the url
 * field of the reply to the caller.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayContractAddRequest extends MyRequest {

    public PayContractAddRequest(Context context, String user_id, Response response) {
        super(context, Const.url_pre + "/upay/pay_contract_request", buildParams(user_id), response);
    }

    private static JSONObject buildParams(String user_id) {
        JSONObject jsonRequest = null;
        try {
            // If this put throws, the stack trace is printed and null is passed to the superclass
            // as the body.
            jsonRequest = new JSONObject().put("user_id", user_id);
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
                // getString coerces non-string values, so a numeric url would still arrive as
                // text; an absent key fails and goes to onErrorResponse.
                onResponse(jsonResponse.getString("url"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        /**
         * The parameter is named pay_url, although it carries the reply's url field.
         */
        public abstract void onResponse(String pay_url);
    }

}
