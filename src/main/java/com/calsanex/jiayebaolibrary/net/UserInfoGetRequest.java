/*
 * Fetches a user's profile by user id. The body is a single user_id field. The nested Response
 * logs the raw reply at info level, then gives name, mobile and the is_enterprise flag to the
 * caller, and turns a parse failure into onErrorResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoGetRequest extends MyRequest {

    public UserInfoGetRequest(Context context, String userID, Response response) {
        super(context, Const.url_pre + "/user/get_user_info", buildParams(userID), response);
    }

    private static JSONObject buildParams(String userID) {
        JSONObject params = null;
        try {
            params = new JSONObject()
                    .put("user_id", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public abstract static class Response extends MyResponse {

        public Response(Context context) {
            super(context);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                Log.i("11111","------用户信息-------"+response.toString());
                // The reply's name key reaches the callback as nick. is_enterprise is read as an
                // int, so a string such as "1" is coerced to a number, but a non-numeric value
                // ends in the catch.
                onResponse(response.getString("name"), response.getString("mobile"), response.getInt("is_enterprise"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String nick, String mobile, int is_enterprise);
    }
}
