/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: with no push server here, a
 * message arrives as an Intent with ACTION_MESSAGE and its data as extras, a new token as an Intent
 * with ACTION_NEW_TOKEN and a "token" extra. A message's default handling posts a notification
 * whose tap opens the app's launcher activity with the message's data as extras.
 */
package com.google.firebase.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Map;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String CHANNEL = "messages";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            Bundle data = intent.getExtras();
            onMessageReceived(new RemoteMessage(data != null ? data : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Posts a notification built from the data's "title" and "body". The real default
     * onMessageReceived does nothing, so there a notification appears only if a subclass overrides
     * this method to post one.
     */
    public void onMessageReceived(RemoteMessage message) {
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        for (Map.Entry<String, String> entry : message.getData().entrySet())
            open.putExtra(entry.getKey(), entry.getValue());
        PendingIntent tap = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = getSystemService(NotificationManager.class);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getData().get("title"))
                .setContentText(message.getData().get("body"))
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(message.getData().hashCode(), builder.build());
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
