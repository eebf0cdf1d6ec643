/*
 * Posts simple notifications through the NotificationManager, using the context returned by
 * App.getApp(). On Android O and later, each post first registers the single high-importance
 * channel, and the compat builder uses that same channel id on every version. Tapping the
 * notification opens the optional intent and removes the notification.
 */
package com.quavora.scrat.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quavora.scrat.App;
import com.quavora.scrat.R;

/**
 * @description: Notification 工具类
 */
public class NotificationUtils {

    /**
     * Shared by the channel creation and the builder. The two must match for posts on O and later
     * to appear.
     */
    private static final String CHANELNORMAL = "1215";

    /**
     * 创建普通通知渠道
     */
    @TargetApi(26)
    public static void createNormalChannel() {
        String name = "普通通知";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(CHANELNORMAL, name, importance);
        mChannel.setDescription("");
        mChannel.enableLights(true);
        mChannel.setShowBadge(true);
        NotificationManager notificationManager = (NotificationManager) App.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * @param id           标识
     * @param title        通知标题
     * @param content      通知内容
     * @param intent       与通知关联的intent，如果没有就传null
     */
    public static void showNormalNotification(int id, String title, String content, Intent intent) {
        // The platform allows an existing channel to be created again with the same id, so
        // registering it on every post does not create duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNormalChannel();
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(App.getApp(), CHANELNORMAL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        if (intent != null) {
            // Request code 0 is used together with FLAG_UPDATE_CURRENT. A later intent that
            // matches an earlier one therefore updates that PendingIntent's extras, so older
            // notifications open with the newest extras.
            PendingIntent pi = PendingIntent.getActivity(App.getApp(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(pi);
        }

        NotificationManager manager = (NotificationManager) App.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already in use replaces that notification instead of adding
        // another.
        manager.notify(id, notification.build());
    }
}
