/*
 * Confirms a contract payment by posting user_id, id, bank_card_id and verify_code to
 * /upay/contract_pay. It then reports the reply's error code and message to the caller.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayContractRequest extends MyRequest {

    public PayContractRequest(Context context, String user_id,String id,String bank_card_id,String verify_code, Response response) {
        super(context, Const.url_pre + "/upay/contract_pay", buildParams(user_id,id,bank_card_id,verify_code), response);
    }

    private static JSONObject buildParams(String user_id,String id,String bank_card_id,String verify_code) {
        JSONObject jsonRequest = null;
        try {
            // Any null argument is omitted from the body, since org.json put with a null value
            // removes that key.
            jsonRequest = new JSONObject().put("user_id", user_id).put("id", id).put("bank_card_id",bank_card_id).put("verify_code", verify_code);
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
                // error is read before message, matching this callback's parameter order.
                // OneCardRechargeRequest passes the same two values the other way round.
                onResponse( jsonResponse.getInt("error"),jsonResponse.getString("message"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        /**
         * Subclasses receive both values only when the reply parsed completely.
         */
        public abstract void onResponse(int error,  String message);
    }

}
