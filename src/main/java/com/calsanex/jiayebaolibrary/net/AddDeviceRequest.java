/*
 * Sends a caller-built JSON body to Const.url_pre itself, because the empty string adds no path,
 * and gives the reply to the given MyResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class AddDeviceRequest extends MyRequest {
    public AddDeviceRequest(Context ctx, JSONObject params, MyResponse response) {
        super(ctx, Const.url_pre + "", params, response);
    }
}
