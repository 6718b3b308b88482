/*
 * Posts a caller-built JSONObject unchanged to /friend/process_friend_req. Response adds no
 * parsing of its own, so replies are handled by whatever MyResponse does with them.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class ProcessFriendReqRequest extends MyRequest {

    public ProcessFriendReqRequest(Context context, JSONObject jsonRequest, Response response) {
        super(context, Const.url_pre + "/friend/process_friend_req", jsonRequest, response);
    }
    
    public static abstract class Response extends MyResponse {

        public Response(Context context) {
            super(context);
        }
    }

}
