package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class GetNewsListRequest extends MyRequest {
    public GetNewsListRequest(Context context,  JSONObject jsonRequest, MyResponse response) {
        // The caller builds the body, so paging and filter fields are the caller's job.
        super(context, Const.url_pre + "/content/get_content_list", jsonRequest, response);
    }
}
