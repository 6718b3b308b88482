/*
 * Lets script in a WebView page close the host Activity, mark its result OK, read the stored user
 * token, and leave a scroll flag and a menu string in public fields for host code to read.
 */
package com.calsanex.jiayebaolibrary.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

public class HTMLJs {

	private Activity activity;

	public boolean allowScroll = false;

	public HTMLJs(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void close() {
		activity.finish();
	}

	@JavascriptInterface
	public void setResult(int code) {
		// Only code 1 sets RESULT_OK; any other code leaves the Activity result unchanged.
		if (1 == code) {
			activity.setResult(Activity.RESULT_OK);
		}
	}

	@JavascriptInterface
	public String getUserToken() {
		return PreferenceUtil.getUserToken(activity);
	}

	@JavascriptInterface
	public void setDisableScroll(int value) {
		Log.i("1111", "--------setDisableScroll-------" + value);
		// The mapping is inverted: 0 allows scrolling, and any other value, such as 1, disallows
		// it.
		allowScroll = value == 0;
	}

	@JavascriptInterface
	public void getDisableScroll(String value_str) {
		Log.i("1111", "--------getDisableScroll-------" + value_str);
		// Any string other than "undefined" leaves allowScroll as it was.
		if ("undefined".equals(value_str)) {
			allowScroll = false;
		}
	}

	public String menu_json;

	@JavascriptInterface
	public void setMenuData(String value) {
		menu_json = value;
	}
}
