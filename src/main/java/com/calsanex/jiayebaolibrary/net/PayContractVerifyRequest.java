/*
 * Posts user_id, id and bank_card_id to /upay/contract_pay_verify and hands the reply's error and
 * message to the caller. It takes the same fields as PayContractRequest without verify_code, and
 * its reply is parsed the same way.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayContractVerifyRequest extends MyRequest {

    public PayContractVerifyRequest(Context context, String user_id,String id,String bank_card_id,   Response response) {
        super(context, Const.url_pre + "/upay/contract_pay_verify", buildParams(user_id,id,bank_card_id), response);
    }

    private static JSONObject buildParams(String user_id,String id,String bank_card_id) {
        JSONObject jsonRequest = null;
        try {
            // Keys are literals, so the body has exactly these three entries unless an argument is
            // null, in which case that key is absent.
            jsonRequest = new JSONObject().put("user_id", user_id).put("id", id).put("bank_card_id",bank_card_id);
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
                // A missing key means neither field reaches the callback.
                onResponse( jsonResponse.getInt("error"),jsonResponse.getString("message"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int error,  String message);
    }

}
