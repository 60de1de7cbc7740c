package com.fenrotix.mitigationphone.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The upload notifications of the export and sync services: a progress ticker while a loss is
 * uploaded, and the result notification that opens a screen when tapped. Both use id 1, so the
 * result replaces the ticker.
 */
public class NotificationHandler {

	private static final String CHANNEL_ID = "LOSS_EXPORT_TICKER";
	private static final int NOTIFICATION_ID = 1;

	private NotificationHandler() {
	}

	private static void ensureChannel(NotificationManager manager) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Loss upload",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/** Shows the ongoing upload ticker through the given manager. */
	public static void buildExportNotificationTicker(Context context, NotificationManager manager, String title,
			String ticker) {
		if (manager == null)
			return;
		ensureChannel(manager);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setContentTitle(title)
				.setTicker(ticker)
				.setSmallIcon(android.R.drawable.stat_sys_upload)
				.setOngoing(true)
				.setProgress(0, 0, true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/** Posts a notification that opens contentIntent when tapped, and then goes away. */
	public static void buildNotification(Context context, String title, String text, PendingIntent contentIntent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null)
			return;
		ensureChannel(manager);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentIntent(contentIntent);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
