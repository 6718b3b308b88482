/*
 * Volley HTTP stack used by RequestQueueBuilder; its createConnection override only delegates to
 * HurlStack, so connections open unchanged.
 */
package com.calsanex.jiayebaolibrary.net.base;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHurlStack extends HurlStack {
	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		return super.createConnection(url);
	}
}
