/*
 * Exercises the weather screen as reached from the main menu, with London saved as the default
 * city and WeatherStub answering online requests. Online tests wait until the city name appears,
 * then compare the shown values and the day list with what MyWeatherHelper holds. Offline tests
 * cut the network with TestSupport.network(-1) and expect the saved database row to be shown
 * instead, along with a toast. Unit changes are made straight in MY_PREF, and the screen must
 * redraw in those units when a result comes back from settings.
 */
package com.pelmenia.openweathermap;

import static com.pelmenia.openweathermap.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelmenia.openweathermap.helper.MyCity;
import com.pelmenia.openweathermap.helper.MyWeatherHelper;
import com.pelmenia.openweathermap.weather.FiveDaysWeather;
import com.pelmenia.openweathermap.weather.List;
import com.pelmenia.openweathermap.weather.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    /**
     * The app's MY_PREF preferences, which the activities under test read and write.
     */
    private SharedPreferences prefs;

    @Before
    public void saveLondonAsDefault() throws Exception {
        TestSupport.freshOnline();
        // Saved row for London; its temperature 20.4 and pressure 1013 are what the offline tests
        // expect to see converted or rounded.
        TestSupport.saveCities(new MyCity("2643743", "London", "51.5085", "-0.1257", "20.4", "Clouds",
                "animation_broken_clouds_0", "07:10", "16:05", "80%", "1013", "Index: 3", "3.2", "91"));
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds WeatherActivity from the intent the main menu's weather button starts, so it gets
     * whatever extras MainActivity sends.
     */
    private static WeatherActivity openFromMainMenu() {
        MainActivity main = MainActivityTest.startPastLoading();
        main.findViewById(R.id.btnWeather).performClick();
        return Robolectric.buildActivity(WeatherActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static WeatherActivity openFetched() throws Exception {
        WeatherActivity activity = openFromMainMenu();
        // Fetched data is ready once the city name text is non-empty.
        await(() -> text(activity, R.id.txtNameAndCountry).length() > 0);
        return activity;
    }

    @Test
    public void showsTheDefaultCitysWeatherAndRefreshAsksAgain() throws Exception {
        WeatherActivity activity = openFetched();

        assertEquals("London, GB", text(activity, R.id.txtNameAndCountry));
        assertTrue(text(activity, R.id.txtTemperature).matches("-?\\d+"));
        assertEquals("℃", text(activity, R.id.txtTemperatureUnit));
        assertTrue(text(activity, R.id.txtWeatherDescriptionBig).length() > 0);
        assertTrue(text(activity, R.id.txtWeatherDescriptionSmall).length() > 0);
        assertTrue(text(activity, R.id.txtSunrise).matches("\\d\\d:\\d\\d"));
        assertTrue(text(activity, R.id.txtSunset).matches("\\d\\d:\\d\\d"));
        assertTrue(text(activity, R.id.txtUvi).matches("Index: \\d+"));
        assertTrue(text(activity, R.id.txtPressure).matches("\\d+\nmBar"));
        assertTrue(text(activity, R.id.txtWind).matches("\\d+\nm/s"));
        assertTrue(text(activity, R.id.txtHumidity).matches("\\d+%"));
        String deg = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg();
        // The wind arrow is rotated by the wind direction, in degrees, held in the current
        // weather.
        assertEquals(Float.parseFloat(deg), activity.findViewById(R.id.imgWindArrow).getRotation(), 0.01f);
        // The weather icon is a six-frame animation set as the view's background.
        assertEquals(6, ((AnimationDrawable) activity.findViewById(R.id.imgWeatherIcon).getBackground()).getNumberOfFrames());
        assertTrue(((RecyclerView) activity.findViewById(R.id.recyclerWeatherDays)).getAdapter().getItemCount() >= 4);

        // Zeroing the last update time makes a refresh due. The click must store a new time at
        // once, and a later fetch replaces the UV object, checked by reference.
        prefs.edit().putLong("LAST_TIME_UPDATED", 0).apply();
        Object shown = MyWeatherHelper.getMyWeatherHelper().GetUvi();
        activity.findViewById(R.id.imgRefresh).performClick();
        assertTrue(prefs.getLong("LAST_TIME_UPDATED", 0) > 0);
        await(() -> MyWeatherHelper.getMyWeatherHelper().GetUvi() != shown);
    }

    private static String dayMax(WeatherActivity activity, int day) {
        RecyclerView days = activity.findViewById(R.id.recyclerWeatherDays);
        // Measure and layout make the RecyclerView bind rows, so the holder for the given position
        // exists.
        days.measure(0, 0);
        days.layout(0, 0, 480, 800);
        return ((TextView) days.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.txtTemperatureValueMax)).getText().toString();
    }

    @Test
    public void unitsChangedInSettingsShowOnReturn() throws Exception {
        WeatherActivity activity = openFetched();

        activity.findViewById(R.id.imgSettings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Units are switched in the preferences directly; returning from settings, even with
        // RESULT_CANCELED, must redraw the screen in the new units.
        prefs.edit().putInt("TEMPERATURE_VALUE", 1).putInt("WIND_SPEED_VALUE", 1).putInt("PRESSURE_VALUE", 1).apply();
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);

        assertEquals("℉", text(activity, R.id.txtTemperatureUnit));
        Main main = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain();
        // Fahrenheit is the held Celsius value times 9/5 plus 32, rounded; pressure in atmospheres
        // is millibars times 0.000986923, shown with two decimals.
        assertEquals(Math.round(Double.parseDouble(main.getTemperature()) * 9 / 5 + 32), Integer.parseInt(text(activity, R.id.txtTemperature)));
        assertTrue(text(activity, R.id.txtWind).endsWith("\nmph"));
        assertEquals(String.format(Locale.US, "%.2f\natm", Double.parseDouble(main.getPressure()) * 0.000986923), text(activity, R.id.txtPressure));

        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        FiveDaysWeather forecast = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather();
        // The second day row's maximum must equal the highest converted maximum among forecast
        // entries on that row's local date. Entry dt is in seconds, hence the factor 1000, while
        // getDayTime() is already in milliseconds.
        String day = date.format(new Date(forecast.GetWeatherAdapterItems().get(1).getDayTime()));
        int max = Integer.MIN_VALUE;
        for (List entry : forecast.getLists()) {
            if (date.format(new Date(Long.parseLong(entry.getDt()) * 1000)).equals(day)) {
                max = Math.max(max, entry.getMain().getTemperature_max(activity));
            }
        }
        assertEquals(max, Integer.parseInt(dayMax(activity, 1)));
    }

    @Test
    public void fahrenheitAndAtmospheresKeepTheFraction() {
        prefs.edit().putInt("TEMPERATURE_VALUE", 1).putInt("PRESSURE_VALUE", 1).apply();
        TestSupport.network(-1);
        WeatherActivity offline = openFromMainMenu();
        // The saved 20.4 is converted before rounding: 20.4 * 9 / 5 + 32 = 68.72, shown as 69,
        // whereas converting 20 would give 68. Pressure is 1013 * 0.000986923 = 0.9997, shown as
        // 1.00.
        assertEquals("69", text(offline, R.id.txtTemperature));
        assertEquals("1.00\natm", text(offline, R.id.txtPressure));

        // Values of 1 convert to 33.8 and show as 34, and -7 converts to 19.4 and shows as 19; the
        // pressure is expected as 0 atm.
        Main main = new Main("1", "", "", "-7", "1", "", "", "");
        assertEquals(34, main.getTemperatureFormatted(offline));
        assertEquals(19, main.getTemperature_min(offline));
        assertEquals(34, main.getTemperature_max(offline));
        assertEquals("0\natm", main.getPressureFormatted(offline));
    }

    @Test
    public void offlineAnotherCityShowsItsOwnRowNotTheHeldWeather() throws Exception {
        openFetched();
        // Saving Sydney makes it the default city, while London's fetched weather is still held in
        // MyWeatherHelper.
        TestSupport.saveCities(new MyCity("2147714", "Sydney", "-33.8679", "151.2073", "24.0", "Clear",
                "animation_clear_sky_day_0", "05:40", "19:50", "60%", "1016", "Index: 9", "5.1", "120"));
        TestSupport.network(-1);
        WeatherActivity offline = openFromMainMenu();
        // Offline, the screen must show the default city's own saved row, not the held London
        // data; offline rows carry the bare name without a country.
        assertEquals("Sydney", text(offline, R.id.txtNameAndCountry));
        assertEquals("24", text(offline, R.id.txtTemperature));
    }

    @Test
    public void offlineShowsTheSavedRowAndWifiOnlyOnMobileAsksForWifi() {
        TestSupport.network(-1);
        WeatherActivity offline = openFromMainMenu();
        assertEquals("London", text(offline, R.id.txtNameAndCountry));
        // The saved 20.4 shows as 20 in Celsius.
        assertEquals("20", text(offline, R.id.txtTemperature));
        assertEquals("Clouds", text(offline, R.id.txtWeatherDescriptionBig));
        assertEquals("07:10", text(offline, R.id.txtSunrise));
        assertEquals("1013\nmBar", text(offline, R.id.txtPressure));
        assertEquals("Please, enable internet connection for full weather prognosis!", ShadowToast.getTextOfLatestToast());

        // With WiFi-only on and the device on mobile data, the saved row is still shown, but the
        // toast asks for WiFi instead.
        prefs.edit().putBoolean("ONLY_WIFI", true).apply();
        TestSupport.network(ConnectivityManager.TYPE_MOBILE);
        WeatherActivity mobile = openFromMainMenu();
        assertEquals("London", text(mobile, R.id.txtNameAndCountry));
        assertEquals("Please, enable WiFi for full weather prognosis!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnADayOpensThatDaysHours() throws Exception {
        WeatherActivity activity = openFetched();
        RecyclerView days = activity.findViewById(R.id.recyclerWeatherDays);
        days.measure(0, 0);
        days.layout(0, 0, 480, 800);
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent hoursIntent = shadowOf(activity).getNextStartedActivity();
        // The hours screen is built from the exact intent the day click started, so it receives
        // the dayName and dayTime extras.
        WeatherHoursActivity hours = Robolectric.buildActivity(WeatherHoursActivity.class, hoursIntent).setup().get();

        assertEquals(hoursIntent.getStringExtra("dayName"), text(hours, R.id.txtTittle));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = day.format(new Date(hoursIntent.getLongExtra("dayTime", 0)));
        int entries = 0;
        for (List entry : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists()) {
            // Counts forecast entries on the tapped day's local date; the hours list must show
            // exactly that many rows.
            if (day.format(new Date(Long.parseLong(entry.getDt()) * 1000)).equals(date)) {
                entries++;
            }
        }
        RecyclerView list = hours.findViewById(R.id.recyclerWeatherHours);
        assertEquals(entries, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.txtWeatherHoursItem)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) row.findViewById(R.id.txtTemperatureHours)).getText().toString().matches("-?\\d+"));
        assertTrue(((TextView) row.findViewById(R.id.txtDescriptionHours)).getText().length() > 0);
    }
}
