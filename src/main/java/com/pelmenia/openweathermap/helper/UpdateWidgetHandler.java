/*
 * Runs a minute-aligned Handler loop. Each tick redraws the enabled home-screen widgets from the
 * data cached in MyWeatherHelper and can ask for fresh weather through RefreshWeatherInterface.
 * Init must come first to supply the context and refresh callback. StartUpdate then posts the
 * first MSG_UPDATE, and each MSG_UPDATE schedules the next one for the following minute boundary.
 * MSG_REFRESH only calls onRefreshWeather; it is queued when the cached city differs from the
 * selected one, or by RefreshWeather. RemoveUpdate and PauseUpdate drop pending messages of both
 * kinds, which ends the loop until StartUpdate is called again.
 */
package com.pelmenia.openweathermap.helper;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelmenia.openweathermap.interfaces.RefreshWeatherInterface;
import com.pelmenia.openweathermap.widgets.DrawWeatherWidget1x1;
import com.pelmenia.openweathermap.widgets.DrawWeatherWidget2x1;
import com.pelmenia.openweathermap.widgets.DrawWeatherWidget4x2;
import com.pelmenia.openweathermap.widgets.DrawWeatherWidget4x4;
import com.pelmenia.openweathermap.widgets.DrawWeatherWidgetDays4x1;
import com.pelmenia.openweathermap.widgets.DrawWeatherWidgetDays4x3;
import com.pelmenia.openweathermap.widgets.DrawWeatherWidgetHours4x1;
import com.pelmenia.openweathermap.widgets.DrawWeatherWidgetHours4x3;
import com.pelmenia.openweathermap.widgets.WeatherWidget1x1;
import com.pelmenia.openweathermap.widgets.WeatherWidget2x1;
import com.pelmenia.openweathermap.widgets.WeatherWidget4x2;
import com.pelmenia.openweathermap.widgets.WeatherWidget4x4;
import com.pelmenia.openweathermap.widgets.WeatherWidgetDays4x1;
import com.pelmenia.openweathermap.widgets.WeatherWidgetDays4x3;
import com.pelmenia.openweathermap.widgets.WeatherWidgetHours4x1;
import com.pelmenia.openweathermap.widgets.WeatherWidgetHours4x3;

import java.util.concurrent.TimeUnit;

public class UpdateWidgetHandler extends Handler
{
    /**
     * The two message codes handled in handleMessage; any other code is ignored.
     */
    private static final int MSG_UPDATE = 1;
    private static final int MSG_REFRESH = 2;

    /**
     * Single shared instance, held statically along with the context given to it.
     */
    @SuppressLint("StaticFieldLeak")
    private static UpdateWidgetHandler mUpdateWidgetHandler;
    /**
     * Overwritten by every public method, so widgets are drawn with whichever context arrived
     * last.
     */
    private Context mContext;
    private RefreshWeatherInterface mRefreshWeatherInterface;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper. The first caller
     * therefore decides which thread handleMessage runs on, and that thread must have a Looper.
     */
    public static UpdateWidgetHandler GetInstance()
    {
        if (mUpdateWidgetHandler == null)
            mUpdateWidgetHandler = new UpdateWidgetHandler();

        return mUpdateWidgetHandler;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        if (msg.what == MSG_UPDATE)
        {
            Log.e("WIDGET", "Handler handleMessage UPDATE");

            // a different city was selected: refresh instead of redrawing stale data
            if ((MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null) && !MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityID().equals(String.valueOf(mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("CITY_ID", 0))))
            {
                // Queued rather than handled inline, so the refresh runs after this message
                // finishes and the widgets are not redrawn on this tick. The stored CITY_ID
                // (default 0) is compared as text, so a stored 12345 matches a cached city ID of
                // "12345".
                mUpdateWidgetHandler.sendEmptyMessage(MSG_REFRESH);
            }
            else
            {
                UpdateWidgets();
            }

            // Requires cached current weather, so this does nothing until a first fetch has
            // succeeded; TimeForUpdate also requires a network. A city mismatch and an expired
            // interval can both occur on one tick, in which case onRefreshWeather is reached here
            // and again from the queued MSG_REFRESH.
            if ((MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null) && MyWeatherHelper.getMyWeatherHelper().TimeForUpdate(mContext))
            {
                Log.e("WIDGET", "Handler handleMessage REFRESH");
                mRefreshWeatherInterface.onRefreshWeather();
            }

            long updateRate = TimeUnit.SECONDS.toMillis(60);
            long time = System.currentTimeMillis();
            // Delay to the next whole minute. If the time is 12,345 ms past a minute, the offset
            // is 60,000 − 12,345 = 47,655 ms. Exactly on a boundary, the remainder is 0 and the
            // wait is a full 60,000 ms, so the delay is never zero.
            long offset = updateRate - time % updateRate;
            mUpdateWidgetHandler.sendEmptyMessageDelayed(MSG_UPDATE, offset);
        }
        else if (msg.what == MSG_REFRESH)
        {
            // The refresh rate is read here only for logging; the interval check itself is in
            // MyWeatherHelper.TimeForUpdate.
            int refreshRate = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("REFRESH_RATE", 15);
            Log.e("WIDGET", "Handler handleMessage REFRESH");
            Log.e("WIDGET", "Handler handleMessage REFRESH RATE: " + refreshRate);

            mRefreshWeatherInterface.onRefreshWeather();
        }
    }

