/*
 * Turns an alarm broadcast into the RemindNotification activity and copies the "notification
 * content" extra across; FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an
 * activity.
 */
package com.dradetor.hospital.register.chujen.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("This is a book");
		Intent notificationIntent = new Intent(context, RemindNotification.class);
		notificationIntent.putExtra("notification content", intent.getExtras().getString("notification content"));
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(notificationIntent);
	}
}
