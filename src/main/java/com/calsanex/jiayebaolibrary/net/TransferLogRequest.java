/*
 * Requests one page of team transfer logs, selected by offset and max. The body is built
 * statically before MyRequest is constructed. No reply parsing happens here, so the caller's
 * MyResponse receives the reply unchanged.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferLogRequest extends MyRequest {
    public TransferLogRequest(Context context,int offset,int max,MyResponse response) {
        super(context,Const.url_pre+"/team/transfer_logs",buildParams(offset, max),response);
    }

    private static JSONObject buildParams(int offset,int max) {
        JSONObject params = null;
        try {
            params = new JSONObject()
                    .put("offset", offset)
                    .put("max",max);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
