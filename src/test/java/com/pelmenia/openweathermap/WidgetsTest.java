/*
 * Drives the widget providers, ServiceUpdateWidget, UpdateWidgetHandler and ScreenStatusReceiver
 * through Robolectric and checks preferences, services started and stopped, drawn bitmaps, handler
 * messages and scheduled alarms. Each test starts from Widgets.homeScreen. A drawing is checked
 * through the description text of the shown bitmap, which the checks search for drawable names.
 */
package com.pelmenia.openweathermap;

import static com.pelmenia.openweathermap.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.pelmenia.openweathermap.helper.MyWeatherHelper;
import com.pelmenia.openweathermap.helper.UpdateWidgetHandler;
import com.pelmenia.openweathermap.receivers.ScreenStatusReceiver;
import com.pelmenia.openweathermap.services.ServiceUpdateWidget;
import com.pelmenia.openweathermap.widgets.WeatherWidget1x1;
import com.pelmenia.openweathermap.widgets.WeatherWidgetDays4x1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * What codes checked with hasMessages; they must equal the codes UpdateWidgetHandler uses for
     * the minute update and a weather refresh, or those checks test nothing.
     */
    private static final int MSG_UPDATE = 1;
    private static final int MSG_REFRESH = 2;

    private Application app;
    private SharedPreferences prefs;
    private AppWidgetManager manager;

    @Before
    public void homeScreen() throws Exception {
        manager = Widgets.homeScreen();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("MY_PREF", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String drawing(int widgetId) {
        return shadowOf(Widgets.drawn(manager, widgetId)).getDescription();
    }

    /**
     * The explicit component sends the intent to that provider alone; idle then runs its onReceive
     * before the caller asserts.
     */
    private void broadcast(String action, Class<?> widget) {
        app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, widget)));
        idle();
    }

    /** Starts the service and waits for the weather that it asks for, so no request outlives the test. */
    private ServiceUpdateWidget startService() throws Exception {
        ServiceUpdateWidget service = Robolectric.buildService(ServiceUpdateWidget.class).create().startCommand(0, 1).get();
        await(() -> MyWeatherHelper.getMyWeatherHelper().GetUvi() != null);
        return service;
    }

    @Test
    public void eachWidgetIsEnabledDrawnAndOpensTheAppUntilTheLastIsRemoved() throws Exception {
        int[] ids = new int[Widgets.KINDS.length];
        for (int kind = 0; kind < Widgets.KINDS.length; kind++) {
            broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED, Widgets.KINDS[kind]);
            assertEquals(1, prefs.getInt(Widgets.KINDS[kind].getSimpleName(), 0));
            assertTrue(prefs.getBoolean("SERVICE_ENABLED", false));
            // getNextStartedService takes the entry off Robolectric's queue, so each turn needs a
            // start of its own, or a later turn gets null.
            assertEquals(ServiceUpdateWidget.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

            ids[kind] = shadowOf(manager).createWidget(Widgets.KINDS[kind], Widgets.LAYOUTS[kind]);
            // Before the service has loaded any weather, each new widget is drawn with the
            // clear-sky day animation.
            assertTrue(drawing(ids[kind]).contains("drawable/animation_clear_sky_day_1"));
        }

        startService();
        // Waits on the last widget only; the loop below checks the other seven with no wait, so
        // they must be redrawn by then.
        await(() -> drawing(ids[ids.length - 1]).contains("drawable/image_widget_"));
        for (int kind = 0; kind < Widgets.KINDS.length; kind++) {
            assertTrue(drawing(ids[kind]).contains("drawable/" + Widgets.BACKGROUNDS[kind] + "0"));
            assertTrue(drawing(ids[kind]).contains("drawable/image_widget_"));

            shadowOf(manager).getViewFor(ids[kind]).findViewById(R.id.imgBackground).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            assertTrue(open.getBooleanExtra("OPEN_FROM_WIDGET", false));
            // Only the first intent is opened in MainActivity, to check that opening from a widget
            // hides the loading holder.
            if (kind == 0) {
                MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
                assertEquals(View.GONE, main.findViewById(R.id.loading_holder).getVisibility());
            }
        }

        for (int kind = 0; kind < Widgets.KINDS.length; kind++) {
            broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED, Widgets.KINDS[kind]);
            // For kinds 0 to 6 the expected value is true, since later kinds are still enabled;
            // after kind 7, the last, it is false.
            assertEquals(kind < Widgets.KINDS.length - 1, prefs.getBoolean("SERVICE_ENABLED", false));
        }
        assertEquals(ServiceUpdateWidget.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // With no kind enabled, a refresh broadcast still stops and then starts the service; stops
        // and starts sit in separate queues, so their order is not checked.
        broadcast("ACTION_REFRESH_WIDGET", WeatherWidget1x1.class);
        assertEquals(ServiceUpdateWidget.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ServiceUpdateWidget.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceFetchesTheDefaultCityAndRedrawsEachMinuteAndRefreshesByRate() throws Exception {
        prefs.edit().putInt("WeatherWidget1x1", 1).apply();
        int id = shadowOf(manager).createWidget(WeatherWidget1x1.class, R.layout.weather_widget1x1);
        startService();
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        await(() -> drawing(id).contains("drawable/image_widget_"));

        prefs.edit().putInt("SELECTED_BG", 3).apply();
        // Advances the main looper clock by just over a minute, so the minute redraw runs and
        // picks up SELECTED_BG 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(drawing(id).contains("drawable/widget1x1_3"));

        Object held = MyWeatherHelper.getMyWeatherHelper().GetUvi();
        // Puts the last update 16 minutes back; the wait below ends only when GetUvi returns a
        // different object, so the next tick must fetch again.
        prefs.edit().putLong("LAST_TIME_UPDATED", System.currentTimeMillis() - 16 * 60 * 1000).apply();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> MyWeatherHelper.getMyWeatherHelper().GetUvi() != held);
    }

    @Test
    public void screenPausesAndRestartsAndConnectivityCancelsOrAsksForARefresh() throws Exception {
        startService();
        UpdateWidgetHandler handler = UpdateWidgetHandler.GetInstance();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(handler.hasMessages(MSG_UPDATE));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(handler.hasMessages(MSG_UPDATE));

        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Called directly rather than by broadcast, so each onReceive below takes effect with no
        // looper run.
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(connectivity).get(0);
        assertTrue(receiver instanceof ScreenStatusReceiver);
        handler.RefreshWeather(app);
        TestSupport.network(-1);
        // With network type -1, no refresh may stay queued, even though RefreshWeather was just
        // called.
        receiver.onReceive(app, connectivity);
        assertFalse(handler.hasMessages(MSG_REFRESH));

        TestSupport.network(ConnectivityManager.TYPE_WIFI);
        // With a last update time of 0, a change to Wi-Fi must queue a refresh, and running it
        // stores a new time.
        prefs.edit().putLong("LAST_TIME_UPDATED", 0).apply();
        Object held = MyWeatherHelper.getMyWeatherHelper().GetUvi();
        receiver.onReceive(app, connectivity);
        assertTrue(handler.hasMessages(MSG_REFRESH));
        idle();
        assertTrue(prefs.getLong("LAST_TIME_UPDATED", 0) > 0);
        await(() -> MyWeatherHelper.getMyWeatherHelper().GetUvi() != held);
    }

    @Test
    public void removedTaskSchedulesARefreshOfTheLastEnabledWidgetKind() throws Exception {
        prefs.edit().putInt("WeatherWidget1x1", 1).putInt("WeatherWidgetDays4x1", 1).apply();
        ServiceUpdateWidget service = startService();
        service.onTaskRemoved(new Intent());

        // The default true makes this fail when the key is missing, so onTaskRemoved must write
        // false.
        assertFalse(prefs.getBoolean("SERVICE_ENABLED", true));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent refresh = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(WeatherWidgetDays4x1.class.getName(), refresh.getComponent().getClassName());
        assertEquals("ACTION_REFRESH_WIDGET", refresh.getAction());
    }
}
