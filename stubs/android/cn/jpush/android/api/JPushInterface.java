/*
 * Stand-in for JPush (outside push service, which can't be had here). It keeps the builders the
 * app registers and whether push is stopped.
 *
 * The service's side: deliver(context, builderId, title, alert, extras) is a push message coming
 * in (the start command or a test calls it). Unless push is stopped it shows a notification, drawn
 * with the layout of the builder registered under builderId (icon, title and text in RemoteViews),
 * or a plain one with the app's icon when none is; a tap on it opens the app's launcher activity
 * with EXTRA_NOTIFICATION_TITLE, EXTRA_ALERT and EXTRA_EXTRA (the extras JSON) in the intent.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;
import android.widget.RemoteViews;

public class JPushInterface {
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String CHANNEL = "jpush";

	static final SparseArray<CustomPushNotificationBuilder> builders = new SparseArray<CustomPushNotificationBuilder>();
	static boolean stopped;
	static boolean debug;
	private static int sNotificationId;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		stopped = false;
	}

	public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** The service's side: a push message arrives. Returns the notification id, or -1 when push is stopped. */
	public static synchronized int deliver(Context context, int builderId, String title, String alert, String extras) {
		if (stopped) {
			return -1;
		}
		Context app = context.getApplicationContext();
		int id = ++sNotificationId;
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder notification;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push",
					NotificationManager.IMPORTANCE_DEFAULT));
			notification = new Notification.Builder(app, CHANNEL);
		} else {
			notification = new Notification.Builder(app);
		}
		CustomPushNotificationBuilder builder = builders.get(builderId);
		if (builder != null) {
			RemoteViews views = new RemoteViews(app.getPackageName(), builder.layout);
			views.setImageViewResource(builder.iconId, builder.layoutIconDrawable);
			views.setTextViewText(builder.titleId, title);
			views.setTextViewText(builder.textId, alert);
			notification.setSmallIcon(builder.statusBarDrawable).setContent(views);
		} else {
			notification.setSmallIcon(app.getApplicationInfo().icon)
					.setContentTitle(title).setContentText(alert);
		}

		Intent open = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (open != null) {
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			open.putExtra(EXTRA_NOTIFICATION_TITLE, title);
			open.putExtra(EXTRA_ALERT, alert);
			open.putExtra(EXTRA_EXTRA, extras);
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			notification.setContentIntent(PendingIntent.getActivity(app, id, open, flags));
		}
		notification.setAutoCancel(true);
		manager.notify(id, notification.build());
		return id;
	}
}