    /**
     * Removing any pending MSG_UPDATE first means repeated calls restart the single loop instead
     * of starting parallel ones; the first tick is handled right away.
     */
    public void StartUpdate(Context context)
    {
        Log.e("WIDGET", "Handler StartUpdate");

        try
        {
            mContext = context;
            mUpdateWidgetHandler.removeMessages(MSG_UPDATE);
            mUpdateWidgetHandler.sendEmptyMessage(MSG_UPDATE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stops both the minute loop and any queued refresh. Nothing is redrawn or fetched until
     * StartUpdate posts MSG_UPDATE again.
     */
    public void RemoveUpdate(Context context)
    {
        Log.e("WIDGET", "Handler RemoveUpdate");

        try
        {
            mContext = context;
            mUpdateWidgetHandler.removeMessages(MSG_UPDATE);
            mUpdateWidgetHandler.removeMessages(MSG_REFRESH);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same effect as RemoveUpdate: both message kinds are removed, and only StartUpdate resumes
     * the loop.
     */
    public void PauseUpdate(Context context)
    {
        Log.e("WIDGET", "Handler PauseUpdate");

        try
        {
            mContext = context;
            mUpdateWidgetHandler.removeMessages(MSG_UPDATE);
            mUpdateWidgetHandler.removeMessages(MSG_REFRESH);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any message is handled, because both branches of handleMessage use mContext
     * and mRefreshWeatherInterface.
     */
    public void Init(Context context, RefreshWeatherInterface refreshWeatherInterface)
    {
        mContext = context;
        mRefreshWeatherInterface = refreshWeatherInterface;
    }

    /**
     * Removing first collapses repeated calls into a single pending refresh, which then runs as
     * soon as the queue reaches it.
     */
    public void RefreshWeather(Context context)
    {
        try
        {
            mContext = context;
            mUpdateWidgetHandler.removeMessages(MSG_REFRESH);
            mUpdateWidgetHandler.sendEmptyMessage(MSG_REFRESH);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only a queued refresh. The minute loop keeps running and can still call
     * onRefreshWeather directly once the interval expires.
     */
    public void RemoveRefreshWeather(Context context)
    {
        try
        {
            mContext = context;
            mUpdateWidgetHandler.removeMessages(MSG_REFRESH);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Eight blocks share one pattern. Each is gated by a preference named after its widget class,
     * which must equal 1, and it redraws every placed instance of that widget. The last argument
     * is false only when current weather, the five-day forecast and a UV entry are all cached;
     * otherwise it is true. An empty UV list alone makes GetUvi return null, so every enabled
     * widget gets true. Adding a widget type needs its own block and preference flag.
     */
    private void UpdateWidgets()
    {
        if (mContext.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget1x1", 0) == 1)
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
            ComponentName thisWidget = new ComponentName(mContext.getApplicationContext(), WeatherWidget1x1.class);
            // When no instance of this widget is placed the array is empty and both loops do
            // nothing.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            // The three getters are read again here rather than once per pass, so each block sees
            // the cache as it is at that moment.
            if ((MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetUvi() != null))
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidget1x1.updateAppWidget(mContext, appWidgetManager, appWidgetId, false);
                }
            }
            else
            {
                // Same loop as above with true as the last argument, used while any of the three
                // cached results is missing.
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidget1x1.updateAppWidget(mContext, appWidgetManager, appWidgetId, true);
                }
            }
        }

        // Same pattern for the 2x1 widget, gated by its own "WeatherWidget2x1" preference.
        if (mContext.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget2x1", 0) == 1)
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
            ComponentName thisWidget = new ComponentName(mContext.getApplicationContext(), WeatherWidget2x1.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if ((MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetUvi() != null))
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidget2x1.updateAppWidget(mContext, appWidgetManager, appWidgetId, false);
                }
            }
            else
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidget2x1.updateAppWidget(mContext, appWidgetManager, appWidgetId, true);
                }
            }
        }

        // Same pattern for the 4x2 widget; blocks are independent, so any mix of widget kinds can
        // be enabled.
        if (mContext.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget4x2", 0) == 1)
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
            ComponentName thisWidget = new ComponentName(mContext.getApplicationContext(), WeatherWidget4x2.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if ((MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetUvi() != null))
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidget4x2.updateAppWidget(mContext, appWidgetManager, appWidgetId, false);
                }
            }
            else
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidget4x2.updateAppWidget(mContext, appWidgetManager, appWidgetId, true);
                }
            }
        }

        // Same pattern for the 4x4 widget.
        if (mContext.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidget4x4", 0) == 1)
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
            ComponentName thisWidget = new ComponentName(mContext.getApplicationContext(), WeatherWidget4x4.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if ((MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetUvi() != null))
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidget4x4.updateAppWidget(mContext, appWidgetManager, appWidgetId, false);
                }
            }
            else
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidget4x4.updateAppWidget(mContext, appWidgetManager, appWidgetId, true);
                }
            }
        }

