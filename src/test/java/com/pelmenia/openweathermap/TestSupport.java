package com.pelmenia.openweathermap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelmenia.openweathermap.helper.MyWeatherHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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
        ReflectionHelpers.setStaticField(MyWeatherHelper.class, "mMyWeatherHelper", null);
    }

    /** Connects the device over WiFi or mobile data, or with -1 leaves it offline. */
    static void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds, while the tasks' threads do their work. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
