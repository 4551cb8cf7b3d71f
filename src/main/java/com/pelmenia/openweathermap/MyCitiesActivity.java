/*
 * Shows the user's saved cities in a vertical list and lets the user open settings, search for a
 * city to add, open one city's weather, or refresh every saved city. Adding a city is a two-step
 * exchange: the search screen's result reaches onActivityResult, which sets requestFromOnResult
 * and asks MyWeatherHelper for weather, and ResultReceived then copies the helper's current
 * weather into a new MyCity, inserts it into CitiesDB and reloads the adapter. Refreshing is a
 * chain of requests, one city at a time: each ResultReceivedMultipleCities call updates the city
 * at currentCity, advances the index and requests the next city. Back navigation may first show an
 * interstitial, and the screen finishes once it closes.
 */
package com.pelmenia.openweathermap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmenia.openweathermap.adapters.MyCitiesAdapter;
import com.pelmenia.openweathermap.dialogs.ProgressDialog;
import com.pelmenia.openweathermap.helper.CitiesDB;
import com.pelmenia.openweathermap.helper.MyCity;
import com.pelmenia.openweathermap.helper.MyWeatherHelper;
import com.pelmenia.openweathermap.interfaces.MyWeatherHelperListener;
import com.pelmenia.openweathermap.interfaces.RecyclerClickListener;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.util.ArrayList;

