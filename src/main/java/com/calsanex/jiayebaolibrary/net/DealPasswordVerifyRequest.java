/*
 * Verifies a trade password by sending it under the key password to the check_consume_pwd
 * endpoint; the reply goes unparsed to the supplied MyResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:交易密码验证
 */
public class DealPasswordVerifyRequest extends MyRequest {

    /**
     * 验证交易密码
     *
     * @param consume_pwd    交易密码
     */

    public DealPasswordVerifyRequest(Context context, String consume_pwd, MyResponse response) {
        super(context, Const.url_pre + "/consume/check_consume_pwd", buildParams(consume_pwd), response);
    }

    /**
     * Unlike the sibling builders, a failed put falls back to an empty JSONObject, so the request
     * body is never null.
     */
    private static JSONObject buildParams(String consume_pwd) {
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject().put("password", consume_pwd);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonRequest = new JSONObject();
        }
        return jsonRequest;
    }
}
