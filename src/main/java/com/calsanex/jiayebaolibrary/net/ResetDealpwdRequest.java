/*
 * Posts a caller-built JSONObject to /consume/change_consume_pass. It accepts any MyResponse, so
 * reply parsing is left entirely to the caller.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class ResetDealpwdRequest extends MyRequest {

    public ResetDealpwdRequest(Context context,JSONObject jsonRequest ,MyResponse response) {
        super(context, Const.url_pre + "/consume/change_consume_pass",jsonRequest ,response);
    }

}
