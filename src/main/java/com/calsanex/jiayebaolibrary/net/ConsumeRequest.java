/*
 * Requests permission to consume: the constructor sends user_id, device_id, password and
 * limit_money to the req_consume endpoint, and the nested Response turns the reply into a request
 * id and a validity span. The span is the whole seconds between consume_issue_date and
 * consume_valid_date, converted to milliseconds, so subclasses get a duration rather than either
 * date. Any missing field or date that fails to parse ends in onErrorResponse, never in the
 * two-argument callback.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费申请
 * 用户消费请求信息
 */
public class ConsumeRequest extends MyRequest {
    /**
     * @param user_id 客户端传给服务端或服务端返回给客户端的用户主键唯一标识
     */
    public ConsumeRequest(Context context, String user_id, String device_id, String password,int limit_money, Response response) {
        super(context, Const.url_pre + "/consume/req_consume", buildParams(user_id, device_id, password,limit_money), response);
    }

    /**
     * Returns null if a put throws; the exception is only printed.
     */
    private static JSONObject buildParams(String user_id, String device_id, String password,int limit_money) {
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject()
                    .put("user_id", user_id)
                    .put("device_id", device_id)
                    .put("password", password)
                    .put("limit_money", limit_money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    public static abstract class Response extends MyResponse {

        public Response(Context context) {
            super(context);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                // Both dates must match the literal pattern with a trailing Z. A parse failure is
                // caught below and reaches onError, as a reply lacking a field does.
                Date issueDate = DateUtils.parseDate("yyyy-MM-dd'T'HH:mm:ss'Z'", jsonObject.getString("consume_issue_date"));
                Date validDate = DateUtils.parseDate("yyyy-MM-dd'T'HH:mm:ss'Z'", jsonObject.getString("consume_valid_date"));

                DateTime leftDateTime = new DateTime(issueDate);
                DateTime rightDateTime = new DateTime(validDate);

                // 有效时长，单位毫秒
                int seconds = Seconds.secondsBetween(leftDateTime, rightDateTime).getSeconds();
                // Multiplying by the long literal 1000L widens before the product, so 300 becomes
                // 300000 ms with no int overflow.
                Long valid_datetime = seconds * 1000L;

                // consume_request_id is read only after both dates parse, so a missing id also
                // lands in the JSONException branch.
                onResponse(jsonObject.getString("consume_request_id"), valid_datetime);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("error", "日期解析错误：" + e.getMessage());
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            } catch (ParseException pe) {
                pe.printStackTrace();
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String consume_request_id, Long consume_time);

    }
}
