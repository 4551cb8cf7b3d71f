/*
 * Keeps one shared weather cache. A full request starts three async tasks (current weather,
 * five-day forecast, UV index), stores each result as it arrives, and tells the registered
 * listener once all three have succeeded. RequestWeather clears the three received flags before
 * starting its tasks, and it writes a request timestamp to the "MY_PREF" preferences;
 * TimeForUpdate and TimeForUpdateManual measure elapsed time from that stamp.
 * RequestCurrentWeather is a separate mode: it fetches current weather for a city ID only and
 * reports through ResultReceivedMultipleCities. A failure shows a toast and clears its flag, but
 * the previously stored result stays available through the getters.
 */
package com.pelmenia.openweathermap.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.pelmenia.openweathermap.interfaces.AsyncGetCurrentWeatherListener;
import com.pelmenia.openweathermap.interfaces.AsyncGetFiveDaysWeatherListener;
import com.pelmenia.openweathermap.interfaces.AsyncGetUVIListener;
import com.pelmenia.openweathermap.interfaces.MyWeatherHelperListener;
import com.pelmenia.openweathermap.tasks.AsyncGetCurrentWeather;
import com.pelmenia.openweathermap.tasks.AsyncGetFiveDaysWeather;
import com.pelmenia.openweathermap.tasks.AsyncGetUVI;
import com.pelmenia.openweathermap.weather.CurrentWeather;
import com.pelmenia.openweathermap.weather.FiveDaysWeather;
import com.pelmenia.openweathermap.weather.Uvi;

import java.util.ArrayList;

public class MyWeatherHelper implements AsyncGetCurrentWeatherListener, AsyncGetFiveDaysWeatherListener, AsyncGetUVIListener
{
    /**
     * Single shared instance. Because it holds mContext, the context passed to the most recent
     * request stays reachable for as long as the class is loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static MyWeatherHelper mMyWeatherHelper = null;

    private Context mContext;
    private MyWeatherHelperListener mMyWeatherHelperListener;

    private CurrentWeather mCurrentWeather;
    private FiveDaysWeather mFiveDaysWeather;
    private ArrayList<Uvi> mUviArrayList;

    /**
     * A flag is set when its task delivers a non-null result and cleared when RequestWeather
     * starts that task or when the task fails. Whichever success callback completes the set is the
     * one that calls ResultReceived(true).
     */
    private boolean currentReceived;
    private boolean fiveDaysReceived;
    private boolean uviReceived;

    /**
     * Set by RequestCurrentWeather and cleared by RequestWeather, so the most recent call decides
     * how the current-weather success callback reports.
     */
    private boolean currentForMultipleCities;

    private Toast mToast;

    /**
     * Created lazily on the first call; every later call returns that same instance.
     */
    public static MyWeatherHelper getMyWeatherHelper()
    {
        if (mMyWeatherHelper == null)
        {
            mMyWeatherHelper = new MyWeatherHelper();
        }
        return mMyWeatherHelper;
    }

    private MyWeatherHelper()
    {

    }

    /**
     * The current and five-day tasks get lat/lon, cityID and cityIDSelected. The UV task gets only
     * lat/lon, with false where the others get cityIDSelected. The timestamp is written when the
     * request starts, not when it succeeds, so the refresh interval counts from this call even if
     * every task fails.
     */
    public void RequestWeather(Context context, MyWeatherHelperListener myWeatherHelperListener, double lat, double lon, int cityID, boolean cityIDSelected, boolean showProgressDialog)
    {
        currentForMultipleCities = false;

        mContext = context;
        mMyWeatherHelperListener = myWeatherHelperListener;

        Log.e("MyWeatherHelper", "Update!");

        //Current Weather
        currentReceived = false;
        AsyncGetCurrentWeather asyncGetCurrentWeather = new AsyncGetCurrentWeather(mContext,
                lat,
                lon, cityID, this, cityIDSelected, showProgressDialog);
        asyncGetCurrentWeather.execute();

        //5 days weather
        fiveDaysReceived = false;
        AsyncGetFiveDaysWeather asyncGetFiveDaysWeather = new AsyncGetFiveDaysWeather(mContext,
                lat,
                lon, cityID, this, cityIDSelected, showProgressDialog);
        asyncGetFiveDaysWeather.execute();

        //uvi
        uviReceived = false;
        AsyncGetUVI asyncGetUVI = new AsyncGetUVI(mContext, lat, lon, this, false, showProgressDialog);
        asyncGetUVI.execute();

        // apply() queues the preference write asynchronously, so the stamp is visible in memory at
        // once, before it reaches disk.
        mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putLong("LAST_TIME_UPDATED", System.currentTimeMillis()).apply();
    }

    /**
     * Passes -1 for both coordinates and true for city-ID selection, so the task is driven by
     * cityID. The three received flags and the update timestamp are left untouched.
     */
    public void RequestCurrentWeather(Context context, MyWeatherHelperListener myWeatherHelperListener, int cityID, boolean showProgressDialog)
    {
        currentForMultipleCities = true;
        mContext = context;
        mMyWeatherHelperListener = myWeatherHelperListener;

        Log.e("MyWeatherHelper", "Update!");

        AsyncGetCurrentWeather asyncGetCurrentWeather = new AsyncGetCurrentWeather(mContext,
                -1,
                -1, cityID, this, true, showProgressDialog);
        asyncGetCurrentWeather.execute();
    }

