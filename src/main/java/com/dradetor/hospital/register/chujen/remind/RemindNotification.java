/*
 * Activity started when a reminder alarm fires: it reads the "notification content" extra, shows
 * it in a custom-layout notification that opens MainActivity when tapped, posts it, and closes at
 * once so no screen appears. Every reminder uses the same notification ID, so a new one replaces
 * the one already showing.
 */
package com.dradetor.hospital.register.chujen.remind;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;

//如果鬧鐘響起，那麼這個 class 讓使用者看到 Notification 
public class RemindNotification extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra key must match the one RemindHelper puts on the alarm intent; an intent
        // without extras fails here.
        String content=getIntent().getExtras().getString("notification content");

        int requestCode = 0;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and FLAG_ONE_SHOT: the tap intent works once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT
                | PendingIntent.FLAG_MUTABLE);
        // From Android 8 a notification must name a channel the app has created, or it is dropped.
        Notification notification = new NotificationCompat.Builder(this, "remind").setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(content).setWhen(System.currentTimeMillis()).build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.ustom_notification);
        contentView.setTextViewText(R.id.text, content);
        notification.contentView = contentView;
        notification.contentIntent = pendingIntent;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed ID means each reminder replaces the previous notification instead of stacking.
        int uniqueID = 10;//this notification's ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("remind", "看診提醒", NotificationManager.IMPORTANCE_DEFAULT));

        notificationManager.notify(uniqueID, notification);
        // Finishes straight away because the activity exists only to post the notification.
        this.finish();//Exit after launch notification.
        super.onCreate(savedInstanceState);

    }
}
