/*
 * Posts caller-built JSON to the same /car/delete_car_info path as CarInfoDeleteRequest. Here the
 * caller must supply user_id and id itself and gets the raw reply through MyResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class CarInfoRemoveRequest extends MyRequest {
    /**
     * @param params
     * @param response user_id 用户id
     *                 id 车辆记录id
     */
    public CarInfoRemoveRequest(Context ctx, JSONObject params, MyResponse response) {
        super(ctx, Const.url_pre + "/car/delete_car_info", params, response);
    }
}
