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
 * (they close their update dialog).
 */
public class DownLoadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == AppUpdateManager.getInstance(context).getId()) {
            EventManager.getInstance().post(new EventConsts.DownloadCompleted());
        }
    }
}
