/*
 * Fetches the list of a user's cars from /car/get_car_list. The body holds only user_id. Response
 * takes the data array out of the reply and hands it to the caller's one-argument onResponse.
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
public class CarInfoGetRequest extends MyRequest {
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
                // Only data is read and any other reply fields are ignored; if data is missing or
                // isn't an array, onErrorResponse runs.
                onResponse(response.getJSONArray("data"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        /**
         * 处理结果数据
         */
        public abstract void onResponse(JSONArray data);
    }

    /**
     * user_id 用户id
     */
    public CarInfoGetRequest(Context ctx, String user_id, Response response) {
        super(ctx, Const.url_pre + "/car/get_car_list", buildParams(user_id), response);
    }

    private static JSONObject buildParams(String user_id) {
        JSONObject object = null;
        try {
            // A null user_id makes Android's put drop the key, so the body goes out as an empty
            // object.
            object = new JSONObject().put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


}
