/*
 * Generic request for any endpoint. The caller's path is appended to Const.url_pre, the caller
 * supplies a ready JSON body, and parsing the reply rests entirely with the caller's MyResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class SharedRequest extends MyRequest {

    public SharedRequest(Context context, String url, JSONObject params, MyResponse response) {
        super(context, Const.url_pre + url, params, response);
    }
}
