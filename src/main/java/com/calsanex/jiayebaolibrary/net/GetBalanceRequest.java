/*
 * Fetches a user's balance: user_id goes to the balance endpoint. The nested Response converts the
 * reply's balance string into a BigDecimal divided by 100, then hands it, with the echoed user_id,
 * to an abstract callback.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户的余额
 * 用户的余额信息
 */
public class GetBalanceRequest extends MyRequest {
    /**
     * @param user_id 客户端传给服务端或服务端返回给客户端的用户主键唯一标识
     */
    public GetBalanceRequest(Context context,String user_id, Response response){
        super(context,Const.url_pre + "/user/balance",buildParams(user_id),response);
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
            // Parsing the string into a BigDecimal keeps the value exact, and dividing by 100
            // always terminates; for example, "1234" becomes 12.34 and "5" becomes 0.05.
            try {
                // 服务端余额以分为单位，换算成元
                onResponse(
                        new BigDecimal(jsonObject.getString("balance")).divide(new BigDecimal(100)),
                        jsonObject.getString("user_id"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(BigDecimal balance,String user_id);
    }
}
