/*
 * Base listener for MyRequest that takes success bodies and sorts Volley errors before passing
 * them to subclasses. Server errors parsed as MyNetworkError go to onMyError with their code and
 * message, and a 403 among them also starts the relogin path. Connection and timeout errors show a
 * toast first and then go to onError, and all other errors go to onError without a toast.
 */
package com.calsanex.jiayebaolibrary.net.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.event.ReLogin;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public abstract class MyResponse implements Response.Listener<JSONObject>,
		Response.ErrorListener {
	private Context context = null;

	public MyResponse(Context ctx) {
		context = ctx;
	}

	protected Context getContext() {
		return context;
	}

	/**
	 * Posts ReLogin on the default EventBus, then opens the app package's LoginActivity by class
	 * name. If no such class exists, a long toast asks the user to restart the app and log in
	 * again.
	 */
	protected void needRelogin() {
		try {
			EventBus.getDefault().post(new ReLogin());
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			context.startActivity(new Intent(context, Class
					.forName(info.packageName + ".LoginActivity")));
		} catch (ClassNotFoundException e) {
			Toast.makeText(getContext(), "用户登录超时,需要退出APP重新登录",
					Toast.LENGTH_LONG).show();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		NetworkResponse response = error.networkResponse;
		if (error instanceof MyNetworkError) {
			if (response != null && response.data != null
					&& response.statusCode == 403) {
				// onMyError runs before needRelogin, so subclasses see the error before the login
				// screen starts.
				onMyError(((MyNetworkError) error).getError(),
						error.getMessage());
				// 需要重新登录
				needRelogin();
			} else {
				onMyError(((MyNetworkError) error).getError(),
						error.getMessage());
			}
		} else if (error instanceof NetworkError) {
			Toast.makeText(context, "网络连接错误,请检查是否连接互联网!",
					Toast.LENGTH_LONG).show();
			onError(error);
		} else if (error instanceof NoConnectionError) {
			Toast.makeText(context, "网络连接错误,请检查是否连接互联网!",
					Toast.LENGTH_LONG).show();
			onError(error);
		} else if (error instanceof TimeoutError) {
			Toast.makeText(context, "网络连接超时,请稍后重试!",
					Toast.LENGTH_LONG).show();
			onError(error);
		} else {
			onError(error);
		}
	}

	public abstract void onMyError(int error, String message);

	public abstract void onError(VolleyError error);

}
