/*
 * Updates an existing car record through /car/update_car_info. The body is the same as
 * CarInfoAddRequest's plus the record id, which picks the car to change. Response reads error and
 * message and calls the caller's two-argument onResponse, falling back to onErrorResponse when
 * either field is missing or unreadable.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoUpdateRequest extends MyRequest {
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
     * @param ctx
     * @param user_id   用户id
     * @param id        车辆记录id
     * @param car_number      车牌号
     * @param is_personal_int       是否是个人用车
     * @param pinpai_str
     * @param xilie_str
     * @param car_photos 照片
     * @param response
     */
    public CarInfoUpdateRequest(Context ctx, String user_id, String id, String car_number, int is_personal_int, String pinpai_str, String xilie_str, String qudong_str, String car_photos, Response response) {
        super(ctx, Const.url_pre + "/car/update_car_info", buildParams(user_id, id, car_number, is_personal_int, pinpai_str, xilie_str, qudong_str, car_photos), response);
    }

    private static JSONObject buildParams(String user_id, String id, String car_number, int is_personal_int, String pinpai_str, String xilie_str, String qudong_str, String car_photos) {
        JSONObject object = null;
        try {
            // Writes xilie_str to logcat at info level before the body is built, so every update
            // leaves one log line.
            Log.i("11111","------保存的系列------buildParams------"+xilie_str);
            // Keys are renamed on the way out: is_personal_int to is_personal, pinpai_str to
            // car_brand, xilie_str to car_model and qudong_str to car_type. car_photos must be
            // non-null, because its toString() call would throw a NullPointerException that the
            // JSONException catch does not handle.
            object = new JSONObject().put("user_id", user_id).put("id", id).put("car_number", car_number).put("is_personal", is_personal_int).put("car_brand", pinpai_str).put("car_model", xilie_str).put("car_type", qudong_str).put("car_photos", car_photos.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when a put throws; MyRequest then receives a null body.
        return object;
    }


}
