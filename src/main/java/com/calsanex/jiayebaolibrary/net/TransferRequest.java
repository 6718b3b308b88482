/*
 * Posts a caller-built JSON body to the team transfer path and logs that body at error level.
 * Parsing the reply is left to the supplied MyResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;
import android.util.Log;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class TransferRequest extends MyRequest{
    public TransferRequest(Context context,JSONObject object,MyResponse response) {
        super(context,Const.url_pre+"/team/transfer",object,response);
        Log.e("transfer",object.toString());
    }
}
