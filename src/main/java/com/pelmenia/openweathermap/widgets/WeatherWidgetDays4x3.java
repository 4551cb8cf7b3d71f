/*
 * Keeps each placed WeatherWidgetDays4x3 instance drawn from the weather data cached in the
 * MyWeatherHelper singleton, and shares control of ServiceUpdateWidget with the other widget
 * providers. The system calls onEnabled when the first instance is added, onUpdate on each refresh
 * and onDisabled when the last is removed, and the custom refresh action restarts the service.
 * Each provider stores a 0/1 key under "MY_PREF", and "SERVICE_ENABLED" turns false, with the
 * service stopped, only once none of those keys reads 1.
 */
package com.pelmenia.openweathermap.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelmenia.openweathermap.helper.MyWeatherHelper;
import com.pelmenia.openweathermap.services.ServiceUpdateWidget;

import static android.content.Context.MODE_PRIVATE;

/**
 * Implementation of App Widget functionality.
 */
public class WeatherWidgetDays4x3 extends AppWidgetProvider {

    /**
     * Compared with equalsIgnoreCase, so case differences in the action are ignored and a null
     * action never counts.
     */
    private static final String ACTION_REFRESH_WIDGET = "ACTION_REFRESH_WIDGET";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Runs the base class dispatch first, so standard update and lifecycle broadcasts still
        // reach the methods below.
        super.onReceive(context, intent);
        if (ACTION_REFRESH_WIDGET.equalsIgnoreCase(intent.getAction())){
            Log.e("WIDGET", "onReceive WeatherWidgetDays4x1");

            // Stop followed by start gives a fresh service run rather than another start delivered
            // to an existing one.
            context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
            context.getApplicationContext().startService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // All three cached values must be present for updateAppWidget to receive false. If the UV
        // index or either forecast is null, each id gets true, and an empty id array leaves
        // nothing to draw.
        if ( MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null
                && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null
                && MyWeatherHelper.getMyWeatherHelper().GetUvi() != null){

            // There may be multiple widgets active, so update all of them
            for (int appWidgetId : appWidgetIds) {
                DrawWeatherWidgetDays4x3.updateAppWidget(context, appWidgetManager, appWidgetId,false);
            }

        } else {
            for (int appWidgetId : appWidgetIds) {
                DrawWeatherWidgetDays4x3.updateAppWidget(context, appWidgetManager, appWidgetId, true);
            }
        }

    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first widget is created
        Log.e("WIDGET", "onEnabled");

        context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE)
                .edit().putInt("WeatherWidgetDays4x3", 1).apply();

        // The flag is set before the start so the service is both marked as wanted and launched
        // when the first Days4x3 widget appears.
        context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE)
                .edit().putBoolean("SERVICE_ENABLED", true).apply();

        context.getApplicationContext().startService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last widget is removed
        Log.e("WIDGET", "onDisabled");

        // The key is cleared before checking because apply updates memory at once, so the check
        // below sees 0 for this kind and judges only the other kinds.
        context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE)
                .edit().putInt("WeatherWidgetDays4x3", 0).apply();

        // The flag is reset and the service stopped only when no widget kind still reads 1.
        if (!CheckIsOtherWidgetIsEnabled(context)){
            context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE)
                    .edit().putBoolean("SERVICE_ENABLED", false).apply();

            context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), ServiceUpdateWidget.class));
        }

    }

    /**
     * Returns true at the first of the eight per-kind keys found equal to 1, and keys that were
     * never written read as 0.
     */
    private boolean CheckIsOtherWidgetIsEnabled(Context context){
        if ( context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidget1x1", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidget2x1", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidget4x2", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidget4x4", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidgetDays4x1", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidgetDays4x3", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidgetHours4x1", 0) == 1
                || context.getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidgetHours4x3", 0) == 1
                ) {
            return true;
        }else{
            return false;
        }
    }
}
