package com.brarenex.clt.supplier.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.brarenex.clt.supplier.R;

/**
 * The two keep-alive services are started with startForegroundService from Android 8 on, and
 * such a service must show a notification of its own (startForeground) soon after it starts.
 */
class KeepAliveHelper {

    private static final String CHANNEL_ID = "clt_keep_alive";

    static void startForeground(Service service, int id) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "后台服务", NotificationManager.IMPORTANCE_MIN);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.tab_home_normal)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText("正在运行")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
        service.startForeground(id, notification);
    }

    /**
     * Starts the other service the same way GWelcomeActivity starts both.
     */
    static void startService(Context context, Class<? extends Service> cls) {
        Intent intent = new Intent(context, cls);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
