/*
 * Keeps at most one DownloadManager download per URL and opens the file when it finishes.
 * startDownload enqueues a request only when no live id is stored for the URL. It saves the id and
 * a version number in global preferences under MD5 keys of the lowercased URL, and adds the id to
 * an in-memory set. The receiver from initDownloadUtils opens a completed file only if its id is
 * in that set, so downloads enqueued before a process restart finish unopened. getDownloadId drops
 * ids whose download succeeded, failed or vanished, letting the next startDownload begin afresh.
 */
package com.calsanex.jiayebaolibrary.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.calsanex.jiayebaolibrary.R;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

/**
 * 下载服务工具类 NOTE:外部要初始化：DownloadUtils.initDownloadUtils(context);
 *
 * 1、根据url记忆上次请求的download_id，避免重复下载
 *
 * 2、添加广播接收器接收下载完成广播，并且自动打开文件
 *
 */
public class DownloadUtils {
    private final static String TAG = DownloadUtils.class.getSimpleName();
    /**
     * Ids enqueued by startDownload in this process, removed on their completion broadcast or on
     * cancel; unlike the preferences, it is lost on restart.
     */
    final static Set<Long> download_id_set = new TreeSet<Long>();

    /**
     * 初始化下载服务工具类
     *
     * 主要作用：注册下载完成广播接收器，实现自动打开下载完成文件
     *
     * @param c 上下文
     */
    public static void initDownloadUtils(final Context c) {
        // 注册广播
        c.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadId = intent.getLongExtra( //
                        DownloadManager.EXTRA_DOWNLOAD_ID, //
                        -1L //
                );
                // Removing the id before opening means a repeated broadcast for the same id does
                // nothing.
                if (download_id_set.contains(downloadId)) {
                    download_id_set.remove(downloadId);
                    // Uses the context captured at registration, not the one the broadcast
                    // delivers.
                    startDownloaded(c, downloadId);
                }
            }

            /**
             * 启动打开下载完成文件的activity
             *
             * @param c          上下文
             * @param downloadId 下载id
             */
            private void startDownloaded(final Context c, long downloadId) {
                DownloadManager downloadMgr = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cur = downloadMgr.query(//
                        new DownloadManager.Query().setFilterById(downloadId) //
                );

                // No row means the download was removed; nothing is opened, but the cursor is
                // still closed below.
                if (cur.moveToNext()) {
                    String url = cur.getString(cur.getColumnIndex( //
                            DownloadManager.COLUMN_URI));
                    String fileName = cur.getString( //
                            cur.getColumnIndex( //
                                    DownloadManager.COLUMN_LOCAL_FILENAME //
                            ) //
                    );
                    String type = cur.getString(cur.getColumnIndex( //
                            DownloadManager.COLUMN_MEDIA_TYPE //
                    ));
                    // Clears the stored id and version for the download's source URI, so a later
                    // startDownload for that URL enqueues a new request.
                    setDownloadId(c, url, 0L);
                    setDownloadVersion(c, url, 0);

                    Log.i(TAG, String.format("下载完成：(%s) %s", type, fileName));

                    if (fileName != null) {
                        Intent intent = new Intent();
                        // Needed because the activity is started from the application context,
                        // which has no task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(fileName)), type);
                        // A missing viewer for the type is only logged, not shown to the user.
                        try {
                            c.getApplicationContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "没有能打开下载文件的应用：" + type);
                        }
                    } else {
                        Log.e(TAG, "获取下载文件名错误！！！");
                    }
                }
                cur.close();
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 判断version对应的版本是否正在下载
     * @param c    上下文
     * @param url  下载文件的url
     * @param ver  下载文件的版本
     * @return     是否正在下载
     */
    public static boolean downloading(Context c, String url, int ver) {
        // With a live id stored under version 3, ver 3 gives true and ver 4 gives false; no live
        // id always gives false.
        return getDownloadId(c, url) > 0 && ver == getDownloadVersion(c, url);
    }

