/*
 * Creates a payment order for user_id and an integer money amount at /upay/pay_order, and returns
 * the reply's order_id and id to the caller's Response.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderRequest extends MyRequest {

    public PayOrderRequest(Context context, String user_id, int money, Response response) {
        super(context, Const.url_pre + "/upay/pay_order", buildParams(user_id, money), response);
    }

    private static JSONObject buildParams(String user_id, int money) {
        JSONObject jsonRequest = null;
        try {
            // money is written as a JSON number. user_id is omitted when null, because org.json
            // put removes null mappings.
            jsonRequest = new JSONObject().put("user_id", user_id).put("money", money);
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
                // Both values are read as strings, so numeric ids in the reply are converted to
                // their text form rather than failing.
                onResponse(jsonResponse.getString("order_id"),jsonResponse.getString("id"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String order_id,String id);
    }
}
