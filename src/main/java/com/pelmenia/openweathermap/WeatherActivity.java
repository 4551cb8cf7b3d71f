/*
 * Shows the weather for one city: current conditions, an animated icon and a vertical list of
 * forecast rows. onCreate binds the views, takes the city id from the "cityID" extra or the
 * "CITY_ID" preference, looks up that city's coordinates in CitiesDB and calls RefreshWeather.
 * RefreshWeather uses connectivity and the "ONLY_WIFI" preference to choose between a request
 * through the MyWeatherHelper singleton and a local redraw. A request answers through
 * ResultReceived, which fills the screen from the helper's cache and writes the new values back to
 * the city row. The screen is filled either from that cache or from the stored row, and the fields
 * cityID, latitude and longitude plus the "MY_PREF" preferences are shared by every path.
 */
package com.pelmenia.openweathermap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmenia.openweathermap.adapters.WeatherDaysAdapter;
import com.pelmenia.openweathermap.dialogs.ProgressDialog;
import com.pelmenia.openweathermap.helper.CitiesDB;
import com.pelmenia.openweathermap.helper.MyCity;
import com.pelmenia.openweathermap.helper.MyWeatherHelper;
import com.pelmenia.openweathermap.helper.NetworkUtil;
import com.pelmenia.openweathermap.helper.WeatherAdapterItem;
import com.pelmenia.openweathermap.interfaces.MyWeatherHelperListener;
import com.pelmenia.openweathermap.weather.List;
import com.pelmenia.openweathermap.weather.Weather;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.util.ArrayList;

/**
 * Serves as click listener for its own image buttons and as the listener that MyWeatherHelper
 * calls back when a request finishes.
 */
public class WeatherActivity extends WAMSActivity implements View.OnClickListener, MyWeatherHelperListener 
{
    TextView txtTemperature, txtNameAndCountry, txtWeatherDescriptionSmall, txtWeatherDescriptionBig, txtSunrise, txtSunset, txtUvi, txtPressure, txtWind, txtHumidity, txtTemperatureUnit;
    ImageView imgWindArrow, imgSettings, imgRefresh, imgBack, imgWeatherIcon;
    RelativeLayout BannerHolder;
    RecyclerView mRecyclerView;
    WeatherDaysAdapter weatherDaysAdapter;
    /**
     * After onCreate this holds the extra, or else the stored default. A value of 0 means no city
     * is chosen, and SendRequest then only shows a toast.
     */
    int cityID;
    /**
     * Both stay at 0.0 when no stored city matches cityID, and they are passed unchanged to
     * RequestWeather.
     */
    double longitude, latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        // Reset before the city lookup so that an unmatched id leaves the coordinates at 0.0, 0.0
        // rather than at earlier values.
        latitude = longitude = 0.0;

        // One Typeface is loaded from assets, from a path held in a string resource, and shared by
        // every text view below.
        Typeface typeface = Typeface.createFromAsset(getAssets(),  getString(R.string.font_name_interface));
        
        TextView txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(typeface);
        
        BannerHolder = findViewById(R.id.BannerHolder);
        
        txtTemperature = findViewById(R.id.txtTemperature);
        txtTemperature.setTypeface(typeface);

        txtNameAndCountry = findViewById(R.id.txtNameAndCountry);
        txtNameAndCountry.setTypeface(typeface);

        txtWeatherDescriptionSmall = findViewById(R.id.txtWeatherDescriptionSmall);
        txtWeatherDescriptionSmall.setTypeface(typeface);

        txtWeatherDescriptionBig = findViewById(R.id.txtWeatherDescriptionBig);
        txtWeatherDescriptionBig.setTypeface(typeface);

        txtSunrise = findViewById(R.id.txtSunrise);
        txtSunrise.setTypeface(typeface);

        txtUvi = findViewById(R.id.txtUvi);
        txtUvi.setTypeface(typeface);

        txtSunset = findViewById(R.id.txtSunset);
        txtSunset.setTypeface(typeface);

        txtPressure = findViewById(R.id.txtPressure);
        txtPressure.setTypeface(typeface);

        txtWind = findViewById(R.id.txtWind);
        txtWind.setTypeface(typeface);

        txtHumidity = findViewById(R.id.txtHumidity);
        txtHumidity.setTypeface(typeface);

        txtTemperatureUnit = findViewById(R.id.txtTemperatureUnit);
        txtTemperatureUnit.setTypeface(typeface);

