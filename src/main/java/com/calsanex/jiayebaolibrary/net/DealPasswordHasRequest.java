/*
 * Checks whether a trade password is set by sending the caller's prebuilt JSON body to the
 * has_consume_pwd endpoint; parsing the reply is left entirely to the supplied MyResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

/**
 * Description:检测用户是否设置交易密码
 */
public class DealPasswordHasRequest extends MyRequest {

    public DealPasswordHasRequest(Context context, JSONObject jsonRequest, MyResponse response) {
        super(context, Const.url_pre + "/consume/has_consume_pwd", jsonRequest, response);
    }
}
