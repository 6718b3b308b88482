/*
 * Posts caller-built JSON to /content/get_station_rates and leaves reading the reply entirely to
 * the given MyResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONObject;

public class CommentsRequest extends MyRequest {


	public CommentsRequest(Context context, JSONObject params, MyResponse response) {
		super(context, Const.url_pre + "/content/get_station_rates", params, response);
	}
}
