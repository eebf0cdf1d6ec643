package com.quavora.scrat.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavora.common.manager.EventManager;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.manager.AppUpdateManager;

/**
 * Registered by AppUpdateManager. When the app update it enqueued has finished, tells the screens
 * (they close their update dialog) and opens the downloaded file for installing.
 */
public class DownLoadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == AppUpdateManager.getInstance(context).getId()) {
            EventManager.getInstance().post(new EventConsts.DownloadCompleted());
            // The download manager's content URI, which the installer may read (a file URI may not)
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(downloadManager.getUriForDownloadedFile(id), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }
}
