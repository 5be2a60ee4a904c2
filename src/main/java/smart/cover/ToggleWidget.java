/*
 * Draws each home-screen widget from the stored "active" flag and turns taps into a "WidgetChange"
 * broadcast back to itself, which it answers by launching Toggle. onUpdate gives every widget id
 * its views and a click intent. onReceive catches the custom action before the superclass
 * dispatch, so other broadcasts still reach onUpdate and the lifecycle callbacks, which only log.
 */
package smart.cover;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class ToggleWidget extends AppWidgetProvider {

	SharedPreferences prefs;
	boolean active;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d("", "onDeleted");
	}

	@Override
	public void onDisabled(Context context) {
		Log.d("", "onDisabled");
	}

	@Override
	public void onEnabled(Context context) {
		Log.d("", "onEnabled");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("", "xxxx onReceive");
		String action = intent.getAction();
		// The null check keeps broadcasts without an action from reaching equals, and they fall
		// through to the superclass.
		if (action != null && action.equals("WidgetChange")) {
			Intent toggle = new Intent(context, Toggle.class);
			// A receiver has no activity task of its own, so NEW_TASK is needed to start Toggle
			// from here.
			toggle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(toggle);
		} else
			super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d("", "xxxx onUpdate");

		prefs = context.getSharedPreferences("fromActivity", Context.MODE_PRIVATE);
		// If no toggle has ever been stored, the widget is drawn as off.
		active = prefs.getBoolean("active", false);

		for (int i = 0; i < appWidgetIds.length; ++i) {
			int appWidgetId = appWidgetIds[i];
			Log.d("", "xxxxxx UpdateNews");
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget);

			// The default and "on" backgrounds are always shown opposite to each other.
			if(active){
				Log.d("", "xxxxxx active = true");
				views.setImageViewResource(R.id.widget_image, R.drawable.widget_on);
				views.setViewVisibility(R.id.widget_back_default, View.INVISIBLE);
				views.setViewVisibility(R.id.widget_back_on, View.VISIBLE);
			}else{
				Log.d("", "xxxxxx active = false");
				views.setImageViewResource(R.id.widget_image, R.drawable.widget_off);
				views.setViewVisibility(R.id.widget_back_default, View.VISIBLE);
				views.setViewVisibility(R.id.widget_back_on, View.INVISIBLE);
			}

			Intent intent = new Intent(context, ToggleWidget.class);
			intent.setAction("WidgetChange");
			// The widget id is used as the request code, giving each widget its own PendingIntent
			// for the same "WidgetChange" intent.
			views.setOnClickPendingIntent(R.id.widget_button,
					PendingIntent.getBroadcast(context, appWidgetId, intent, 0));

			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
