/*
 * Sends a caller-built JSON body to the search_friend endpoint. The constructor accepts any
 * MyResponse, so the nested Response, which adds nothing beyond its constructor, is optional.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class FriendSearchRequest extends MyRequest
{
    public FriendSearchRequest(Context context, JSONObject jsonRequest, MyResponse response)
    {
        super(context, Const.url_pre + "/friend/search_friend", jsonRequest, response);
    }

    public static abstract class Response extends MyResponse
    {

        public Response(Context context)
        {
            super(context);
        }

    }
}