        // A "TEMPERATURE_VALUE" of 0 selects the Celsius label and any other value selects
        // Fahrenheit. Both populate methods repeat this check, so the label follows a change made
        // in settings.
        SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        int temperatureUnit = pref.getInt("TEMPERATURE_VALUE", 0);
        if(temperatureUnit == 0)
        {
            txtTemperatureUnit.setText(getString(R.string.unit_celsius));
        }
        else
        {
            txtTemperatureUnit.setText(getString(R.string.unit_fahrenheit));
        }

        imgWindArrow = findViewById(R.id.imgWindArrow);

        imgSettings = findViewById(R.id.imgSettings);
        imgSettings.setOnClickListener(this);

        imgRefresh = findViewById(R.id.imgRefresh);
        imgRefresh.setOnClickListener(this);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        imgWeatherIcon = findViewById(R.id.imgWeatherIcon);
        
        // The adapter starts empty. SetAdapterDataFromWeatherHelper later replaces it with one
        // that holds the forecast rows.
        mRecyclerView = findViewById(R.id.recyclerWeatherDays);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        weatherDaysAdapter = new WeatherDaysAdapter(this);
        mRecyclerView.setAdapter(weatherDaysAdapter);
        
        // -1 marks a missing extra. Only then is "CITY_ID" read, and its default of 0 means no
        // city.
        cityID = getIntent().getIntExtra("cityID", -1);
        if(cityID == -1)
        {
            SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF", MODE_PRIVATE);
            cityID = sharedPreferences.getInt("CITY_ID", 0);
        }

        // All cities are loaded and the database closed before the scan. Stored ids are strings,
        // so each one goes through Integer.parseInt, which throws NumberFormatException on a
        // non-numeric id.
        CitiesDB citiesDB = new CitiesDB(this);
        ArrayList<MyCity> mMyCities = citiesDB.GetAllCities();
        citiesDB.CloseDatabase();
        for( MyCity city : mMyCities )
        {
            if ( Integer.parseInt(city.getCityID()) == cityID )
            {
                latitude = Double.parseDouble(city.getLatitude());
                longitude = Double.parseDouble(city.getLongitude());
                break;
            }
        }