    /**
     * 根据URL进行后台下载操作
     *
     * @param c               上下文 用于取得服务和资源
     * @param url             下载的文件url
     * @param file            保存到本地的文件名
     * @param ver             下载文件的版本
     * @param allowUseMobile  是否允许使用流量
     * @return downloadId     下载ID 用于系统查询下载信息和管理不同下载
     */
    public static long startDownload(Context c, String url, File file, int ver, boolean allowUseMobile) {
        // A newer version replaces a live older one: stored version 2 and ver 3 cancel the old
        // download, so getDownloadId below returns 0 and a new request is enqueued. With ver 2 or
        // lower, the live id is returned as is and file and allowUseMobile are ignored.
        if (getDownloadId(c, url) > 0 && ver > getDownloadVersion(c, url)) {
            cancelDownload(c, url);
        }

        DownloadManager downloadMgr = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = getDownloadId(c, url);
        // Reading the id again picks up the cancel above and any clearing of finished downloads
        // done inside getDownloadId.
        if (downloadId == 0) {
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
            req.setTitle(c.getResources().getString(R.string.app_name)+ "版本更新");

            req.setDestinationUri(Uri.fromFile(file));
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.setVisibleInDownloadsUi(true);
            req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            if (allowUseMobile) {
                // Replaces the Wi-Fi-only setting, allowing mobile data and roaming as well.
                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                req.setAllowedOverRoaming(true);
            }

            downloadId = downloadMgr.enqueue(req);
            // Id and version go to preferences so they outlive the process; the set entry only
            // lets this process's receiver open the file.
            setDownloadId(c, url, downloadId);
            setDownloadVersion(c, url, ver);
            download_id_set.add(downloadId);
        }

        return downloadId;
    }

    /**
     * 根据DownloadId获取文件名
     *
     * @param c            上下文
     * @param downloadId   下载id
     * @return             文件名（对应File/String类型）
     */
    public static String getDownloadFileName(Context c, long downloadId) {
        DownloadManager downloadMgr = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downloadId);
        Cursor cur = downloadMgr.query(q);

        // Stays null when the id has no row, e.g. after cancelDownload removed it.
        String fileName = null;
        if (cur.moveToNext()) {
            fileName = cur.getString(cur.getColumnIndex( //
                    DownloadManager.COLUMN_LOCAL_FILENAME //
            ));
        }
        cur.close();

        return fileName;
    }

    /**
     * 取消下载
     *
     * @param c    上下文
     * @param url  下载文件的url
     */
    public static void cancelDownload(Context c, String url) {
        long downloadId = getDownloadId(c, url);
        if (downloadId > 0) {
            download_id_set.remove(downloadId);
            DownloadManager downloadMgr = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
            // DownloadManager.remove stops the download if it is running and deletes any partial
            // or complete file.
            downloadMgr.remove(//
                    getDownloadId(c, url) //
            );
            // Resetting both keys to 0 makes downloading false and lets startDownload enqueue
            // again.
            setDownloadId(c, url, 0L);
            setDownloadVersion(c, url, 0);
        }
    }

    /**
     * 根据url（文件的网络路径）取得后台下载服务id
     * <p/>
     * 此方法可以获取之前该url下载过的下载id
     * <p/>
     * A saved download that has finished, failed or is gone (e.g. it ended while the app was not
     * running, so no receiver reset it) is forgotten here, and 0 is given.
     *
     * @param c    上下文
     * @param url  下载文件的url
     * @return 服务的下载id
     */
    public static long getDownloadId(Context c, String url) {
        // URLs that differ only in letter case share one key; a value of 0 or below means nothing
        // is stored.
        long downloadId = PreferenceUtil.getGlobalLong(c, HashUtil.md5("download::" + url.toLowerCase()));
        if (downloadId > 0) {
            DownloadManager downloadMgr = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cur = downloadMgr.query(new DownloadManager.Query().setFilterById(downloadId));
            // A missing row counts as failed, so a download removed elsewhere is forgotten too;
            // pending, running and paused downloads keep their id.
            int status = cur.moveToNext() ? cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
            cur.close();
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                setDownloadId(c, url, 0L);
                setDownloadVersion(c, url, 0);
                downloadId = 0;
            }
        }
        return downloadId;
    }

    /**
     * @param c          上下文
     * @param url        下载文件的url
     * @param downloadId 该上下文中该url文件的下载对应的id
     */
    private static void setDownloadId(Context c, String url, long downloadId) {
        PreferenceUtil.setGlobalLong(c, HashUtil.md5("download::" + url.toLowerCase()), downloadId);
    }

    /**
     * @param c   上下文
     * @return    上下文该url正在下载的文件版本号
     */
    public static int getDownloadVersion(Context c, String url) {
        // Uses its own key prefix, so the version never collides with the id stored for the same
        // URL.
        return PreferenceUtil.getGlobalInt(c, HashUtil.md5("download::version::" + url.toLowerCase()));
    }

    /**
     * @param c   上下文
     * @param url 下载文件的url
     * @param v   设置的url文件版本
     */

    private static void setDownloadVersion(Context c, String url, int v) {
        PreferenceUtil.setGlobalInt(c, HashUtil.md5("download::version::" + url.toLowerCase()), v);
    }
}
