/*
 * Robolectric tests of the My Cities list. Before each test, two cities, London and Paris, are
 * saved with a temperature of "99" and a description of "Old" so a refresh can be told apart, and
 * then the list screen is opened. The tests reach rows through row, which lays the list out first,
 * and the per-city dialog through chooseInCityDialog.
 */
package com.pelmenia.openweathermap;

import static com.pelmenia.openweathermap.TestSupport.await;
import static com.pelmenia.openweathermap.TestSupport.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelmenia.openweathermap.helper.MyCity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class MyCitiesActivityTest {

    private SharedPreferences prefs;
    private MyCitiesActivity activity;
    private RecyclerView list;

    @Before
    public void twoSavedCitiesLondonDefault() throws Exception {
        TestSupport.freshOnline();
        TestSupport.saveCities(
                new MyCity("2643743", "London", "51.5085", "-0.1257", "99", "Old", "animation_rain_0", "", "", "", "1000", "", "1", "0"),
                new MyCity("2988507", "Paris", "48.8534", "2.3488", "99", "Old", "animation_rain_0", "", "", "", "1000", "", "1", "0"));
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", 0);
        activity = Robolectric.buildActivity(MyCitiesActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerMyCities);
    }

    private View row(int position) {
        // The RecyclerView binds no rows until it is measured and laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void chooseInCityDialog(int position, int button) {
        // The options icon on a row opens the city dialog, and the given button is then pressed in
        // it.
        row(position).findViewById(R.id.imgCityOptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }


    @Test
    public void tapOnACityOpensItsWeather() {
        row(1).findViewById(R.id.relativeHolder).performClick();
        Intent weather = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());
        // The weather screen gets the city as the int extra cityID.
        assertEquals(2988507, weather.getIntExtra("cityID", 0));
    }

    @Test
    public void cityDialogMakesDefaultAndDeletes() {
        chooseInCityDialog(1, R.id.btnDialogFirst);
        // The first dialog button makes the city the default; its name then takes
        // default_city_text_color, which the other row does not.
        assertEquals(2988507, prefs.getInt("CITY_ID", 0));
        int defaultColor = activity.getResources().getColor(R.color.default_city_text_color);
        assertEquals(defaultColor, ((TextView) row(1).findViewById(R.id.txtCityName)).getCurrentTextColor());
        assertNotEquals(defaultColor, ((TextView) row(0).findViewById(R.id.txtCityName)).getCurrentTextColor());

        chooseInCityDialog(1, R.id.btnDialogSecond);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, saved().size());
        // Deleting the default city, Paris, moves the default back to London, the one city left.
        assertEquals(2643743, prefs.getInt("CITY_ID", 0));

        chooseInCityDialog(0, R.id.btnDialogSecond);
        assertEquals(0, saved().size());
        // Deleting the last city sets the default id to 0 and closes the screen.
        assertEquals(0, prefs.getInt("CITY_ID", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshUpdatesEverySavedCity() throws Exception {
        activity.findViewById(R.id.imgRefresh).performClick();
        // Refresh doesn't finish within the click; the test polls until no saved city still reads
        // "Old", which shows that each city was rewritten.
        await(() -> {
            for (MyCity city : saved()) {
                if (city.getDescription().equals("Old")) {
                    return false;
                }
            }
            return true;
        });
        for (MyCity city : saved()) {
            assertNotEquals("99", city.getTemperature());
            assertTrue(city.getSunrise().matches("\\d\\d:\\d\\d"));
        }
    }
}
