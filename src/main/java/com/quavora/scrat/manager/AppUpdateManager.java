/*
 * Fetches an update APK through the system DownloadManager and keeps the id of the latest enqueued
 * download. Creating the single instance also registers a DownLoadCompleteReceiver for
 * download-complete broadcasts on the application context, so getInstance must have run before
 * completions are received. getApkPath rebuilds the downloaded file's location from the external
 * storage root and the current version name.
 */
package com.quavora.scrat.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.quavora.scrat.App;
import com.quavora.scrat.receiver.DownLoadCompleteReceiver;
import com.quavora.scrat.utils.FileUtils;
import com.quavora.scrat.utils.SystemUtils;

public class AppUpdateManager {

    private static AppUpdateManager instance;
    private Context context;
    /**
     * Id returned by the last enqueue; it stays 0 before any download, and each new download
     * overwrites it.
     */
    private long id;
    private DownLoadCompleteReceiver receiver;

    private AppUpdateManager(Context context) {
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new DownLoadCompleteReceiver();
        context.getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * The context from the first call is kept for the life of the process; later arguments are
     * ignored.
     */
    public static AppUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpdateManager(context);
        }
        return instance;
    }

    public void download(String urlPath) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlPath));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置下载文件保存路径

        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "");
        request.setTitle("匠云");
        request.setDescription("下载完后请点击打开");
        request.setMimeType("application/vnd.android.package-archive");
        // Naming the file by the current version name lets getApkPath derive the same name; a
        // version name of 2.1 yields a file ending in 2.1.apk.
        request.setDestinationInExternalPublicDir("/quavora/", "quavora" + SystemUtils.GetVersionName(context) + ".apk");

        DownloadManager downloadManager = (DownloadManager) App.getApp().getSystemService(Context.DOWNLOAD_SERVICE);
        id = downloadManager.enqueue(request);
    }

    public long getId() {
        return id;
    }

    public String getApkPath() {
        FileUtils.isFolderExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/quavora");
        // Must build the same path that download sets: external storage root +
        // "/quavora/quavora" + version name + ".apk".
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/quavora" + "/quavora" + SystemUtils.GetVersionName(context) + ".apk";
    }


}
