/*
 * Removes a friend by sending friend_id to the del_friend endpoint; the reply is handed unparsed
 * to the supplied MyResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRemoveRequest extends MyRequest
{
    public FriendRemoveRequest(Context context, String friendId, MyResponse response)
    {
        super(context, Const.url_pre + "/friend/del_friend", buildParams(friendId), response);

    }

    /**
     * Returns null if the put throws, so MyRequest then receives a null body.
     */
    private static JSONObject buildParams(String friendId)
    {
        JSONObject jsonRequest = null;
        try
        {
            jsonRequest = new JSONObject().put("friend_id",friendId);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonRequest;
    }

}
