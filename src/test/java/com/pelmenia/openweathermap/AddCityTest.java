/*
 * Robolectric tests of adding a city. Each test opens the search screen the way My Cities does,
 * through its add button and the intent that button starts for a result, and then searches by name
 * or by location. A chosen city goes back as the search screen's result intent. returnResult hands
 * that intent to My Cities and waits for the save, and the saved list and MY_PREF are read
 * afterwards.
 */
package com.pelmenia.openweathermap;

import static com.pelmenia.openweathermap.TestSupport.await;
import static com.pelmenia.openweathermap.TestSupport.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmenia.openweathermap.adapters.SearchCityAdapter;
import com.pelmenia.openweathermap.helper.MyCity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddCityTest {

    private MyCitiesActivity myCities;
    private Intent searchIntent;
    private SearchCityActivity search;

    @Before
    public void openSearchFromMyCities() throws Exception {
        TestSupport.freshOnline();
        myCities = Robolectric.buildActivity(MyCitiesActivity.class).setup().get();
        myCities.findViewById(R.id.imgAddCity).performClick();
        // The intent is taken from the shadow's started-for-result queue, so the result can later
        // be delivered against the same request.
        searchIntent = shadowOf(myCities).getNextStartedActivityForResult().intent;
        search = Robolectric.buildActivity(SearchCityActivity.class, searchIntent).setup().get();
    }


    /** Hands the search screen's result back to My Cities and waits for the city to be saved. */
    private MyCity returnResult(int count) throws Exception {
        assertTrue(search.isFinishing());
        // Robolectric doesn't pass a finished activity's result back on its own, so the result
        // intent is handed to My Cities here.
        shadowOf(myCities).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // Saving doesn't finish within the click, so the test polls until the list reaches the
        // expected count.
        await(() -> saved().size() == count);
        return saved().get(count - 1);
    }

    @Test
    public void searchByNameListsMatchesAndATapSavesTheCityAsDefault() throws Exception {
        EditText text = search.findViewById(R.id.etxSearch);
        // A partial name is enough to list the four matches checked below, in this order.
        text.setText("lon");
        search.findViewById(R.id.imgSearch).performClick();
        RecyclerView list = search.findViewById(R.id.recycleSearchCity);
        await(() -> list.getAdapter() != null);

        ArrayList<String> names = new ArrayList<>();
        for (MyCity city : ((SearchCityAdapter) list.getAdapter()).GetMyCities()) {
            names.add(city.getCityName());
        }
        assertEquals("[London, GB, Londrina, BR, London, CA, Long Beach, US]", names.toString());
        // Until the RecyclerView is measured and laid out it creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView temperature = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtTemperature);
        // The temperature is shown as a whole number, with a minus sign below zero.
        assertTrue(temperature.getText().toString().matches("-?\\d+"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MyCity london = returnResult(1);
        assertEquals("London", london.getCityName());
        assertTrue(london.getDescription().length() > 0);
        assertTrue(london.getSunrise().matches("\\d\\d:\\d\\d"));
        // The first city added becomes the default, stored as its numeric id.
        assertEquals(2643743, myCities.getSharedPreferences("MY_PREF", 0).getInt("CITY_ID", 0));
        assertEquals(1, ((RecyclerView) myCities.findViewById(R.id.recyclerMyCities)).getAdapter().getItemCount());
    }

    @Test
    public void aNameWithASpaceFindsThatCityOnly() throws Exception {
        ((EditText) search.findViewById(R.id.etxSearch)).setText("New York");
        search.findViewById(R.id.imgSearch).performClick();
        RecyclerView list = search.findViewById(R.id.recycleSearchCity);
        await(() -> list.getAdapter() != null);
        ArrayList<MyCity> found = ((SearchCityAdapter) list.getAdapter()).GetMyCities();
        assertEquals(1, found.size());
        assertEquals("New York, US", found.get(0).getCityName());
    }

    @Test
    public void emptyTextStartsNoSearchAndNoMatchSaysSo() throws Exception {
        RecyclerView list = search.findViewById(R.id.recycleSearchCity);
        // Cleared so that the null check below can only see a dialog opened by this empty search.
        ShadowDialog.reset();
        search.findViewById(R.id.imgSearch).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) search.findViewById(R.id.etxSearch)).setText("Atlantis");
        search.findViewById(R.id.imgSearch).performClick();
        await(() -> "No city found!".equals(ShadowToast.getTextOfLatestToast()));
        // With no match, the list keeps no adapter at all rather than an empty one.
        assertNull(list.getAdapter());
    }

    @Test
    public void locationAfterPermissionSavesTheNearestCity() throws Exception {
        search.findViewById(R.id.imgGPSLocation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogUniversalYes).performClick();
        // Index 1 of the requested permissions is the coarse one, and the grant below answers both
        // entries in the same order.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(search).getLastRequestedPermission().requestedPermissions[1]);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The shadow only records the permission request, so the answer is delivered by calling
        // onRequestPermissionsResult directly.
        search.onRequestPermissionsResult(0, shadowOf(search).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(44.79);
        fix.setLongitude(20.43);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Runs the location callback and the lookup it posts on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The simulated fix at 44.79, 20.43 resolves to Belgrade.
        assertEquals("Belgrade", returnResult(1).getCityName());
    }

    /** Location permission granted, with GPS on or off. */
    private static LocationManager grantedWithGps(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return locationManager;
    }

    @Test
    public void repeatedLocationTapsKeepOneRequestThatEndsWithTheScreen() {
        LocationManager locationManager = grantedWithGps(true);
        // A separate controller is built so the screen can be taken through pause, stop and
        // destroy.
        ActivityController<SearchCityActivity> controller = Robolectric.buildActivity(SearchCityActivity.class, searchIntent).setup();

        controller.get().findViewById(R.id.imgGPSLocation).performClick();
        controller.get().findViewById(R.id.imgGPSLocation).performClick();
        // The second tap must not register another listener.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
    }

    @Test
    public void withGpsOffTheAppOpensLocationSettings() {
        grantedWithGps(false);
        search.findViewById(R.id.imgGPSLocation).performClick();
        assertEquals("Please, enable GPS to get location for weather!", ShadowToast.getTextOfLatestToast());
        // With GPS off, the screen starts the system location settings for a result instead of
        // listening for a fix.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(search).getNextStartedActivityForResult().intent.getAction());
    }
}
