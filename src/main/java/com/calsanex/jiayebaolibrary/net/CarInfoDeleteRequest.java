/*
 * Deletes a user's car record through /car/delete_car_info. buildParams sends user_id and the
 * record id. Response reads error and message from the reply and calls the caller's two-argument
 * onResponse, or calls onErrorResponse when either field can't be read.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoDeleteRequest extends MyRequest {
    public static abstract class Response extends MyResponse {
        public Response(Context ctx) {
            super(ctx);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                onResponse(response.getInt("error"), response.getString("message"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }


        public abstract void onResponse(int error, String message);
    }

    /**
     * @param user_id  用户id
     * @param id 车辆记录id
     * @param response
     * user_id 用户id
     * id 车辆记录id，可空
     */
    public CarInfoDeleteRequest(Context ctx, String user_id, String id, Response response) {
        super(ctx, Const.url_pre + "/car/delete_car_info", buildParams(user_id, id), response);
    }

    private static JSONObject buildParams(String user_id, String id) {
        JSONObject object = null;
        try {
            // On Android's JSONObject, putting a null value removes the key, so a null id (which
            // the constructor's doc allows) is sent with no id field at all.
            object = new JSONObject().put("user_id", user_id).put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
