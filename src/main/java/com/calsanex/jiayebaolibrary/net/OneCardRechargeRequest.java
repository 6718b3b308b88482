/*
 * Posts a recharge of money for card id on behalf of user_id to /onecard/card_recharge, and gives
 * the caller the reply's message and error fields.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class OneCardRechargeRequest extends MyRequest {

    public OneCardRechargeRequest(Context context, String user_id, String id, int money, Response response) {
        super(context, Const.url_pre + "/onecard/card_recharge", buildParams(user_id, id, money), response);
    }

    private static JSONObject buildParams(String user_id, String id, int money) {
        JSONObject jsonRequest = null;
        try {
            // money goes out as a JSON integer, so fractional amounts cannot be expressed through
            // this constructor.
            jsonRequest = new JSONObject().put("user_id", user_id).put("id", id).put("money", money);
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
                // The reply must carry both keys. A missing one, or an error value that is not
                // numeric, lands in onErrorResponse, and the typed callback is not called.
                onResponse(jsonResponse.getString("message"), jsonResponse.getInt("error"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String message, int error);
    }
}
