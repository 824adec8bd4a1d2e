/*
 * Turns an incoming broadcast into a system notification. onReceive reads the "alert" extra and
 * passes it to showNotification. That method builds a notification titled with the app's label,
 * showing the app icon and playing the default notification sound, which opens the app's launch
 * activity when tapped. The NotificationManager is looked up on the first call and kept on the
 * receiver instance.
 */
package com.zalbenix.chat.chatuidemo.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class GCMPushBroadCast extends BroadcastReceiver {

	protected static int reserveRequestCode = 365;
	/**
	 * Serves as both the notification id and the PendingIntent request code, so each new
	 * notification replaces the previous one instead of stacking.
	 */
	protected static int notificationId = 0x155;
	protected NotificationManager notificationManager = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String text = intent.getStringExtra("alert");
		showNotification(context, text, true);
	}

	public void showNotification(Context context, String text, boolean playAudio) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		try {
			String hint = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
			String notificationTo = context.getApplicationInfo().packageName;
			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder nb = new NotificationCompat.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
					.setSound(defaultSoundUri).setWhen(System.currentTimeMillis()).setAutoCancel(true);
			Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(notificationTo);
			// With the same request code every time, FLAG_UPDATE_CURRENT updates the existing
			// PendingIntent rather than creating another one.
			PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			nb.setContentTitle(hint);
			nb.setTicker(text);
			nb.setContentText(text);
			nb.setContentIntent(contentIntent);
			Notification n = nb.build();
			notificationManager.notify(notificationId, n);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
