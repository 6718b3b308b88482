/*
 * Sets a transaction password by posting user_id, device_id, device_name, verify_code and password
 * to /consume/consume_pass, then reports error and message to the caller. Parsing lives in the
 * nested Response, whose parse-failure path also shows a Toast through getContext.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDealPasswordRequest extends MyRequest {

    public SetDealPasswordRequest(Context context, String user_id, String device_id, String device_name, String verify_code, String password, Response response) {
        super(context, Const.url_pre + "/consume/consume_pass", buildParams(user_id, device_id, device_name, verify_code, password), response);
    }

    private static JSONObject buildParams(String user_id, String device_id, String device_name, String verify_code, String password) {
        JSONObject jsonRequest = null;
        try {
            // password is put into the body exactly as given. A null argument leaves its key out,
            // because org.json put removes null mappings.
            jsonRequest = new JSONObject().put("user_id", user_id).put("device_id", device_id).put("device_name", device_name).put("verify_code", verify_code).put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    public static abstract class Response extends MyResponse {

        public Response(Context context) {
            super(context);
        }

        /**
         * A parse failure shows a Toast and, as in the sibling requests, reaches onErrorResponse.
         */
        @Override
        public void onResponse(JSONObject jsonResponse) {
            try {
                onResponse(jsonResponse.getInt("error"), jsonResponse.getString("message"));
            } catch (JSONException e) {
                // The Toast is shown first, so it appears even if the onErrorResponse override
                // shows nothing. LENGTH_LONG selects the longer of the two standard display
                // durations.
                Toast.makeText(getContext(), "解析数据错误", Toast.LENGTH_LONG).show();
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int error, String message);
    }
}
