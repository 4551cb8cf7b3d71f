/*
 * Lets the user pick a widget background theme and opacity with a live preview, and stores the
 * choice only when it is confirmed. The saved index and opacity are read from MY_PREF at start.
 * After that, onItemClicked and the SeekBar update the preview image, text colours and selectedBg
 * in place. The OK and back buttons set okPressed and then call onBackPressed. The save runs
 * either there or, if an interstitial is shown, in onInterstitialClose, and when SERVICE_ENABLED
 * is true it asks UpdateWidgetHandler to refresh the widget.
 */
package com.pelmenia.openweathermap;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmenia.openweathermap.adapters.WidgetThemeAdapter;
import com.pelmenia.openweathermap.helper.UpdateWidgetHandler;
import com.pelmenia.openweathermap.interfaces.RecyclerClickListener;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

public class WidgetThemeActivity extends WAMSActivity implements RecyclerClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_theme);

        BannerHolder = findViewById(R.id.BannerHolder);

        Typeface TfaceInterface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_interface));


        TextView txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(TfaceInterface);


        txtTemperature = findViewById(R.id.txtTemperature);
        txtTemperature.setTypeface(TfaceInterface);

        txtDeg = findViewById(R.id.txtDeg);
        txtDeg.setTypeface(TfaceInterface);


        // 0 means Celsius, anything else Fahrenheit
        final int temperatureMode = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0);
        if(temperatureMode == 0){
            txtDeg.setText(" ℃");
        }
        else{
            txtDeg.setText(" ℉");
        }


        // The activity is passed as both context and click listener, so taps in the grid reach
        // onItemClicked.
        final WidgetThemeAdapter widgetThemeAdapter = new WidgetThemeAdapter(this,this);

        RecyclerView mRecyclerView = findViewById(R.id.recyclerWidgetTheme);
        // Two-column grid: the span lookup below lets view type 0 items stretch across both
        // columns, while every other type takes one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 takes the full row
                switch (widgetThemeAdapter.getItemViewType(position)) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(widgetThemeAdapter);


        // Defaults to theme 0 when nothing was saved; the adapter is given the index so it can
        // mark the current choice.
        selectedBg = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SELECTED_BG",0);

        widgetThemeAdapter.setSelectedBackground(selectedBg);


        // The colour is looked up by name, e.g. index 3 resolves txt_widget_color_3. An unknown
        // name makes getIdentifier return 0, which getColor rejects, so each index needs a
        // matching colour and bg_thumb drawable.
        txtTemperature.setTextColor(ContextCompat.getColor(this,getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", getPackageName())));
        txtDeg.setTextColor(ContextCompat.getColor(this,getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", getPackageName())));




        // Opacity is stored as a float from 0 to 1 and defaults to fully opaque.
        final float alphaValue = getSharedPreferences("MY_PREF", MODE_PRIVATE).getFloat("BG_OPACITY", 1f);


        imgPreview = findViewById(R.id.imgWidgetBG);
        imgPreview.setImageResource(getResources().getIdentifier("bg_thumb_" + selectedBg, "drawable", getPackageName()));
        imgPreview.setAlpha(alphaValue);

        SeekBar seekBar=findViewById(R.id.seekBar);
        // The SeekBar works in percent: 0.75 becomes 75, and moving it back to 75 gives 0.75f. The
        // cast truncates, so 0.755 shows as 75.
        seekBar.setProgress((int)(alphaValue*100));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("SEEK VALUE","V: " + progress);
                // Dragging changes only the preview alpha, and that alpha is what gets saved on
                // OK, so the preview also holds the pending opacity.
                imgPreview.setAlpha((float)progress/100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back discards changes: with okPressed false, both exit paths skip the save.
                okPressed = false;
                onBackPressed();
            }
        });


        findViewById(R.id.imgOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okPressed = true;
                onBackPressed();
            }
        });




    }



    /**
     * Decides whether leaving the screen stores the choice. It starts false, so a system back
     * press without OK saves nothing.
     */
    private boolean okPressed = false;
    ImageView imgPreview;
    TextView txtTemperature;
    TextView txtDeg;
    /**
     * Theme index currently previewed; it is written to SELECTED_BG only on a confirmed exit.
     */
    private int selectedBg;

    @Override
    public void onItemClicked(View view, int position) {
        // The adapter position is used directly as the theme suffix, so positions must line up
        // with the bg_thumb_N and txt_widget_color_N resources and with the index given to
        // setSelectedBackground.
        imgPreview.setImageResource(getResources().getIdentifier("bg_thumb_" + position, "drawable", getPackageName()));
        txtTemperature.setTextColor(ContextCompat.getColor(this,getResources().getIdentifier("txt_widget_color_" + position, "color", getPackageName())));
        txtDeg.setTextColor(ContextCompat.getColor(this,getResources().getIdentifier("txt_widget_color_" + position, "color", getPackageName())));
        selectedBg = position;
    }


    /*region WAMS --------------------------------------------------------------------------------------------------------------------------------*/

    RelativeLayout BannerHolder;

    @Override
    public void onWAMSBannerReady(String placementID) {

        //load banner
        View banner = WAMS.getInstance().addBanner(this,getString(R.string.Banner));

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

        //showInterstitial returns true if it has been shown; otherwise save and finish right away
        if(WAMS.getInstance().showInterstitial(this,getString(R.string.Back),this))
        {
            return;
        }
        else {

            // The save appears in both exit paths: here when no interstitial is shown, and in
            // onInterstitialClose otherwise. Two separate apply() calls write the opacity and the
            // theme asynchronously.
            if(okPressed){
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putFloat("BG_OPACITY", imgPreview.getAlpha()).apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SELECTED_BG", selectedBg).apply();

                final boolean mServiceIsRunning = getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SERVICE_ENABLED", false);

                // The widget is asked to redraw only when the update service flag is on; otherwise
                // only the preferences change.
                if(mServiceIsRunning){
                    UpdateWidgetHandler.GetInstance().StartUpdate(this);
                }
            }

            finish();
        }

    }

    @Override
    public void onInterstitialClose(String placementID) {
        // Reached after the Back interstitial closes. It repeats the confirmed save before
        // finishing, because onBackPressed returned early without saving.
        if(placementID.equalsIgnoreCase(getString(R.string.Back)))
        {

            if(okPressed){
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putFloat("BG_OPACITY", imgPreview.getAlpha()).apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SELECTED_BG", selectedBg).apply();

                final boolean mServiceIsRunning = getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SERVICE_ENABLED", false);

                if(mServiceIsRunning){
                    UpdateWidgetHandler.GetInstance().StartUpdate(this);
                }
            }


            finish();
        }
    }

    /*endregion WAMS -----------------------------------------------------------------------------------------------------------------------------*/
}