public class MyCitiesActivity extends WAMSActivity implements
        View.OnClickListener,
        RecyclerClickListener,
        MyWeatherHelperListener {

    /**
     * Owns the displayed list; its GetMyCities supplies the cities for both the refresh chain and
     * the row clicks.
     */
    MyCitiesAdapter myCitiesAdapter;
    ImageView       imgSettings,imgRefresh,imgAddCity,imgBack;
    /**
     * Set only after a search result arrives, and ResultReceived inserts a city only while it is
     * true.
     */
    boolean         requestFromOnResult = false;
    RelativeLayout  BannerHolder;

    //adapter data
    private int currentCity      = 0;
    /**
     * Snapshot of the adapter's list taken when refresh is tapped; ResultReceivedMultipleCities
     * reads and changes its entries by the index currentCity, which starts at 0 for each refresh.
     */
    private ArrayList<MyCity> mMyCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cities);

        RecyclerView mRecyclerView = findViewById(R.id.recyclerMyCities);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Rows are laid out top to bottom.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        myCitiesAdapter = new MyCitiesAdapter(this,this);
        mRecyclerView.setAdapter(myCitiesAdapter);

        imgSettings  = findViewById(R.id.imgSettings);
        imgSettings.setOnClickListener(this);
        imgRefresh   = findViewById(R.id.imgRefresh);
        imgRefresh.setOnClickListener(this);
        imgAddCity   = findViewById(R.id.imgAddCity);
        imgAddCity.setOnClickListener(this);
        imgBack      = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        BannerHolder = findViewById(R.id.BannerHolder);

        // setOnClickListener replaces the listener set on imgBack just above, so a back tap runs
        // this one; both paths call onBackPressed.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgSettings:
                Intent intentSettings = new Intent(this,SettingsActivity.class);
                // The same request code is checked in onActivityResult, which redraws the list
                // when settings return.
                startActivityForResult(intentSettings,123546);
                break;
            case R.id.imgRefresh:
                //Only request new data if the helper allows a manual update now
                mMyCities = myCitiesAdapter.GetMyCities();
                // An empty list skips the refresh entirely, with no request and no dialog.
                if (mMyCities.size()>0) {
                    if (MyWeatherHelper.getMyWeatherHelper().TimeForUpdateManual(this)) {
                        // The chain restarts at the first city; the city ID is stored as a string
                        // and parsed here, so a non-numeric ID throws NumberFormatException.
                        currentCity = 0;
                        MyWeatherHelper.getMyWeatherHelper().RequestCurrentWeather(MyCitiesActivity.this,MyCitiesActivity.this,Integer.parseInt(mMyCities.get(currentCity).getCityID()),true);
                    }else
                    {
                        // When the helper refuses a manual update, a cancelable dialog is shown
                        // for 500 ms as feedback, and no request is sent.
                        final ProgressDialog mProgressDialog = new ProgressDialog(this);
                        mProgressDialog.setCancelable(true);
                        mProgressDialog.setMessage("Getting data, please wait...");
                        mProgressDialog.show();

                        Handler mHandler = new Handler();
                        // The Handler belongs to the main thread's looper, so this Runnable
                        // already runs on the UI thread and runOnUiThread executes the dismiss at
                        // once.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyCitiesActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            mProgressDialog.dismiss();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        },500);
                    }
                }
                break;
            case R.id.imgAddCity:
                Intent intentSearchCity = new Intent(this,SearchCityActivity.class);
                // A result for this code is handled in onActivityResult and adds the chosen city.
                startActivityForResult(intentSearchCity,987456);
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        // The pair (null, -1) is treated as a back request; any non-null view opens the weather
        // screen for that row, and a null view with another position does nothing.
        if (view == null && position == -1) {
            onBackPressed();
        }
        else if (view!=null){
            Intent intentWeather = new Intent(this, WeatherActivity.class);
            // The row's string ID is parsed to int for the "cityID" extra; returning with code
            // 85246 makes onActivityResult reload the list.
            intentWeather.putExtra("cityID", Integer.parseInt(myCitiesAdapter.GetMyCities().get(position).getCityID()));
            startActivityForResult(intentWeather,85246);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK adds a city, so a cancelled search changes nothing; each extra falls back
        // to -1 or false if it is absent.
        if (requestCode == 987456 && resultCode == RESULT_OK){
            //add this city from search results
            double lat         = data.getDoubleExtra("CITY_LATITUDE",-1);
            double lon         = data.getDoubleExtra("CITY_LONGITUDE",-1);
            int    ID          = data.getIntExtra("CITY_ID",-1);
            // The search screen sends true after a pick from its list and false with a GPS fix,
            // where CITY_ID is -1.
            boolean useCityID  = data.getBooleanExtra("USE_CITY_ID",false);

            // The flag must be set before the request so that ResultReceived recognizes the answer
            // as a new city to insert.
            requestFromOnResult = true;
            MyWeatherHelper.getMyWeatherHelper().RequestWeather(this,this,lat,lon,ID,useCityID,true);
        }else if (requestCode == 123546){
            //settings activity finished >> refresh the list
            myCitiesAdapter.notifyDataSetChanged();
        }else if (requestCode == 85246){
            //returned from weather activity >> reload the list
            myCitiesAdapter.RefreshAdapter();
        }
    }

    @Override
    public void ResultReceived(boolean newResult) {
        // newResult is ignored; only the flag decides whether the city is stored.
        if (requestFromOnResult) {
            CitiesDB mCitiesDB = new CitiesDB(this);
            MyCity myCity      = new MyCity();

            myCity.setCityID(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityID());
            myCity.setCityName(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityName());
            myCity.setLatitude(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCoord().getLatitude());
            myCity.setLongitude(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCoord().getLongitude());
            myCity.setTemperature(String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperature()));
            // Description and icon come from the first entry of the weather list, so an empty list
            // would throw IndexOutOfBoundsException.
            myCity.setDescription(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain());
            myCity.setImage(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getIconFormatted());
            myCity.setSunrise(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted());
            myCity.setSunset(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted());
            // Unlike the refresh path, this also stores the UV index from the helper's GetUvi.
            myCity.setUvIndex(MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted());
            myCity.setHumidity(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted());
            myCity.setPressure(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressure());
            myCity.setWindSpeed(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeed());
            myCity.setWindDeg(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg());

            //add all info to the database
            mCitiesDB.InsertCityToDatabase(myCity);
            // The database helper is opened for this one insert and closed right after it.
            mCitiesDB.CloseDatabase();

            myCitiesAdapter.RefreshAdapter();
        }
    }

    @Override
    public void ResultReceivedMultipleCities() {
        Log.e( "WIDGET" ,  "ResultReceivedMultipleCities" );

        // The entry is changed in place, so the snapshot and the object passed to UpdateCity are
        // the same city.
        MyCity myCity = mMyCities.get(currentCity);

        myCity.setCityID(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityID());
        myCity.setCityName(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityName());
        myCity.setLatitude(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCoord().getLatitude());
        myCity.setLongitude(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCoord().getLongitude());
        myCity.setTemperature(String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperature()));
        myCity.setDescription(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain());
        myCity.setImage(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getIconFormatted());
        myCity.setSunrise(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted());
        myCity.setSunset(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted());
        myCity.setHumidity(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted());
        myCity.setPressure(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressure());
        myCity.setWindSpeed(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeed());
        myCity.setWindDeg(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg());

        CitiesDB mCitiesDB = new CitiesDB(this);
        mCitiesDB.UpdateCity(myCity);
        mCitiesDB.CloseDatabase();

        // With 3 cities: refresh requests index 0; answers move the index to 1 and 2, and after
        // the third answer currentCity is 3, equal to the size, so the adapter reloads instead of
        // sending another request.
        currentCity++;
        if (currentCity < mMyCities.size()){
            MyWeatherHelper.getMyWeatherHelper().RequestCurrentWeather(MyCitiesActivity.this,MyCitiesActivity.this,Integer.parseInt(mMyCities.get(currentCity).getCityID()),true);
        }else{
            myCitiesAdapter.RefreshAdapter();
        }
    }

    @Override
    public void onWAMSBannerReady(String msg) {
        // Existing children are cleared first, so the holder keeps at most one banner.
        View banner = WAMS.getInstance().addBanner(this,getString(R.string.Banner));
        if (banner!=null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }
    }

    @Override
    public void onAppStartLoaded(int i, ProviderManager providerManager) {

    }

    @Override
    public void onAppStartAllFailed() {

    }

    @Override
    public void onAppStartReady(boolean b) {

    }

    @Override
    public void onBackPressed() {
        // When no interstitial is shown the screen finishes now; otherwise finishing waits for
        // onInterstitialClose with the same Back key.
        if (!WAMS.getInstance().showInterstitial(this,getString(R.string.Back),this))
            finish();
    }

    @Override
    public void onInterstitialClose(String s) {
        // Only a close event whose key matches R.string.Back, ignoring case, finishes the screen.
        if (s.equalsIgnoreCase(getString(R.string.Back)))
            finish();
    }
}
