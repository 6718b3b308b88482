/*
 * Sends a caller-built JSON body to the add_friend endpoint. The nested Response adds no parsing
 * of its own, so whatever MyResponse provides handles the reply.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class FriendAddRequest extends MyRequest
{
    public FriendAddRequest(Context context, JSONObject jsonRequest, Response response)
    {
        super(context, Const.url_pre + "/friend/add_friend", jsonRequest, response);
    }

    public static abstract class Response extends MyResponse
    {

        public Response(Context context)
        {
            super(context);
        }

    }
}
