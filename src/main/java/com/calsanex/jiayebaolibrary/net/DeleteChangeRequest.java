/*
 * Deletes one account change record: the constructor sends user_id and the record id to the
 * delete_change_log endpoint. The nested Response passes the reply's error code and message to an
 * abstract two-argument callback.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据账户变动记录唯一标识删除变动记录
 * 根据账户变动记录主键删除账户的变动记录信息
 */
public class DeleteChangeRequest extends MyRequest {

    public DeleteChangeRequest(Context context, String user_id, String id,  Response response) {
        super(context, Const.url_pre + "/user/delete_change_log", buildParams(user_id,id), response);
    }

    /**
     * Returns null when a put throws, leaving MyRequest a null body.
     */
    private static JSONObject buildParams(String user_id, String id) {
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject()
                    .put("user_id", user_id)
                    .put("id", id);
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
        public void onResponse(JSONObject jsonObject) {
            // A reply missing error or message, or with a non-integer error, goes to
            // onErrorResponse instead of the callback.
            try {
                onResponse(jsonObject.getInt("error"), jsonObject.getString("message"));

            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int error, String message);
    }
}
