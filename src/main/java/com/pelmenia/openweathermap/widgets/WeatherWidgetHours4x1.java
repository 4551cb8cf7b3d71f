/*
 * Provides the hourly-forecast widget's lifecycle hooks, drawing each instance and keeping a
 * shared update service running while any of the app's widget types is on the home screen. It
 * marks its own type as present or absent through an integer flag in the "MY_PREF" preferences.
 * The "SERVICE_ENABLED" flag is set on the first placement and cleared on the last removal.
 * Removal stops the service only once every sibling widget flag also reads 0. A custom refresh
 * broadcast restarts the service.
 */
package com.pelmenia.openweathermap.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelmenia.openweathermap.helper.MyWeatherHelper;
import com.pelmenia.openweathermap.services.ServiceUpdateWidget;

public class WeatherWidgetHours4x1 extends AppWidgetProvider {
    private static final String ACTION_REFRESH_WIDGET = "ACTION_REFRESH_WIDGET";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call must come first, so the standard widget broadcasts still reach
        // onUpdate, onEnabled and onDisabled. The custom action is then handled on top of them.
        super.onReceive(context, intent);
        // The action is compared without regard to case. A null action makes equalsIgnoreCase
        // return false, so such an intent is ignored.
        if (ACTION_REFRESH_WIDGET.equalsIgnoreCase(intent.getAction())) {
            Log.e("WIDGET", "onReceive WeatherWidgetHours4x1");
            // The service is stopped before it is started, so a refresh forces a fresh start
            // rather than reaching an instance that is already running.
            context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
            context.getApplicationContext().startService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The last argument is false only when the current weather, the five-day forecast and the
        // UVI value are all non-null. If any one is missing, every id in the batch is drawn with
        // true.
        if (MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null &&
                MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null &&
                MyWeatherHelper.getMyWeatherHelper().GetUvi() != null) {
            for (int appWidgetId : appWidgetIds) {
                DrawWeatherWidgetHours4x1.updateAppWidget(context, appWidgetManager, appWidgetId, false);
            }
        } else {
            for (int appWidgetId : appWidgetIds) {
                DrawWeatherWidgetHours4x1.updateAppWidget(context, appWidgetManager, appWidgetId, true);
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.e("WIDGET", "onEnabled");
        // Each put uses its own edit and apply. apply updates the in-memory preferences at once
        // and writes to disk in the background.
        context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("WeatherWidgetHours4x1", 1).apply();
        context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("SERVICE_ENABLED", true).apply();
        context.getApplicationContext().startService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
    }

    @Override
    public void onDisabled(Context context) {
        Log.e("WIDGET", "onDisabled");
        // This flag must be cleared before the check below. The check also reads this widget's own
        // key, so the service would never stop if the key still read 1.
        context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("WeatherWidgetHours4x1", 0).apply();

        if (!CheckIsOtherWidgetIsEnabled(context)) {
            context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("SERVICE_ENABLED", false).apply();
            context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
        }
    }

    /**
     * Returns true when any of eight widget-type flags equals 1, including this class's own key. A
     * key that was never written counts as 0.
     */
    private boolean CheckIsOtherWidgetIsEnabled(Context context) {
        boolean isOtherEnabled = false;
        if (context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget1x1", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget2x1", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget4x2", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget4x4", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetDays4x1", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetDays4x3", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetHours4x1", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetHours4x3", 0) == 1) {
            isOtherEnabled = true;
        }
        return isOtherEnabled;
    }
}
