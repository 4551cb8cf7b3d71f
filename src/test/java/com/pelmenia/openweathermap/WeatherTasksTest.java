/*
 * Runs AsyncGetCurrentWeather against WeatherStub and checks MyWeatherHelper's update timing
 * rules. Each test starts online over WiFi with no held weather. The task test reads the outcome
 * through the listener: success carries the city name, and failure reports whether there is no
 * internet at all or only no WiFi while WiFi-only is set. The timing tests set LAST_TIME_UPDATED
 * and the network state directly, then ask TimeForUpdate and TimeForUpdateManual whether a fetch
 * is due.
 */
package com.pelmenia.openweathermap;

import static com.pelmenia.openweathermap.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.pelmenia.openweathermap.helper.MyWeatherHelper;
import com.pelmenia.openweathermap.interfaces.AsyncGetCurrentWeatherListener;
import com.pelmenia.openweathermap.tasks.AsyncGetCurrentWeather;
import com.pelmenia.openweathermap.weather.CurrentWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherTasksTest {

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void online() throws Exception {
        TestSupport.freshOnline();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("MY_PREF", 0);
    }

    /** Runs the current-weather task for a city id and gives what its listener heard. */
    private String currentWeatherOutcome(int cityId) throws Exception {
        // A one-element array, so the anonymous listener can write the outcome that the test
        // thread later reads.
        String[] outcome = new String[1];
        new AsyncGetCurrentWeather(context, -1, -1, cityId, new AsyncGetCurrentWeatherListener() {
            @Override
            public void onAsyncGetCurrentWeatherListenerResultSuccess(CurrentWeather currentWeather) {
                outcome[0] = "success " + currentWeather.getCityName();
            }

            @Override
            public void onAsyncGetCurrentWeatherListenerResultFailure(boolean noInternet, boolean noWiFi) {
                outcome[0] = "failure " + noInternet + " " + noWiFi;
            }
        }, true, false).execute();
        // await idles the main looper, where the listener callbacks run, until one of them has
        // fired.
        await(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void taskOutcomes() throws Exception {
        assertEquals("success Paris", currentWeatherOutcome(2988507));
        // City id 42 fails with both flags false, so the failure is not put down to connectivity.
        assertEquals("failure false false", currentWeatherOutcome(42));

        prefs.edit().putBoolean("ONLY_WIFI", true).apply();
        TestSupport.network(ConnectivityManager.TYPE_MOBILE);
        // With WiFi-only set and the device on mobile data, the task fails with only the noWiFi
        // flag set.
        assertEquals("failure false true", currentWeatherOutcome(2988507));

        TestSupport.network(-1);
        // With no active network, only the noInternet flag is set.
        assertEquals("failure true false", currentWeatherOutcome(2988507));
    }

    @Test
    public void updatesAreDueByRefreshRateOrTenMinutesAndOnlyOnline() {
        MyWeatherHelper helper = MyWeatherHelper.getMyWeatherHelper();
        long minute = 60 * 1000;
        // Five minutes since the last update is too soon for both checks.
        prefs.edit().putLong("LAST_TIME_UPDATED", System.currentTimeMillis() - 5 * minute).apply();
        assertFalse(helper.TimeForUpdateManual(context));
        assertFalse(helper.TimeForUpdate(context));

        // At 11 minutes a manual update is due, so its threshold lies between 5 and 11 minutes;
        // the automatic check still waits for the refresh rate.
        prefs.edit().putLong("LAST_TIME_UPDATED", System.currentTimeMillis() - 11 * minute).apply();
        assertTrue(helper.TimeForUpdateManual(context));
        assertFalse(helper.TimeForUpdate(context));

        prefs.edit().putLong("LAST_TIME_UPDATED", System.currentTimeMillis() - 16 * minute).apply();
        // At 16 minutes the default refresh rate has passed; raising REFRESH_RATE to 30 makes the
        // same age too early again.
        assertTrue(helper.TimeForUpdate(context));
        prefs.edit().putInt("REFRESH_RATE", 30).apply();
        assertFalse(helper.TimeForUpdate(context));

        prefs.edit().putLong("LAST_TIME_UPDATED", 0).apply();
        TestSupport.network(-1);
        // Even with an update long overdue, neither check allows one while offline.
        assertFalse(helper.TimeForUpdate(context));
        assertFalse(helper.TimeForUpdateManual(context));
    }

    @Test
    public void roamingUpdatesOnlyWhenSettingsAllowIt() {
        prefs.edit().putLong("LAST_TIME_UPDATED", 0).apply();
        TestSupport.network(ConnectivityManager.TYPE_MOBILE);
        ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().setRoaming(true);
        assertFalse(MyWeatherHelper.getMyWeatherHelper().TimeForUpdate(context));

        prefs.edit().putBoolean("ALLOW_IN_REAMING", true).apply();
        assertTrue(MyWeatherHelper.getMyWeatherHelper().TimeForUpdate(context));
    }
}
