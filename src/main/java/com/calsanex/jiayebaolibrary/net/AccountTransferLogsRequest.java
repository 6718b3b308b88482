/*
 * Requests one page of a user's account transfer log from /account/transfer_logs. The constructor
 * packs user_id, offset and max into a JSON body and passes it to MyRequest with an address built
 * from Const.url_pre. The reply comes back through Response, which reads max, offset and the data
 * array and hands them to the caller's three-argument onResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回数据处理
 *
 */
public class AccountTransferLogsRequest extends MyRequest {
    /**
     * 从business返回后需要解析后转换
     */
    public static abstract class Response extends MyResponse {
        public Response(Context ctx) {
            super(ctx);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // If any of the three fields is missing or can't be read as the requested type,
                // getInt or getJSONArray throws, and onErrorResponse runs instead of the typed
                // callback.
                onResponse(response.getInt("max"), response.getInt("offset"), response.getJSONArray("data"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        /**
         * 处理结果数据
         */
        public abstract void onResponse(int max, int offset, JSONArray data);
    }

    /**
     * @param user_id    用户id
     * @param offset 起始位置
     * @param max    页大小
     * @param response   结果处理
     * user_id 用户id
     * offset 起始位置
     * max 页大小
     */
    public AccountTransferLogsRequest(Context ctx, String user_id, int offset, int max, Response response) {
        super(ctx, Const.url_pre + "/account/transfer_logs", buildParams(user_id, offset, max), response);
    }

    private static JSONObject buildParams(String user_id, int offset, int max) {
        JSONObject object = null;
        try {
            object = new JSONObject().put("user_id", user_id).put("offset", offset).put("max", max);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays null if a put throws, and that null is still handed to MyRequest as the body.
        return object;
    }
}
