/*
 * Shows a settings screen whose buttons and checkboxes read and write values in the private
 * "MY_PREF" shared-preferences file, and also hosts banner and native ads supplied through WAMS.
 * onCreate binds the views, loads the checkbox states, configures the shared image loader, then
 * calls SetSelected to label the buttons from the stored values. A refresh-rate or unit button
 * records which setting is being edited in the type field and opens a SelectDialog with this
 * activity as its callback. onDialogItemClick maps the chosen dialog button and that remembered
 * type to a stored integer, then refreshes the labels. Leaving goes through onBackPressed, which
 * may first show an interstitial, and restarts widget updates when the service flag is set.
 */
package com.pelmenia.openweathermap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelmenia.openweathermap.dialogs.SelectDialog;
import com.pelmenia.openweathermap.helper.UpdateWidgetHandler;
import com.pelmenia.openweathermap.interfaces.OnDialogClickInterface;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends WAMSActivity implements View.OnClickListener, OnDialogClickInterface
{
    /**
     * SetSelected rewrites the text of the last four buttons from stored values; those four open
     * SelectDialog, while the theme button opens another screen.
     */
    Button btnWidgetTheme, btnRefreshRate, btnTemperature, btnWindSpeed, btnPressure;
    /**
     * Each checkbox's state is saved as soon as it is clicked, not when the screen closes.
     */
    CheckBox cbxOnlyWiFi, cbxAllowInRoaming;
    /**
     * Which setting the open SelectDialog edits: 1 refresh rate, 2 temperature, 3 wind speed, 4
     * pressure. It is set before the dialog shows and read when onDialogItemClick fires, so the
     * two must stay paired.
     */
    int type = 1;
    /**
     * Latest native ad from WAMS. It stays null until onWAMSNativeReady runs, and while it is null
     * onResume hides the ad holder.
     */
    NativeAd nativeAd;
    private RelativeLayout NativeHolder;
    ImageLoader imageLoader;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // One typeface from assets is applied to every label and button below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_interface));

        TextView txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(typeface);

        TextView txtOnlyWiFi = findViewById(R.id.txtOnlyWiFi);
        txtOnlyWiFi.setTypeface(typeface);

        TextView txtAllowInRoaming = findViewById(R.id.txtAllowInRoaming);
        txtAllowInRoaming.setTypeface(typeface);

        TextView txtRefresh = findViewById(R.id.txtRefresh);
        txtRefresh.setTypeface(typeface);

        TextView txtTemperature = findViewById(R.id.txtTemperature);
        txtTemperature.setTypeface(typeface);

        TextView txtWindSpeed = findViewById(R.id.txtWindSpeed);
        txtWindSpeed.setTypeface(typeface);

        TextView txtPressure = findViewById(R.id.txtPressure);
        txtPressure.setTypeface(typeface);

        btnWidgetTheme = findViewById(R.id.btnWidgetTheme);
        btnWidgetTheme.setTypeface(typeface);
        btnWidgetTheme.setOnClickListener(this);

        btnRefreshRate = findViewById(R.id.btnRefreshRate);
        btnRefreshRate.setTypeface(typeface);
        btnRefreshRate.setOnClickListener(this);

        btnTemperature = findViewById(R.id.btnTemperature);
        btnTemperature.setTypeface(typeface);
        btnTemperature.setOnClickListener(this);

        btnWindSpeed = findViewById(R.id.btnWindSpeed);
        btnWindSpeed.setTypeface(typeface);
        btnWindSpeed.setOnClickListener(this);

        btnPressure = findViewById(R.id.btnPressure);
        btnPressure.setTypeface(typeface);
        btnPressure.setOnClickListener(this);

        cbxOnlyWiFi = findViewById(R.id.cbxOnlyWiFi);
        cbxOnlyWiFi.setOnClickListener(this);
        // A missing key reads as false, so on a first run the box shows unchecked.
        cbxOnlyWiFi.setChecked(getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("ONLY_WIFI", false));

        cbxAllowInRoaming = findViewById(R.id.cbxAllowInRoaming);
        cbxAllowInRoaming.setOnClickListener(this);
        // Reads the "ALLOW_IN_REAMING" key; onClick saves under the same spelling, so the two must
        // change together.
        cbxAllowInRoaming.setChecked(getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("ALLOW_IN_REAMING", false));

        NativeHolder = findViewById(R.id.relativeNativeHolder);

        BannerHolder  = findViewById(R.id.BannerHolder);

        // The image loader must be ready before createNativeAd displays an icon. SetSelected needs
        // the buttons found above, so it runs after them.
        initImageLoader();
        SetSelected();

        // The back arrow goes through onBackPressed, so the interstitial and widget-restart logic
        // apply to it as well.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //image loader for such shit
    private void initImageLoader(){
        // Images are cached on disc, stretched to fit their view exactly, and decoded as
        // ARGB_8888, which uses 4 bytes per pixel.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();
        // getInstance returns the process-wide loader that createNativeAd uses later.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnWidgetTheme:
                startActivity(new Intent(this, WidgetThemeActivity.class));
                break;
            case R.id.btnRefreshRate:
            {
                // The field is set before the dialog is built, because onDialogItemClick reads it
                // again when an option is picked.
                type = 1;
                SelectDialog selectDialog = new SelectDialog(this, this, type);
                selectDialog.show();
                break;
            }
            case R.id.btnTemperature:
            {
                type = 2;
                SelectDialog selectDialog = new SelectDialog(this, this, type);
                selectDialog.show();
                break;
            }
            case R.id.btnWindSpeed:
            {
                type = 3;
                SelectDialog selectDialog = new SelectDialog(this, this, type);
                selectDialog.show();
                break;
            }
            case R.id.btnPressure:
            {
                type = 4;
                SelectDialog selectDialog = new SelectDialog(this, this, type);
                selectDialog.show();
                break;
            }
            // A checkbox has already toggled when its click listener runs, so isChecked gives the
            // new state. apply writes in the background without blocking the UI.
            case R.id.cbxOnlyWiFi:
            {
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("ONLY_WIFI", cbxOnlyWiFi.isChecked()).apply();
                break;
            }
            case R.id.cbxAllowInRoaming:
            {
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("ALLOW_IN_REAMING", cbxAllowInRoaming.isChecked()).apply();
                break;
            }
        }
    }

    @Override
    public void onDialogItemClick(int id) {
        // The result depends on both the dialog button and the remembered type. For example, the
        // Temperature button sets type 2, and picking the second option then stores
        // TEMPERATURE_VALUE 1, which SetSelected shows as ℉.
        switch (id)
        {
            case R.id.btnDialogFirst:
            {
                switch (type)
                {
                    case 1:
                    {
                        // For the refresh rate, the first to fifth options store 15, 30, 60, 90
                        // and 120 minutes.
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("REFRESH_RATE", 15).apply();
                        break;
                    }
                    case 2:
                    {
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("TEMPERATURE_VALUE", 0).apply();
                        break;
                    }
                    case 3:
                    {
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("WIND_SPEED_VALUE", 0).apply();
                        break;
                    }
                    case 4:
                    {
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("PRESSURE_VALUE", 0).apply();
                        break;
                    }
                }
                break;
            }
            case R.id.btnDialogSecond:
            {
                switch (type)
                {
                    case 1:
                    {
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("REFRESH_RATE", 30).apply();
                        break;
                    }
                    case 2:
                    {
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("TEMPERATURE_VALUE", 1).apply();
                        break;
                    }
                    case 3:
                    {
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("WIND_SPEED_VALUE", 1).apply();
                        break;
                    }
                    case 4:
                    {
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("PRESSURE_VALUE", 1).apply();
                        break;
                    }
                }
                break;
            }
            // The third to fifth options store something only when type is 1; for any other type
            // nothing is written and the labels are simply redrawn.
            case R.id.btnDialogThird:
            {
                switch (type)
                {
                    case 1:
                    {
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("REFRESH_RATE", 60).apply();
                        break;
                    }
                }
                break;
            }
            case R.id.btnDialogFourth:
            {
                switch (type)
                {
                    case 1:
                    {
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("REFRESH_RATE", 90).apply();
                        break;
                    }
                }
                break;
            }
            case R.id.btnDialogFifth:
            {
                switch (type)
                {
                    case 1:
                    {
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("REFRESH_RATE", 120).apply();
                        break;
                    }
                }
                break;
            }
        }
        // This runs for every id, including unmatched ones, so the labels always reflect the
        // stored preferences after a dialog click.
        SetSelected();
    }

    private void SetSelected()
    {
        // A missing key defaults to 15, the same as the first dialog option, so a fresh install
        // shows "15 minutes".
        String refresh_rate = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("REFRESH_RATE", 15) + " minutes";
        btnRefreshRate.setText(refresh_rate);


        int temperature = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0);

        // 0 means Celsius, and any other stored value shows Fahrenheit. Wind speed and pressure
        // below follow the same rule, with 0 as the first option.
        if(temperature == 0)
        {
            btnTemperature.setText("℃");
        }
        else
        {
            btnTemperature.setText("℉");
        }

        int wind_speed = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WIND_SPEED_VALUE", 0);
        if(wind_speed == 0)
        {
            btnWindSpeed.setText("m/s");
        }
        else
        {
            btnWindSpeed.setText("mph");
        }



        // 0 shows mBar, and any other value shows atm.
        int pressure = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("PRESSURE_VALUE", 0);
        if(pressure == 0)
        {
            btnPressure.setText("mBar");
        }
        else
        {
            btnPressure.setText("atm");
        }
    }


    @Override
    public void onBackPressed() {
        // When WAMS shows an interstitial for the Back action it returns true and this method
        // stops early. Finishing then happens in onInterstitialClose, which repeats the steps
        // below.
        if (WAMS.getInstance().showInterstitial(this,getString(R.string.Back),this)) {
            return;
        }

        // Widget updates restart only when "SERVICE_ENABLED" is true, presumably so that a changed
        // refresh rate or unit takes effect.
        if(getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SERVICE_ENABLED", false))
        {
            UpdateWidgetHandler.GetInstance().StartUpdate(this);
        }
        finish();
    }


    @Override
    public void onInterstitialClose(String ActionId) {
        // Only closing the Back interstitial finishes the screen; other action ids leave it open.
        if(ActionId.equalsIgnoreCase(getString(R.string.Back)))
        {
            if(getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SERVICE_ENABLED", false))
            {
                UpdateWidgetHandler.GetInstance().StartUpdate(this);
            }
            finish();
        }
    }

    /**
     * These callbacks do no work; the screen ignores app-start events.
     */
    @Override
    public void onAppStartLoaded(int providerType, ProviderManager providerManager) {
    }

    @Override
    public void onAppStartAllFailed() {
    }
    @Override
    public void onAppStartReady(boolean status){
    }




    @Override
    public void onWAMSBannerReady(String ActionId){
        // addBanner may return null, and the holder then keeps whatever it shows. Otherwise the
        // holder is cleared first, so repeated ready events do not stack banners.
        View view = WAMS.getInstance().addBanner(this,getString(R.string.Banner));
        if(view != null){
            BannerHolder.removeAllViews();
            BannerHolder.addView(view);
        }
    }

    /*
    *********************
    *   WAMSActivity    *
    *********************
    */

    @Override
    public void onWAMSNativeReady(String ActionId)
    {
        // The ad is kept in a field so that onResume can rebuild its view later.
        nativeAd = WAMS.getInstance().getNativeAd(this,getString(R.string.Native));
        createNativeAd(nativeAd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume rebuilds the ad view from the stored ad, or hides the holder if no ad has
        // arrived yet. The first resume after onCreate always sees null.
        createNativeAd(nativeAd);
    }


    // Shows the native ad in NativeHolder, or hides the holder when there is no ad
    private void createNativeAd(NativeAd ad)
    {
        if(ad != null && NativeHolder != null) {
            // The layout is inflated with no parent; it is attached to NativeHolder at the end.
            LayoutInflater adLayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            RelativeLayout main_view = (RelativeLayout) adLayoutInflater.inflate(R.layout.native_ad_main, null);

            ImageView nativeAdSetupIcon = main_view.findViewById(R.id.main_native_icon);
            // A failure to load the icon is logged and ignored, so the rest of the ad still shows.
            try {
                imageLoader.displayImage(ad.getAdIcon().getUrl(), nativeAdSetupIcon);
            }
            catch (Exception e){
                Log.e("NATIVE_TEST","Can not load ad icon for error: " + e.toString());
            }
            TextView nativeAdTitle = main_view.findViewById(R.id.main_native_title);
            String adTitle = ad.getAdTitle();
            // A title longer than 35 characters becomes its first 32 plus "...", so a 40-character
            // title ends at exactly 35.
            if(adTitle.length() > 35){
                adTitle = adTitle.substring(0, 32) + "...";
            }
            nativeAdTitle.setText(adTitle);

            TextView nativeAdBody = main_view.findViewById(R.id.main_native_cta_text);
            String adCTA = ad.getAdCallToAction();
            // The call-to-action text follows the same rule: over 25 characters it becomes its
            // first 22 plus "...", which is 25 characters.
            if(adCTA.length() > 25){
                adCTA = adCTA.substring(0, 22) + "...";
            }
            nativeAdBody.setText(adCTA);
            RelativeLayout nativeAdCallToAction = main_view.findViewById(R.id.main_native_cta_holder);

            // Only the icon and the call-to-action holder respond to clicks; the title text does
            // not.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdSetupIcon);
            clickableViews.add(nativeAdCallToAction);

            RelativeLayout nativeAdClick = main_view.findViewById(R.id.main_native_click);
            // Interaction is registered on the main_native_click container, with the two views
            // above as the click targets.
            ad.registerViewForInteraction(nativeAdClick, clickableViews);

            // The ad-choices view replaces whatever choise_holder held before.
            AdChoicesView nativeChoiseView = new AdChoicesView(this, ad, true);
            RelativeLayout chView = main_view.findViewById(R.id.choise_holder);
            if (nativeChoiseView != null) {
                chView.removeAllViews();
                chView.addView(nativeChoiseView);
            }


            // The holder is cleared before the view is added, so repeated calls from onResume and
            // onWAMSNativeReady show a single ad.
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(main_view);
        }
        else
        {
            if(NativeHolder != null) {
                // GONE removes the empty holder from the layout, so it takes up no space.
                NativeHolder.setVisibility(View.GONE);
            }
            Log.v("NATIVE_TEST", "object NOT received");
        }
    }

}