    @Override
    public void onAsyncGetCurrentWeatherListenerResultSuccess(CurrentWeather currentWeather)
    {
        if (currentWeather != null)
        {
            mCurrentWeather = currentWeather;
            currentReceived = true;

            // In multiple-cities mode the five-day and UV flags are ignored, and each
            // current-weather success reports straight away.
            if (currentForMultipleCities)
            {
                mMyWeatherHelperListener.ResultReceivedMultipleCities();
            }
            else if (currentReceived && fiveDaysReceived && uviReceived)
            {
                mMyWeatherHelperListener.ResultReceived(true);
            }
        }
    }

    /**
     * The message is picked in priority order: no internet, then no WiFi, then a generic error.
     * The listener is not called, so ResultReceived cannot fire for this round.
     */
    @Override
    public void onAsyncGetCurrentWeatherListenerResultFailure(boolean noInternetConnection, boolean noWiFiConnection)
    {
        if (noInternetConnection)
            ShowToast("No internet connection!");
        else if (noWiFiConnection)
            ShowToast("No WiFi connection!");
        else
            ShowToast("Error getting data!");

        currentReceived = false;
    }

    @Override
    public void onAsyncGetFiveDaysWeatherListenerResultSuccess(FiveDaysWeather fiveDaysWeather)
    {
        if (fiveDaysWeather != null)
        {
            mFiveDaysWeather = fiveDaysWeather;
            fiveDaysReceived = true;

            // getMyWeatherHelper() returns this same instance, so this initialises the forecast
            // just stored. It uses mContext, which RequestWeather set, and it runs before the
            // listener is notified.
            getMyWeatherHelper().GetFiveDaysWeather().InitWeatherAdapterItems(mContext);

            if (currentReceived && fiveDaysReceived && uviReceived)
            {
                mMyWeatherHelperListener.ResultReceived(true);
            }
        }
    }

    @Override
    public void onAsyncGetFiveDaysWeatherListenerResultFailure(boolean noInternetConnection, boolean noWiFiConnection)
    {
        if (noInternetConnection)
            ShowToast("No internet connection!");
        else if (noWiFiConnection)
            ShowToast("No WiFi connection!");
        else
            ShowToast("Error getting data!");

        fiveDaysReceived = false;
    }

    @Override
    public void onAsyncGetUVIListenerResultSuccess(ArrayList<Uvi> uviArrayList)
    {
        if (uviArrayList != null)
        {
            mUviArrayList = uviArrayList;
            uviReceived = true;

            if (currentReceived && fiveDaysReceived && uviReceived)
            {
                mMyWeatherHelperListener.ResultReceived(true);
            }
        }
    }

    @Override
    public void onAsyncGetUVIListenerResultFailure(boolean noInternetConnection, boolean noWiFiConnection)
    {
        if (noInternetConnection)
            ShowToast("No internet connection!");
        else if (noWiFiConnection)
            ShowToast("No WiFI connection!");
        else
            ShowToast("Error getting data!");

        uviReceived = false;
    }

    /**
     * Cancels the previous toast so that failures from several tasks replace each other instead of
     * queueing one after another.
     */
    private void ShowToast(String poruka)
    {
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(mContext, poruka, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public CurrentWeather GetCurrentWeather()
    {
        return mCurrentWeather;
    }

    public FiveDaysWeather GetFiveDaysWeather()
    {
        return mFiveDaysWeather;
    }

    /**
     * Returns the first UV entry, or null when no list has arrived yet or the list is empty; the
     * exception from either case is swallowed.
     */
    public Uvi GetUvi()
    {
        Uvi uvi = null;

        try
        {
            uvi = mUviArrayList.get(0);
        }
        catch (Exception e)
        {
        }

        return uvi;
    }

    /**
     * True only when the network is available and the whole seconds since the stamp exceed 60 ×
     * REFRESH_RATE minutes (default 15, giving 900 s). A stamp 1,000,000 ms old gives 1000 s >
     * 900, so true; 900,999 ms truncates to 900, which is not > 900, so false. With no stamp the
     * default 0 makes an update due whenever the device is online.
     */
    public boolean TimeForUpdate(Context context)
    {
        long lastUpdated = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getLong("LAST_TIME_UPDATED", 0);
        long currentTime = System.currentTimeMillis();

        if(NetworkUtil.isNetworkAvailable(context))
        {
            if ((((currentTime - lastUpdated) / 1000)) > 60 * context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("REFRESH_RATE", 15))
            {
                return true;
            }
        }

        return false;
    }

    //manual update, 10min
    public boolean TimeForUpdateManual(Context context)
    {
        long lastUpdated = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getLong("LAST_TIME_UPDATED", 0);
        long currentTime = System.currentTimeMillis();

        if(NetworkUtil.isNetworkAvailable(context))
        {
            // Fixed 600-second threshold that ignores REFRESH_RATE but reads the same stamp that
            // automatic requests write.
            if ((((currentTime - lastUpdated) / 1000)) > 600)
            {
                return true;
            }
        }

        return false;
    }
}
