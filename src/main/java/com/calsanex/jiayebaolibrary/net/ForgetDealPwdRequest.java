/*
 * Sends a caller-built JSON body to the forget_consume_pass endpoint for a forgotten trade
 * password; both the body's fields and the handling of the reply are left to the caller.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

/**
 * Description:忘记交易密码
 */
public class ForgetDealPwdRequest extends MyRequest 
{
    public ForgetDealPwdRequest(Context context, JSONObject jsonRequest, MyResponse response) {
        super(context, Const.url_pre + "/consume/forget_consume_pass", jsonRequest, response);
    }
}
