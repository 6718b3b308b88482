/*
 * Sends user_id, mobile, name, identity_type, identity_id and remark to /market/request_code and
 * returns the code field of the reply. The arguments flow through the static buildParams into the
 * super call. The nested Response then extracts code or reports a parse failure.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCodeRequest extends MyRequest {

    // 获取推广码
    public RequestCodeRequest(Context context, String user_id, String mobile, String name, String identity_type, String identity_id, String remark, Response response) {
        super(context, Const.url_pre + "/market/request_code", buildParams(user_id, mobile, name, identity_type, identity_id, remark), response);

    }

    private static JSONObject buildParams(String user_id, String mobile, String name, String identity_type, String identity_id, String remark) {
        JSONObject jsonRequest = null;
        try {
            // Six keys are chained in one expression. Any null argument, such as a null remark,
            // leaves its key out, because org.json put removes null mappings.
            jsonRequest = new JSONObject().put("user_id", user_id).put("mobile", mobile).put("name", name).put("identity_type", identity_type).put("identity_id", identity_id).put("remark", remark);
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
                // A numeric code is converted to text by getString.
                onResponse(jsonResponse.getString("code"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String code);
    }
}
