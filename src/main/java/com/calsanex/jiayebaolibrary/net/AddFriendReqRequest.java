/*
 * Posts caller-supplied JSON to /friend/add_friend_req. Its Response subclass adds nothing to
 * MyResponse, so it only narrows the callback type the constructor accepts, and MyResponse's own
 * methods handle the reply.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class AddFriendReqRequest extends MyRequest {
    public static abstract class Response extends MyResponse {
        public Response(Context ctx) {
            super(ctx);
        }
    }

    public AddFriendReqRequest(Context ctx, JSONObject params, Response response) {
        super(ctx, Const.url_pre + "/friend/add_friend_req", params, response);
    }
}
