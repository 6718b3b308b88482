package com.calsanex.jiayebaolibrary.utils;

import android.content.Context;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.calsanex.jiayebaolibrary.net.Const;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UploadFileUtil {
	/**
	 * Must not appear in the file bytes. The closing marker is this boundary with "--" before and
	 * after it.
	 */
	private static final String BOUNDARY = "----JiayebaoUploadBoundary";
	private static final String LINE_END = "\r\n";

	/**
	 * Posts the file as multipart/form-data (one part named "file") to Const.url_upload and waits
	 * for the reply {"error":0,"message":...,"id":...}. Runs on the calling thread, so call it off
	 * the UI thread. Gives the file id, or null when the path is empty, the file cannot be read, the
	 * server answers non-2xx or the reply has no id.
	 */
	public static String uploadFile(Context context, String path) {
		if (Strings.isNullOrEmpty(path)) {
			return null;
		}
		File file = new File(path);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Const.url_upload).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// The token is sent only when one is stored. Otherwise the request carries no
			// User-Token header.
			String userToken = PreferenceUtil.getUserToken(context);
			if (!Strings.isNullOrEmpty(userToken)) {
				conn.setRequestProperty("User-Token", userToken);
			}

			String contentType = URLConnection.guessContentTypeFromName(file.getName());
			// A name with no known extension falls back to the generic binary type.
			if (contentType == null) {
				contentType = "application/octet-stream";
			}
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The part header ends with a blank line (two CRLFs) before the raw file bytes follow.
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: " + contentType + LINE_END + LINE_END).getBytes("UTF-8"));
			Files.copy(file, out);
			// The CRLF ends the file data, and the closing boundary then ends the whole body.
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// getInputStream throws IOException on a 4xx or 5xx status, and getString throws
			// JSONException when "id" is missing. Both end in null.
			return new JSONObject(new String(ByteStreams.toByteArray(conn.getInputStream()), "UTF-8")).getString("id");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// Runs on every path, failures included, so the connection is always released.
				conn.disconnect();
			}
		}
		return null;
	}
}