        // Runs the same network-or-local decision that the refresh button uses later.
        RefreshWeather(cityID);
            
    }

    /**
     * Wi-Fi leads to SendRequest. Mobile data with "ONLY_WIFI" set reads locally with toast id 1.
     * Mobile data without it sends the request. No connection reads locally with toast id 0.
     */
    private void RefreshWeather(int cityID)
    {
        int CONNECTIVITY_STATUS = NetworkUtil.getConnectivityStatus(this);
        if(CONNECTIVITY_STATUS == NetworkUtil.TYPE_WIFI || CONNECTIVITY_STATUS == NetworkUtil.TYPE_MOBILE)
        {
            SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
            Boolean onlyWiFi = pref.getBoolean("ONLY_WIFI", false);
            if(onlyWiFi)
            {
                if (CONNECTIVITY_STATUS == NetworkUtil.TYPE_WIFI)
                {
                    SendRequest(cityID);
                }
                else
                {
                    ReadDataLocal(cityID, 1);
                }
            }
            else
            {
                SendRequest(cityID);
            }
        }
        else
        {
            ReadDataLocal(cityID, 0);
        }
        // The flag is cleared only after the branch above has run, so SendRequest in this same
        // call still sees the old value. SendRequest reads it with a default of true, so a flag
        // that was never written forces a request.
        SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        pref.edit().putBoolean("DEFAULT_CITY_CHANGED", false).apply();
    }

    private void SendRequest(final int cityID)
    {
        // A request is made when the manual update check says so, when any of the three cached
        // parts is missing, or when the default city has changed. Otherwise the cache is reused if
        // it holds this city.
        if (MyWeatherHelper.getMyWeatherHelper().TimeForUpdateManual(this) || MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() == null || MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() == null || MyWeatherHelper.getMyWeatherHelper().GetUvi() == null || getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("DEFAULT_CITY_CHANGED", true))
        {
            // 0 is the preference default, so it means no default city has been set.
            if (cityID != 0)
            {
                // This activity is passed as both the context and the listener, so the answer
                // arrives in ResultReceived.
                MyWeatherHelper.getMyWeatherHelper().RequestWeather(WeatherActivity.this, this, latitude,longitude, cityID, true, true);
            }
            else
            {
                Toast.makeText(this, "No default city selected!", Toast.LENGTH_SHORT).show();

            }
        }
        else
        {
            Log.e("WIDGET","cityID: " + cityID);
            // If the cached current weather belongs to another city, this branch is skipped and
            // control falls through to the request below.
            if (Integer.parseInt(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityID()) == cityID)
            {
                // The dialog is only visual feedback. The data are filled synchronously below, and
                // the posted runnable dismisses the dialog after 500 ms.
                final ProgressDialog mProgressDialog = new ProgressDialog(WeatherActivity.this);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setMessage("Getting data, please wait...");
                mProgressDialog.show();
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Any exception from dismiss is printed rather than passed on.
                                try
                                {
                                    mProgressDialog.dismiss();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, 500);
                // The return keeps a cache hit from also sending the request below.
                PopulateDataFromMyWeatherHelper();
                return;
            }
            MyWeatherHelper.getMyWeatherHelper().RequestWeather(WeatherActivity.this, this,latitude,longitude, cityID, true, true);
        }
    }

    /**
     * id picks the toast text. 0 means there is no connection at all. 1 means only mobile data is
     * available while "ONLY_WIFI" is set. The cache is preferred when all three parts are present
     * and belong to this city, and the database is used otherwise.
     */
    private void ReadDataLocal(int cityID, int id)
    {
        // Because || stops at the first true test, parseInt on the cached city id runs only when
        // the cached current weather is non-null. This is the same test that onActivityResult
        // uses.
        if (MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() == null || MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() == null || MyWeatherHelper.getMyWeatherHelper().GetUvi() == null || Integer.parseInt(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityID()) != cityID)
        {
            PopulateDataFromDatabase(cityID);
        }
        else
        {
            PopulateDataFromMyWeatherHelper();
        }

        if(id ==0)
        {
            Toast.makeText(this, "Please, enable internet connection for full weather prognosis!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "Please, enable WiFi for full weather prognosis!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Settings opens with request code 987654, which onActivityResult matches. Refresh runs
        // the full decision again, so it may still end in a cache hit rather than a network call.
        switch (v.getId())
        {
            case R.id.imgSettings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivityForResult(intent, 987654);
                break;

            case R.id.imgRefresh:
                RefreshWeather(cityID);
                break;

            case R.id.imgBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void ResultReceived(boolean newResult) 
    {
        // A false result is ignored. A true result redraws from the cache and then copies current
        // weather and UV values into a MyCity row, which later lets PopulateDataFromDatabase show
        // them offline.
        if(newResult)
        {
            Log.e("WeatherActivity","NewResultReceived");
            PopulateDataFromMyWeatherHelper();
            MyCity currentCity = new MyCity();
            currentCity.setCityID(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityID());
            currentCity.setCityName(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityName());
            currentCity.setLatitude(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCoord().getLatitude());
            currentCity.setLongitude(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCoord().getLongitude());
            currentCity.setTemperature(String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperature()));
            // The first weather entry supplies both the stored description (its main text) and the
            // stored image name.
            currentCity.setDescription(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain());
            currentCity.setImage(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getIconFormatted());
            currentCity.setSunrise(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted());
            currentCity.setSunset(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted());
            currentCity.setUvIndex(MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted());
            currentCity.setHumidity(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted());
            currentCity.setPressure(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressure());
            currentCity.setWindSpeed(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeed());
            currentCity.setWindDeg(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg());
            CitiesDB citiesDB = new CitiesDB(this);
            citiesDB.UpdateCity(currentCity);
            citiesDB.CloseDatabase();
        }
    }

    /**
     * Results for several cities are not used on this screen.
     */
    @Override
    public  void ResultReceivedMultipleCities()
    {
        
    }

    /**
     * Reads everything from the singleton's cache. Callers must make sure the current weather, the
     * five-day forecast and the UV value are all non-null, or a NullPointerException follows.
     */
    private void PopulateDataFromMyWeatherHelper()//cache
    {
        Log.e("WeatherActivity","PopulateDataFromMyWeatherHelper");
        txtTemperature.setText(String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(WeatherActivity.this)));
        SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        int temperatureUnit = pref.getInt("TEMPERATURE_VALUE", 0);
        if(temperatureUnit == 0)
        {
            txtTemperatureUnit.setText(getString(R.string.unit_celsius));
        }
        else
        {
            txtTemperatureUnit.setText(getString(R.string.unit_fahrenheit));
        }

        // Name and country come from the forecast's city, not from the current weather.
        txtNameAndCountry.setText(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated());
        txtWeatherDescriptionBig.setText(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getDescription());
        txtWeatherDescriptionSmall.setText(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain());

        txtSunrise.setText(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted());
        txtSunset.setText(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted());
        txtUvi.setText(MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted());

        txtPressure.setText(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressureFormatted(WeatherActivity.this));
        txtWind.setText(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeedFormatted(WeatherActivity.this));
        try
        {
            // The wind direction string is parsed as degrees of rotation. If parsing fails, the
            // arrow keeps its earlier rotation.
            imgWindArrow.setRotation(Float.parseFloat(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        txtHumidity.setText(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted());

        // The old background is cleared before the new animation is attached.
        imgWeatherIcon.setBackground(null);
        final AnimationDrawable animationDrawable = new AnimationDrawable();
        // Resource names are the icon prefix plus "_0" to "_5". The six drawables must exist, and
        // each frame lasts a fixed 100 ms.
        animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getIconFormattedForAnimation() + "_0", "drawable", getPackageName())), 100);
        animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getIconFormattedForAnimation() + "_1", "drawable", getPackageName())), 100);
        animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getIconFormattedForAnimation() + "_2", "drawable", getPackageName())), 100);
        animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getIconFormattedForAnimation() + "_3", "drawable", getPackageName())), 100);
        animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getIconFormattedForAnimation() + "_4", "drawable", getPackageName())), 100);
        animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getIconFormattedForAnimation() + "_5", "drawable", getPackageName())), 100);
        
        // Not one-shot, so the six frames loop for as long as the view is shown.
        animationDrawable.setOneShot(false);
        imgWeatherIcon.setBackground(animationDrawable);
        animationDrawable.start();
        
        // This must come after txtTemperature is set, because SetAdapterDataFromWeatherHelper
        // parses that text back.
        SetAdapterDataFromWeatherHelper();
    }

    /**
     * i moves in step with the for-each loop, so myCities.get(i) is the matched city. If no city
     * matches or the list is empty, the views keep their earlier contents.
     */
    private void PopulateDataFromDatabase(int cityID)//local
    {
        Log.e("WeatherActivity","PopulateDataFromDatabase");
        CitiesDB citiesDB = new CitiesDB(this);
        ArrayList<MyCity> myCities = citiesDB.GetAllCities();
        citiesDB.CloseDatabase();
        int i = 0;
        if (myCities != null && myCities.size() > 0)
        {
            for( MyCity city : myCities )
            {
                if ( Integer.parseInt(city.getCityID()) == cityID )
                {
                    txtTemperature.setText(myCities.get(i).getTemperatureFormatted(WeatherActivity.this));
                    SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                    int temperatureUnit = pref.getInt("TEMPERATURE_VALUE", 0);
                    if(temperatureUnit == 0)
                    {
                        txtTemperatureUnit.setText(getString(R.string.unit_celsius));
                    }
                    else
                    {
                        txtTemperatureUnit.setText(getString(R.string.unit_fahrenheit));
                    }
                    txtNameAndCountry.setText(myCities.get(i).getCityName());
                    txtWeatherDescriptionBig.setText(myCities.get(i).getDescription());
                    // The stored row holds a single description, so it goes to the big field and
                    // the small one is blanked.
                    txtWeatherDescriptionSmall.setText("");

                    txtSunrise.setText(myCities.get(i).getSunrise());
                    txtSunset.setText(myCities.get(i).getSunset());
                    txtUvi.setText(myCities.get(i).getUvIndex());

                    txtPressure.setText(myCities.get(i).getPressureFormatted(WeatherActivity.this));
                    txtHumidity.setText(myCities.get(i).getHumidity());
                    txtWind.setText(myCities.get(i).getWindSpeedFormatted(WeatherActivity.this));


                    imgWeatherIcon.setBackground(null);
                    AnimationDrawable animationDrawable = new AnimationDrawable();
                    // Drops the last two characters of the stored image name, which ResultReceived
                    // wrote from getIconFormatted, to get the animation prefix. Frame length here
                    // is R.string.animation_speed parsed as an int, not the fixed 100 ms of the
                    // cache path.
                    animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(myCities.get(i).getImage().substring(0, myCities.get(i).getImage().length()-2) + "_0", "drawable", getPackageName())), Integer.parseInt(getString(R.string.animation_speed)));
                    animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(myCities.get(i).getImage().substring(0, myCities.get(i).getImage().length()-2) + "_1", "drawable", getPackageName())), Integer.parseInt(getString(R.string.animation_speed)));
                    animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(myCities.get(i).getImage().substring(0, myCities.get(i).getImage().length()-2) + "_2", "drawable", getPackageName())), Integer.parseInt(getString(R.string.animation_speed)));
                    animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(myCities.get(i).getImage().substring(0, myCities.get(i).getImage().length()-2) + "_3", "drawable", getPackageName())), Integer.parseInt(getString(R.string.animation_speed)));
                    animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(myCities.get(i).getImage().substring(0, myCities.get(i).getImage().length()-2) + "_4", "drawable", getPackageName())), Integer.parseInt(getString(R.string.animation_speed)));
                    animationDrawable.addFrame(ContextCompat.getDrawable(this, getResources().getIdentifier(myCities.get(i).getImage().substring(0, myCities.get(i).getImage().length()-2) + "_5", "drawable", getPackageName())), Integer.parseInt(getString(R.string.animation_speed)));
                    animationDrawable.setOneShot(false);
                    imgWeatherIcon.setBackground(animationDrawable);
                    animationDrawable.start();

                    try
                    {
                        // Parse failures of the stored wind degrees are printed, and the arrow
                        // keeps its earlier rotation.
                        imgWindArrow.setRotation(Float.parseFloat(myCities.get(i).getWindDeg()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Stops at the first match, so a duplicated id shows only its first row.
                    break;
                }
                i++;
            }
        }
    }

    private void SetAdapterDataFromWeatherHelper()
    {
        // The rows are rebuilt with the current units, so a unit change reaches them too.
        MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().InitWeatherAdapterItems(this);
        // The first row takes its icon from the first forecast entry.
        MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).setIcon(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getWeathers().get(0).getIconFormatted());
        // The first row's temperature comes from parsing the big temperature text, so it matches
        // the display. The text must be a plain integer for Integer.parseInt to succeed.
        MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).setTemperature(Integer.parseInt(txtTemperature.getText().toString()));
        // A new adapter is built on each call instead of updating the old one.
        weatherDaysAdapter = new WeatherDaysAdapter(this);
        weatherDaysAdapter.SetWeatherItems(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems());
        mRecyclerView.setAdapter(weatherDaysAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws from the existing data without a new request, so a unit change in settings shows
        // up at once. It reads the database when any cached part is missing or holds another city.
        if(requestCode == 987654)
        {
            if (MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather() == null || MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather() == null || MyWeatherHelper.getMyWeatherHelper().GetUvi() == null || Integer.parseInt(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityID()) != cityID)
            {
                PopulateDataFromDatabase(cityID);
            }
            else
            {
                PopulateDataFromMyWeatherHelper();
            }
        }
    }

    @Override
    public void onWAMSBannerReady(String placementAlias)
    {
        // placementAlias is ignored, and the banner is always requested for the R.string.Banner
        // placement.
        View banner = WAMS.getInstance().addBanner(WeatherActivity.this, getString(R.string.Banner));
        if(banner != null)
        {
            // Earlier children are removed so that repeated callbacks leave only one banner in the
            // holder.
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }
    }

    /**
     * No action is taken on app-start events on this screen.
     */
    @Override
    public void onAppStartLoaded(int mediationRequestStatus, ProviderManager myProviders)
    {

    }

    @Override
    public void onAppStartAllFailed()
    {

    }

    @Override
    public void onAppStartReady(boolean currentValue)
    {

    }

    @Override
    public void onBackPressed()
    {
        // Finishes at once only when showInterstitial returns false. Otherwise finishing waits for
        // onInterstitialClose.
        if(!WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this))
        {
            finish();
        }
    }

    @Override
    public void onInterstitialClose(String placementAlias)
    {
        // Only the Back placement closes the activity, and the alias is compared without regard to
        // case. Closing other placements leaves the screen open.
        if(placementAlias.equalsIgnoreCase(getString(R.string.Back)))
        {
            finish();
        }
    }
}
