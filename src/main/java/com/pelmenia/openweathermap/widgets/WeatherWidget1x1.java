/*
 * Provider for the 1x1 weather widget. It redraws each instance through DrawWeatherWidget1x1 and
 * keeps the "WeatherWidget1x1" flag in MY_PREF at 1 while such widgets exist. It starts the shared
 * ServiceUpdateWidget with the first widget and stops it only when no flagged widget kind remains.
 * A custom ACTION_REFRESH_WIDGET broadcast restarts that service.
 */
package com.pelmenia.openweathermap.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelmenia.openweathermap.helper.MyWeatherHelper;
import com.pelmenia.openweathermap.services.ServiceUpdateWidget;

/**
 * Implementation of App Widget functionality.
 */
public class WeatherWidget1x1 extends AppWidgetProvider
{
    /**
     * Broadcast action compared case-insensitively in onReceive.
     */
    private static final String ACTION_REFRESH_WIDGET = "ACTION_REFRESH_WIDGET";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The super call dispatches the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled before the custom action is checked.
        super.onReceive(context, intent);

        // Calling equalsIgnoreCase on the constant makes a null action simply fail to match.
        if (ACTION_REFRESH_WIDGET.equalsIgnoreCase(intent.getAction()))
        {
            Log.e("WIDGET", "onReceive WeatherWidget1x1");

            // Restart the update service
            context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
            // Stopping before starting makes the service start again even if it is already
            // running.
            context.getApplicationContext().startService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // There may be multiple widgets active, so update all of them
        if (MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null && MyWeatherHelper.getMyWeatherHelper().GetUvi() != null)
        {
            // Real data is drawn only when current weather, five-day weather and UVI are all
            // non-null; if any is null, every widget is drawn with the last argument true.
            for (int appWidgetId : appWidgetIds)
            {
                DrawWeatherWidget1x1.updateAppWidget(context, appWidgetManager, appWidgetId, false);
            }
        }
        else
        {
            for (int appWidgetId : appWidgetIds)
            {
                DrawWeatherWidget1x1.updateAppWidget(context, appWidgetManager, appWidgetId, true);
            }
        }
    }

    @Override
    public void onEnabled(Context context)
    {
        Log.e("WIDGET", "onEnabled");
        // Runs when the first widget is created
        context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("WeatherWidget1x1", 1).apply();
        // Each preference change is a separate apply(); apply updates the in-memory values at once
        // and writes to disk later.
        context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("SERVICE_ENABLED", true).apply();
        // Every first-widget event starts the update service, whichever other widgets already run
        // it.
        context.getApplicationContext().startService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
    }

    @Override
    public void onDisabled(Context context)
    {
        Log.e("WIDGET", "onDisabled");
        // Runs when the last widget is disabled
        context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("WeatherWidget1x1", 0).apply();
        // Because apply() has already set this widget's flag to 0 in memory, the check below
        // depends only on the other seven keys.
        if (!CheckIsOtherWidgetIsEnabled(context))
        {
            context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("SERVICE_ENABLED", false).apply();
            context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
        }
    }

    /**
     * Returns true when any of the eight listed widget keys equals 1; a missing key reads as 0.
     */
    private boolean CheckIsOtherWidgetIsEnabled(Context context)
    {
        if (context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget1x1", 0) == 1 ||
                context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget2x1", 0) == 1 ||
                context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget4x2", 0) == 1 ||
                context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget4x4", 0) == 1 ||
                context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetDays4x1", 0) == 1 ||
                context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetDays4x3", 0) == 1 ||
                context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetHours4x1", 0) == 1 ||
                context.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetHours4x3", 0) == 1)

            return true;
        else
            return false;
    }
}
