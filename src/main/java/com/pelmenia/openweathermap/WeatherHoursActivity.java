/*
 * Shows the hourly forecast entries for one day. onCreate takes a day timestamp and a title from
 * the launching intent, walks the cached five-day forecast held by MyWeatherHelper, keeps the
 * entries whose timestamp falls on that calendar day, and hands them to a vertical RecyclerView
 * through WeatherHoursAdapter. Back navigation first offers the Back interstitial. When one is
 * shown, the activity finishes later in onInterstitialClose, so both onBackPressed and that
 * callback lead to finish().
 */
package com.pelmenia.openweathermap;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenia.openweathermap.adapters.WeatherHoursAdapter;
import com.pelmenia.openweathermap.helper.MyWeatherHelper;
import com.pelmenia.openweathermap.helper.WeatherAdapterItem;
import com.pelmenia.openweathermap.weather.List;
import com.pelmenia.openweathermap.weather.Weather;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.util.ArrayList;
import java.util.Calendar;

public class WeatherHoursActivity extends WAMSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_hours);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        BannerHolder = findViewById(R.id.BannerHolder);


        // A missing extra yields 0, so the filter then compares against the epoch's calendar day
        // in the device time zone.
        long dayTime = getIntent().getLongExtra("dayTime",0);
        String dayName = getIntent().getStringExtra("dayName");
        Typeface TfaceInterface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_interface));

        TextView txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(TfaceInterface);
        txtTittle.setText(dayName);


        ArrayList<WeatherAdapterItem> weatherAdapterItems = new ArrayList<>();

        // Both calendars are reused on every iteration; each is reset by setTimeInMillis before
        // the comparison, so no value carries over between entries.
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        // position rises on every entry, matched or not, so get(position) below reads the same
        // entry as list.
        int position = 0;

        for(List list : MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists())
        {

            cal1.setTimeInMillis(dayTime);
            // dt holds seconds and is multiplied by 1000 to get milliseconds, e.g. 1600000000
            // becomes 1600000000000. A non-numeric dt makes parseLong throw and aborts onCreate.
            cal2.setTimeInMillis(Long.parseLong(list.getDt()) *1000);

            boolean sameDay = SameDay(cal1, cal2);

            if(sameDay){

                WeatherAdapterItem weatherAdapterItem = new WeatherAdapterItem();
                weatherAdapterItem.setTimeFormatted(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(position).getDt_text());
                weatherAdapterItem.setTemperature(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(position).getMain().getTemperatureFormatted(this));
                // Only the first weather condition of each entry is shown, so each entry needs at
                // least one; an empty weathers list throws here.
                weatherAdapterItem.setDescription(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(position).getWeathers().get(0).getDescription());
                weatherAdapterItem.setIcon(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(position).getWeathers().get(0).getIconFormatted());
                weatherAdapterItems.add(weatherAdapterItem);
            }

            position++;
        }


        RecyclerView mRecyclerView = findViewById(R.id.recyclerWeatherHours);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        WeatherHoursAdapter weatherHoursAdapter = new
                WeatherHoursAdapter(this,weatherAdapterItems);
        mRecyclerView.setAdapter(weatherHoursAdapter);

        Log.e("dayTime",String.valueOf(dayTime));



    }

    /**
     * Two instants share a day only when both YEAR and DAY_OF_YEAR match in the calendars' default
     * time zone. For example, 23:00 and 01:00 the next morning differ, and the same date in two
     * different years differs by YEAR.
     */
    private boolean SameDay(Calendar cal1, Calendar cal2){

        if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        else {

            return false;
        }

    }

    /*region WAMS --------------------------------------------------------------------------------------------------------------------------------*/

    RelativeLayout BannerHolder;

    @Override
    public void onWAMSBannerReady(String placementID) {

        //load banner
        View banner = WAMS.getInstance().addBanner(this,getString(R.string.Banner));

        // addBanner can return null, and the holder then keeps whatever it already shows. Clearing
        // the holder first keeps a repeated ready callback from stacking banners.
        if(banner!=null)
        {
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }

    }

    @Override
    public void onAppStartLoaded(int appMin, ProviderManager providerManager) {
    }

    @Override
    public void onAppStartAllFailed() {
        //all providers failed to load
    }

    @Override
    public void onAppStartReady(boolean isForce) {
        //called when wams is ready & app should start
    }

    @Override
    public void onBackPressed() {

        //showInterstitial returns true if it has been shown; otherwise finish right away
        if(WAMS.getInstance().showInterstitial(this,getString(R.string.Back),this))
        {
            return;
        }
        else {
            finish();
        }

    }

    @Override
    public void onInterstitialClose(String placementID) {
        // Only the Back placement closes the screen, and other placements leave it open. This is
        // the deferred finish for the case where onBackPressed showed an interstitial.
        if(placementID.equalsIgnoreCase(getString(R.string.Back)))
        {
            finish();
        }
    }

    /*endregion WAMS -----------------------------------------------------------------------------------------------------------------------------*/
}
