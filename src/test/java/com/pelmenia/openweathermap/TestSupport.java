package com.pelmenia.openweathermap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelmenia.openweathermap.helper.CitiesDB;
import com.pelmenia.openweathermap.helper.MyCity;
import com.pelmenia.openweathermap.helper.MyWeatherHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.WeatherStub;

/** Starts the weather stand-in, sets the network and waits for the app's tasks. */
final class TestSupport {

    private TestSupport() {
    }

    /** The stand-in running, the device on WiFi and no weather held from an earlier test. */
    static void freshOnline() throws Exception {
        WeatherStub.start();
        network(ConnectivityManager.TYPE_WIFI);
        // Clears the held singleton so weather cached by an earlier test isn't shown. The field
        // name must match the helper's as is.
        ReflectionHelpers.setStaticField(MyWeatherHelper.class, "mMyWeatherHelper", null);
    }

    /** Connects the device over WiFi or mobile data, or with -1 leaves it offline. */
    static void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how "offline" is signalled to the app.
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Saves the cities in the app's database and makes the first one the default city. */
    static void saveCities(MyCity... cities) {
        CitiesDB db = new CitiesDB(RuntimeEnvironment.getApplication());
        for (MyCity city : cities) {
            db.InsertCityToDatabase(city);
        }
        // Each helper opens its own database connection and closes it when done.
        db.CloseDatabase();
        // Needs at least one city, and its id must parse as an int, or this throws.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", 0).edit()
                .putInt("CITY_ID", Integer.parseInt(cities[0].getCityID())).apply();
    }

    static ArrayList<MyCity> saved() {
        CitiesDB db = new CitiesDB(RuntimeEnvironment.getApplication());
        ArrayList<MyCity> cities = db.GetAllCities();
        db.CloseDatabase();
        return cities;
    }

    /** Runs the main looper until the condition holds, while the tasks' threads do their work. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds so a task that never finishes fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs callbacks the tasks posted to the main thread, such as their results; the
            // tasks' threads run for real.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Yields so the tasks' threads can make progress between checks.
            Thread.sleep(10);
        }
    }
}
