/*
 * Submits identity verification for a user. buildParams chooses between two bodies depending on
 * which identity fields were given, and MyRequest sends the chosen body. The nested Response
 * reduces the reply to an error code and a message, and turns a malformed reply into
 * onErrorResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UserValidRequest extends MyRequest {
    public UserValidRequest(Context context, String userId, int is_enterprise,String user_name, String identity_type,String identity_id, String attachments,Response response) {
        super(context, Const.url_pre+"/user/identity_valid",buildParams(userId,is_enterprise,user_name,identity_type,identity_id,attachments), response);
    }

    /**
     * The three-field body is chosen only when user_name, identity_id and identity_type are all
     * null. For example, a null name with identity_type set takes the full branch. is_enterprise
     * is sent as a JSON number in both branches.
     */
    private static JSONObject buildParams(String userId, int is_enterprise,String user_name, String identity_type, String identity_id, String attachments) {
        JSONObject params = null;
        try {
            // without name and identity only the attachments are sent
            if (user_name == null && (identity_id == null & identity_type == null)) {
                 params = new JSONObject()
                         .put("user_id", userId)
                         .put("is_enterprise", is_enterprise)
                         .put("attachments", attachments);
            }else {
                 // In this branch, any optional string that is null, such as identity_id, is
                 // dropped from the body, because put with a null value removes the key.
                 params = new JSONObject()
                         .put("user_id", userId)
                         .put("is_enterprise", is_enterprise)
                         .put("user_name",user_name)
                         .put("identity_type",identity_type)
                         .put("identity_id",identity_id)
                         .put("attachments",attachments);
            }
         } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public abstract static class Response extends MyResponse {

        public Response(Context context) {
            super(context);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                onResponse(response.getInt("error"),response.getString("message"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int error,String message);
    }
}
