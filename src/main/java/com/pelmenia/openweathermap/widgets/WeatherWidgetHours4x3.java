/*
 * Provides the lifecycle hooks for the larger hourly-forecast widget. It follows the same protocol
 * as its sibling providers, using "WeatherWidgetHours4x3" as its presence flag in "MY_PREF".
 * Placing the first instance records the flag, sets "SERVICE_ENABLED" and starts the shared update
 * service. Removing the last instance clears the flag. The service is stopped only when no other
 * widget flag remains at 1, and a refresh broadcast restarts the service.
 */
package com.pelmenia.openweathermap.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelmenia.openweathermap.helper.MyWeatherHelper;
import com.pelmenia.openweathermap.services.ServiceUpdateWidget;

public class WeatherWidgetHours4x3 extends AppWidgetProvider {
    private static final String ACTION_REFRESH_WIDGET = "ACTION_REFRESH_WIDGET";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call runs first, so the standard widget broadcasts are still routed to
        // the lifecycle methods before the refresh action is checked.
        super.onReceive(context, intent);
        if (ACTION_REFRESH_WIDGET.equalsIgnoreCase(intent.getAction())) {
            Log.e("WIDGET", "onReceive WeatherWidgetHours4x1");
            // Stopping before starting makes the refresh restart the service even if it is already
            // running.
            context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
            context.getApplicationContext().startService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only when all three helper values are present does each id get drawn with false. A
        // single null value sends the whole batch down the true branch.
        if (MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null &&
                MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null &&
                MyWeatherHelper.getMyWeatherHelper().GetUvi() != null) {
            for (int appWidgetId : appWidgetIds) {
                DrawWeatherWidgetHours4x3.updateAppWidget(context, appWidgetManager, appWidgetId, false);
            }
        } else {
            for (int appWidgetId : appWidgetIds) {
                DrawWeatherWidgetHours4x3.updateAppWidget(context, appWidgetManager, appWidgetId, true);
            }
        }

    }

    @Override
    public void onEnabled(Context context) {
        Log.e("WIDGET", "onEnabled");
        // This class's presence is recorded under its own key, and the flag that marks the service
        // as enabled is set.
        context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("WeatherWidgetHours4x3", 1).apply();
        context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("SERVICE_ENABLED", true).apply();
        // The service is started from the application context, which outlives this short-lived
        // broadcast receiver.
        context.getApplicationContext().startService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
    }

    @Override
    public void onDisabled(Context context) {
        Log.e("WIDGET", "onDisabled");
        // Writing 0 before the check matters, because the check includes this class's own key.
        // apply makes the new value visible in memory immediately.
        context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("WeatherWidgetHours4x3", 0).apply();

        // The service keeps running while any sibling widget type still has its flag at 1.
        if (!CheckIsOtherWidgetIsEnabled(context)) {
            context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("SERVICE_ENABLED", false).apply();
            context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
        }
    }

    /**
     * This is an OR over eight fixed keys, with a default of 0 for any key that is absent. For
     * example, if only "WeatherWidget4x2" reads 1, the result is true and the service survives
     * this removal.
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
