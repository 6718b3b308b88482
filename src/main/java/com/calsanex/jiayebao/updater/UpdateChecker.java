/*
 * Checks a remote JSON descriptor for a newer build and, on request, downloads its apk.
 * checkForDialog fetches the descriptor through Volley and compares its versionCode with the
 * installed one. A newer code leads to showDialog; its download button calls download, which
 * starts DownloadUtils. The static flag makes DownloadUtils.initDownloadUtils run only once for as
 * long as the class stays loaded, however many checks are made.
 */
package com.calsanex.jiayebao.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.ApkUtil;
import com.calsanex.jiayebaolibrary.utils.DownloadUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Checks an update descriptor and offers the newer apk. The descriptor is a JSON object:
 * {"versionCode": int, "versionName": "1.0.1", "url": "apk url", "updateMessage": "what is new"}.
 */
public class UpdateChecker {
    /**
     * Static, so it is set once and every later download reuses the receiver it stands for; it is
     * never reset to false.
     */
    private static boolean downloadReceiverRegistered = false;

    /**
     * Fetches the descriptor off the UI thread (Volley) and answers on it: a dialog offering the
     * download when its versionCode is above the installed one, a toast otherwise.
     */
    public static void checkForDialog(final Activity activity, String updateJsonUrl) {
        // A plain GET whose listeners Volley calls on the main thread, which is why both of them
        // can show toasts directly.
        StringRequest request = new StringRequest(updateJsonUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws when the key is missing or not a number, which lands in the
                    // catch below and shows the failure toast.
                    int versionCode = json.getInt("versionCode");
                    // Only a strictly larger code counts: a descriptor code of 12 against an
                    // installed 11 opens the dialog, while 11 against 11 shows the up-to-date
                    // toast.
                    if (versionCode > ApkUtil.getVersionCode(activity)) {
                        // The url is required (getString throws when it is absent), but optString
                        // turns a missing versionName or updateMessage into an empty string, so
                        // the dialog still shows.
                        showDialog(activity, versionCode, json.optString("versionName"),
                                json.getString("url"), json.optString("updateMessage"));
                    } else {
                        Toast.makeText(activity, "已经是最新版本", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "检查更新失败", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "检查更新失败", Toast.LENGTH_LONG).show();
            }
        });
        // A new queue is built for each check, so each call is handled on its own.
        RequestQueueBuilder.newRequestQueue(activity).add(request);
    }

    private static void showDialog(final Activity activity, final int versionCode, final String versionName,
                                   final String url, String updateMessage) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(updateMessage)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, versionCode, versionName, url);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static void download(Context context, int versionCode, String versionName, String url) {
        // When DownloadUtils reports a download already running for this url and versionCode, no
        // second download is started.
        if (DownloadUtils.downloading(context, url, versionCode)) {
            Toast.makeText(context, "正在下载中", Toast.LENGTH_LONG).show();
            return;
        }
        if (!downloadReceiverRegistered) {
            // The receiver opens the apk once the download completes.
            DownloadUtils.initDownloadUtils(context);
            downloadReceiverRegistered = true;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The file name comes from versionName, so "1.0.1" is saved as jiayebao_1.0.1.apk in the
        // app's external Downloads folder.
        DownloadUtils.startDownload(context, url, new File(dir, "jiayebao_" + versionName + ".apk"), versionCode, true);
        Toast.makeText(context, "开始下载新版本", Toast.LENGTH_LONG).show();
    }
}
