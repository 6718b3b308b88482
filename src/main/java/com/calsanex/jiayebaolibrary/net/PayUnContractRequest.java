/*
 * Requests removal of contract id for user_id at /upay/pay_uncontract_request, and gives the
 * caller only the reply's error field.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUnContractRequest extends MyRequest {

    public PayUnContractRequest(Context context,String user_id,String id, Response response) {
        super(context, Const.url_pre + "/upay/pay_uncontract_request", buildParams(user_id,id), response);
    }

    private static JSONObject buildParams(String user_id,String id) {
        JSONObject jsonRequest = null;
        try {
            // The body has the same shape as PayReqRequest's, user_id and id, with null values
            // dropped by org.json put.
            jsonRequest = new JSONObject().put("user_id",user_id).put("id", id);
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
                // Only error is read, so any other reply fields, such as a message, are ignored. A
                // non-numeric error string sends the reply to onErrorResponse.
                onResponse(jsonResponse.getInt("error"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int error);
    }

}
