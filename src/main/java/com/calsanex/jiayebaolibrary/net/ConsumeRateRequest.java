/*
 * Saves a consumption limit: the constructor sends id, rate1 and remarks to the consume_rate
 * endpoint through MyRequest. The nested Response reads the reply's error code and message and
 * hands them to the subclass's onResponse(int, String).
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存用户的消费限额
 * 用户消费的限额
 */
public class ConsumeRateRequest extends MyRequest {
    public ConsumeRateRequest(Context context,String id, int rate1, String remarks, Response response){
        super(context,Const.url_pre + "/consume/consume_rate",buildParams(id,rate1,remarks),response);
    }

    /**
     * Returns null when a put throws, after printing the trace.
     */
    private static JSONObject buildParams(String id, int rate1,String remarks){
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject()
                    .put("id",id)
                    .put("rate1",rate1)
                    .put("remarks",remarks);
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
            // Both error and message must be present. If either is missing or error is not an int,
            // nothing reaches the two-argument callback and onErrorResponse gets a VolleyError.
            try {
                int error = jsonObject.getInt("error");
                String message = jsonObject.getString("message");
                onResponse(error,message);
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int error,String message);
    }
}
