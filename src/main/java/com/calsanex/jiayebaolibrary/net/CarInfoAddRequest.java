/*
 * Adds a car record for a user through /car/add_car_info. The constructor turns its separate
 * arguments into a JSON body through buildParams and passes it to MyRequest. The reply flows back
 * into Response, which reads the error code and message and hands them to the caller's
 * two-argument onResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoAddRequest extends MyRequest {

    public static abstract class Response extends MyResponse {
        public Response(Context ctx) {
            super(ctx);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // A reply that lacks error or message, or whose error can't be read as an integer,
                // ends in onErrorResponse instead of the typed callback.
                onResponse(response.getInt("error"), response.getString("message"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int error, String message);
    }

    /**
     * @param car_number       车牌号
     * @param is_personal_int        是否是个人用车
     * @param car_photos       照片
     * @param response
     */
    public CarInfoAddRequest(Context ctx, String user_id, String car_number, int is_personal_int, String pinpai_str, String xilie_str, String qudong_str, String car_photos, Response response) {
        super(ctx, Const.url_pre + "/car/add_car_info", buildParams(user_id, car_number, is_personal_int, pinpai_str, xilie_str, qudong_str, car_photos), response);
    }

    private static JSONObject buildParams(String user_id, String car_number, int is_personal_int, String pinpai_str, String xilie_str, String qudong_str, String car_photos) {
        JSONObject object = null;
        try {
            // Several keys differ from the argument names: is_personal_int goes out as
            // is_personal, pinpai_str as car_brand, xilie_str as car_model and qudong_str as
            // car_type. car_photos must be non-null, because toString() on null throws a
            // NullPointerException that this JSONException catch does not handle.
            object = new JSONObject().put("user_id", user_id).put("car_number", car_number).put("is_personal", is_personal_int).put("car_brand", pinpai_str).put("car_model", xilie_str).put("car_type", qudong_str).put("car_photos", car_photos.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
