/*
 * Sends a new avatar value to /user/set_avatar and reports the reply's error code and message.
 * Unlike the OneCard and Pay requests, the body carries no user_id, only avatar.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAvatarRequest extends MyRequest {

    public SetAvatarRequest(Context context, String avatar, Response response) {
        super(context, Const.url_pre + "/user/set_avatar", buildParams(avatar), response);
    }

    private static JSONObject buildParams(String avatar) {
        JSONObject jsonRequest = null;
        try {
            // A null avatar produces an empty body, since org.json put removes null mappings.
            jsonRequest = new JSONObject().put("avatar", avatar);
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
                // Both keys are required, and error must be a number or a numeric string.
                onResponse(jsonResponse.getInt("error"), jsonResponse.getString("message"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int error, String message);
    }
}
