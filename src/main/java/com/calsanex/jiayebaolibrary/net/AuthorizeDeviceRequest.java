/*
 * Sends caller-built JSON to /consume/add_consume_device under Const.url_pre and passes the reply
 * unchanged to the given MyResponse; nothing is parsed here.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class AuthorizeDeviceRequest extends MyRequest {

    public AuthorizeDeviceRequest(Context ctx, JSONObject params, MyResponse response) {
        super(ctx, Const.url_pre + "/consume/add_consume_device", params, response);
    }

}
