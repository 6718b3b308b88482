/*
 * Reads a membership's consumption limit: the id goes to get_consume_rate, and the nested Response
 * passes rate1 and the remarks text to an abstract callback. It reads the same rate1 and remarks
 * fields that ConsumeRateRequest writes.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提取用户的消费限额
 * 提取用户会员的消费限额及说明
 */
public class GetConsumeRateRequest extends MyRequest {

    public GetConsumeRateRequest(Context context,String id, Response response){
        super(context,Const.url_pre + "/consume/get_consume_rate",buildParams(id),response);
    }

    /**
     * Returns null if the put throws.
     */
    private static JSONObject buildParams(String id){
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject().put("id",id);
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
            try {
                // remarks ends up as the reply's text either way, since an empty reply string
                // leaves the initial empty string in place. A missing remarks key throws before
                // rate1 is read.
                String remarks = "";
                if (!"".equals(jsonObject.getString("remarks"))){
                    remarks = jsonObject.getString("remarks");
                }
                onResponse(jsonObject.getInt("rate1"),remarks);
            } catch (JSONException e) {
                e.printStackTrace();
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int rate1,String remarks);
    }
}
