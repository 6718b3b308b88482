/*
 * Sends a caller-built JSON body to the list_groups endpoint; whatever MyResponse the caller
 * supplies parses the reply.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class GroupRequest extends MyRequest
{
    public GroupRequest(Context context, JSONObject jsonRequest, MyResponse response)
    {
        super(context, Const.url_pre + "/friend/list_groups", jsonRequest, response);
    }



}
