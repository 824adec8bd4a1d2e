/*
 * Alerts for incoming chat messages. While ChatListenerManager reports a chat screen in front, it
 * only vibrates and plays the notification sound; otherwise it posts a notification that opens the
 * app. Vibration and sound share one throttle in vibrateAndPlayTone, whose lastAlertTime drops any
 * alert within a second of the previous one. Every notification reuses one id, so a new message
 * replaces the previous notification rather than stacking.
 */
package com.zalbenix.chat.easeui.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.zalbenix.R;
import com.zalbenix.chat.easeui.controller.ChatListenerManager;
import com.zalbenix.chat.easeui.utils.EaseMessageUtils;

/**
 * Tells the user of chat messages and invitations: a notification while no chat screen is in
 * front, otherwise a short vibration and the notification sound.
 */
public class ChatMessageManager {

	private static final String CHANNEL_ID = "chat_messages";
	private static final int NOTIFICATION_ID = 0x0341;
	/**
	 * Minimum gap between two alerts: alerts at 0 ms and 600 ms give one, alerts at 0 ms and 1000
	 * ms give two.
	 */
	private static final long QUIET_MILLIS = 1000;

	private final Context context;
	private final NotificationManager notificationManager;
	private long lastAlertTime;

	public ChatMessageManager(Context context) {
		this.context = context.getApplicationContext();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from API 26 on; older systems post without one.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.chat_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/** A new message or invitation (null: an invitation with no message). */
	public void onNewMessage(EMMessage message) {
		if (ChatListenerManager.getInstance().hasForegroundActivities()) {
			vibrateAndPlayTone();
		} else if (message != null) {
			showMessageNotification(message);
		}
	}

	/** A message of the conversation on screen. */
	public void notifyCurrentChatMessage(EMMessage message) {
		vibrateAndPlayTone();
	}

	public void showMessageNotification(EMMessage message) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// A null launch intent leaves the notification without a tap action.
		PendingIntent contentIntent = launch == null ? null : PendingIntent.getActivity(context, NOTIFICATION_ID,
				launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String text = EaseMessageUtils.getMessageDigest(message, context);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(text)
				.setTicker(text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
		// This alert is still throttled, so two notifications within a second vibrate only once.
		vibrateAndPlayTone();
	}

	private void vibrateAndPlayTone() {
		long now = System.currentTimeMillis();
		if (now - lastAlertTime < QUIET_MILLIS) {
			return;
		}
		lastAlertTime = now;
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// Pattern: wait 0 ms, vibrate 180, pause 80, vibrate 120; -1 plays it once with no
			// repeat.
			vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
		}
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
