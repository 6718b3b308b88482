/*
 * Binds a smart card to a user through /onecard/bind_card. The constructor sends user_id, card_id,
 * credential_id and mobile. Response unpacks nine string fields describing the bound card from the
 * reply and passes them, in order, to the caller's onResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBindRequest extends MyRequest {

    public static abstract class Response extends MyResponse {
        public Response(Context ctx) {
            super(ctx);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // All nine fields must be present, because getString throws for any missing key,
                // and the typed callback is then skipped in favour of onErrorResponse. The reply
                // keys are camelCase (cardId, certificateId), while the request keys use
                // underscores.
                onResponse(response.getString("id"), response.getString("cardId"), response.getString("createDate"), response.getString("issueDate"), response.getString("validDate"), response.getString("mobile"), response.getString("name"), response.getString("certificateId"), response.getString("certificateType"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String id, String cardId, String createDate, String issueDate, String validDate, String mobile, String name, String certificateId, String certificateType);
    }

    /**
     * @param context
     * @param user_id 用户id
     * @param card_id    智能卡卡号
     * @param credential_id 智能卡密码（车卡插入后读到的加密密码）
     * @param mobile        绑定成功后手机号会接到短信
     * @param response
     */
    public CardBindRequest(Context context, String user_id, String card_id, String credential_id, String mobile, Response response) {
        super(context, Const.url_pre + "/onecard/bind_card", buildParams(user_id, card_id, credential_id, mobile), response);
    }

    private static JSONObject buildParams(String user_id, String card_id, String credential_id, String mobile) {
        JSONObject object = null;
        try {
            // Here the key names match the argument names, unlike the reply fields.
            object = new JSONObject().put("user_id", user_id).put("card_id", card_id).put("credential_id", credential_id).put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
