/*
 * Volley error that holds the server's JSON error body. The response constructor reads the int
 * "error" and string "message" from the UTF-8 body. The other constructors keep code 0 and an
 * empty message, and getMessage returns that field instead of the message passed to super.
 */
package com.calsanex.jiayebaolibrary.net.base;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNetworkError extends VolleyError {
	private int error = 0;
	private String message = "";
	
	public MyNetworkError() {
		
	}
	

	public MyNetworkError(Throwable cause) {
		super(cause);
	}

	public MyNetworkError(String exceptionMessage, Throwable reason) {
		super(exceptionMessage, reason);
	}


	public MyNetworkError(String exceptionMessage) {
		super(exceptionMessage);
	}


	/**
	 * Throws when the body isn't JSON or lacks either key.
	 */
	public MyNetworkError(NetworkResponse response) throws UnsupportedEncodingException, JSONException {
		super(response);
		JSONObject json =  new JSONObject(new String(response.data, "UTF-8"));
		this.error = json.getInt("error");
		this.message = json.getString("message");
	}
	
	public int getError() {
		return error;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