        // Same pattern for the four-by-one days widget, using its own drawing class.
        if (mContext.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetDays4x1", 0) == 1)
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
            ComponentName thisWidget = new ComponentName(mContext.getApplicationContext(), WeatherWidgetDays4x1.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if ((MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetUvi() != null))
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidgetDays4x1.updateAppWidget(mContext, appWidgetManager, appWidgetId, false);
                }
            }
            else
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidgetDays4x1.updateAppWidget(mContext, appWidgetManager, appWidgetId, true);
                }
            }
        }

        // Same pattern for the four-by-three days widget.
        if (mContext.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetDays4x3", 0) == 1)
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
            ComponentName thisWidget = new ComponentName(mContext.getApplicationContext(), WeatherWidgetDays4x3.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if ((MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetUvi() != null))
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidgetDays4x3.updateAppWidget(mContext, appWidgetManager, appWidgetId, false);
                }
            }
            else
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidgetDays4x3.updateAppWidget(mContext, appWidgetManager, appWidgetId, true);
                }
            }
        }

        // Same pattern for the four-by-one hours widget.
        if (mContext.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetHours4x1", 0) == 1)
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
            ComponentName thisWidget = new ComponentName(mContext.getApplicationContext(), WeatherWidgetHours4x1.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if ((MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetUvi() != null))
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidgetHours4x1.updateAppWidget(mContext, appWidgetManager, appWidgetId, false);
                }
            }
            else
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidgetHours4x1.updateAppWidget(mContext, appWidgetManager, appWidgetId, true);
                }
            }
        }

        // Last block, for the four-by-three hours widget; after it the tick continues with the
        // refresh check in handleMessage.
        if (mContext.getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WeatherWidgetHours4x3", 0) == 1)
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
            ComponentName thisWidget = new ComponentName(mContext.getApplicationContext(), WeatherWidgetHours4x3.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if ((MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() != null) && (MyWeatherHelper.getMyWeatherHelper().GetUvi() != null))
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidgetHours4x3.updateAppWidget(mContext, appWidgetManager, appWidgetId, false);
                }
            }
            else
            {
                for (int appWidgetId : appWidgetIds)
                {
                    DrawWeatherWidgetHours4x3.updateAppWidget(mContext, appWidgetManager, appWidgetId, true);
                }
            }
        }
    }
}
