/*
 * Redraws each widget id it is given. The container, image and text all fire one broadcast with
 * the "microphonefree.notification.clicked" action and extras marking a widget click. The locked
 * image and text appear only when "isCameraLocked" is true and AppUtils.isLicensed returns false;
 * any other combination shows the unlocked state.
 */
package com.zenromex.microphoneblockfree;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import unnamed.AppUtils;

public class WidgetCameraLock extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		int N = appWidgetIds.length;
		SharedPreferences sharedPref = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

		for (int i = 0; i < appWidgetIds.length; i++) {
			int widgetId = appWidgetIds[i];

			Intent intent = new Intent("microphonefree.notification.clicked");
			intent.putExtra("clickEvent", "isNotificationClick");
			intent.putExtra("isAfterWidgetClick", true);

			PendingIntent pIntent;
			// FLAG_IMMUTABLE keeps the extras fixed after creation, and Android 12 and later
			// require every PendingIntent to declare its mutability.
			pIntent = PendingIntent.getBroadcast(context, 175,
					intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Get the layout for the App Widget and attach an on-click listener
			// to the button
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			// All three views share the same PendingIntent, so a tap anywhere on the widget sends
			// the same broadcast.
			views.setOnClickPendingIntent(R.id.widgetId, pIntent);
			views.setOnClickPendingIntent(R.id.widgetImage, pIntent);
			views.setOnClickPendingIntent(R.id.widgetText, pIntent);
			// A licensed install always shows the unlocked state, even when the lock flag is set.
			if (sharedPref.getBoolean("isCameraLocked", false) && !AppUtils.isLicensed(sharedPref)) {
				views.setImageViewResource(R.id.widgetImage, R.drawable.locked_main_mini);
				views.setTextViewText(R.id.widgetText, context.getString(R.string.blockedUp));
			} else {
				views.setImageViewResource(R.id.widgetImage, R.drawable.unlocked_main_mini);
				views.setTextViewText(R.id.widgetText, context.getString(R.string.unblockedUp));
			}

			// Tell the AppWidgetManager to perform an update on the current app widget
			appWidgetManager.updateAppWidget(widgetId, views);

		}
	}

}
