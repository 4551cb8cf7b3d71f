/*
 * Shows a tutorial in a ViewPager whose content is chosen by four tab buttons, with a row of pin
 * images acting as a page indicator. A tab click sets one of four selection flags, installs a new
 * ViewPagerAdapter built with that tab's index 0 to 3, and calls ChangeImages. ChangeImages
 * restyles the tabs from the flags and resets how many pins are shown and which one is filled.
 * Swiping between pages then only moves the filled pin. Leaving the screen and showing the banner
 * both go through the WAMS singleton: closing may wait for an interstitial, and a new banner
 * replaces whatever the holder already contains.
 */
package com.pelmenia.openweathermap;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenia.openweathermap.adapters.ViewPagerAdapter;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

/**
 * Implements OnClickListener itself so the four tab buttons share one onClick, which tells them
 * apart by view id.
 */
public class TutorialActivity extends WAMSActivity implements View.OnClickListener {
    /**
     * Tab buttons; ChangeImages swaps each one's background and text colour between the selected
     * and the plain resources.
     */
    Button btnTutorialFirst;
    Button btnTutorialSecond;
    Button btnTutorialThird;
    Button btnTutorialFourth;
    RelativeLayout BannerHolder;
    ViewPagerAdapter mViewPagerAdapter ;
    ViewPager mViewPager;
    /**
     * Page-indicator pins; ChangeImages decides how many are visible for each tab, and
     * onPageSelected decides which one shows pin_full.
     */
    ImageView imgPinFirst , imgPinSecond , imgPinThird , imgPinFourth;

    /**
     * After any tab click exactly one of these four flags is true, because each onClick case
     * assigns all four. ChangeImages reads them to style the tabs and pins. The first flag starts
     * true to match the adapter built with index 0 in onCreate.
     */
    private boolean firstSelected = true;
    private boolean secondSelected = false;
    private boolean thirdSelected = false;
    private boolean fourthSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // One typeface, loaded from assets under a file name taken from a string resource, is
        // applied to both headings and all four tab buttons.
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_interface));
        TextView txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(font);
        TextView txtHowToAddWidget = findViewById(R.id.txtHowToAddWidget);
        txtHowToAddWidget.setTypeface(font);
        BannerHolder = findViewById(R.id.BannerHolder);
        imgPinFirst = findViewById(R.id.imgPinFirst);
        imgPinSecond = findViewById(R.id.imgPinSecond);
        imgPinThird = findViewById(R.id.imgPinThird);
        imgPinFourth = findViewById(R.id.imgPinFourth);
        mViewPager = findViewById(R.id.viewPager);
        // Starts on the first tab's content, the same index 0 that the first tab button passes.
        mViewPagerAdapter= new ViewPagerAdapter(TutorialActivity.this, 0);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Empty because the listener interface requires it; only onPageSelected reacts to
            // paging.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("ViewPager", "Page: " + position);
                // Fills the pin at the selected page's index and empties the other three, e.g.
                // position 2 fills imgPinThird. Any position beyond 3 falls to default and fills
                // the first pin, the same as page 0.
                switch (position){
                    case 0:
                        imgPinFirst.setImageResource(R.drawable.pin_full);
                        imgPinSecond.setImageResource(R.drawable.pin_empty);
                        imgPinThird.setImageResource(R.drawable.pin_empty);
                        imgPinFourth.setImageResource(R.drawable.pin_empty);
                        break;

                    case 1:
                        imgPinFirst.setImageResource(R.drawable.pin_empty);
                        imgPinSecond.setImageResource(R.drawable.pin_full);
                        imgPinThird.setImageResource(R.drawable.pin_empty);
                        imgPinFourth.setImageResource(R.drawable.pin_empty);
                        break;

                    case 2:
                        imgPinFirst.setImageResource(R.drawable.pin_empty);
                        imgPinSecond.setImageResource(R.drawable.pin_empty);
                        imgPinThird.setImageResource(R.drawable.pin_full);
                        imgPinFourth.setImageResource(R.drawable.pin_empty);
                        break;

                    case 3:
                        imgPinFirst.setImageResource(R.drawable.pin_empty);
                        imgPinSecond.setImageResource(R.drawable.pin_empty);
                        imgPinThird.setImageResource(R.drawable.pin_empty);
                        imgPinFourth.setImageResource(R.drawable.pin_full);
                        break;

                    default:
                        imgPinFirst.setImageResource(R.drawable.pin_full);
                        imgPinSecond.setImageResource(R.drawable.pin_empty);
                        imgPinThird.setImageResource(R.drawable.pin_empty);
                        imgPinFourth.setImageResource(R.drawable.pin_empty);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Each tab registers the activity as its listener, so all clicks arrive in onClick and are
        // routed by id.
        btnTutorialFirst = findViewById(R.id.btnTutorialFirst);
        btnTutorialFirst.setOnClickListener(this);
        btnTutorialFirst.setTypeface(font);
        btnTutorialSecond = findViewById(R.id.btnTutorialSecond);
        btnTutorialSecond.setOnClickListener(this);
        btnTutorialSecond.setTypeface(font);
        btnTutorialThird = findViewById(R.id.btnTutorialThird);
        btnTutorialThird.setOnClickListener(this);
        btnTutorialThird.setTypeface(font);
        btnTutorialFourth = findViewById(R.id.btnTutorialFourth);
        btnTutorialFourth.setOnClickListener(this);
        btnTutorialFourth.setTypeface(font);

        // The on-screen back arrow calls onBackPressed, so it gets the same interstitial handling
        // as the system back key.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every case runs in the same order: set the flags, replace the adapter, then call
        // ChangeImages, which must come last because it reads the flags. Ids map first to 0,
        // second to 1, third to 2 and fourth to 3; the cases are listed out of order but match by
        // id.
        switch (v.getId()) {
            case R.id.btnTutorialFirst:
                firstSelected = true;
                secondSelected = false;
                thirdSelected = false;
                fourthSelected = false;
                // A whole new adapter is installed rather than a page change, so the pager starts
                // over at the first page of the new content. This is why ChangeImages fills the
                // first pin.
                mViewPagerAdapter= new ViewPagerAdapter(TutorialActivity.this, 0);
                mViewPager.setAdapter(mViewPagerAdapter);
                ChangeImages();
                break;

            case R.id.btnTutorialFourth:
                firstSelected = false;
                secondSelected = false;
                thirdSelected = false;
                fourthSelected = true;
                mViewPagerAdapter= new ViewPagerAdapter(TutorialActivity.this, 3);
                mViewPager.setAdapter(mViewPagerAdapter);
                ChangeImages();
                break;

            case R.id.btnTutorialSecond:
                firstSelected = false;
                secondSelected = true;
                thirdSelected = false;
                fourthSelected = false;
                mViewPagerAdapter= new ViewPagerAdapter(TutorialActivity.this , 1);
                mViewPager.setAdapter(mViewPagerAdapter);
                ChangeImages();
                break;

            case R.id.btnTutorialThird:
                firstSelected = false;
                secondSelected = false;
                thirdSelected = true;
                fourthSelected = false;
                mViewPagerAdapter= new ViewPagerAdapter(TutorialActivity.this, 2);
                mViewPager.setAdapter(mViewPagerAdapter);
                ChangeImages();
                break;

        }
    }

    /**
     * The flags are checked independently. With one flag true, one branch applies the selected
     * style and resets the pins, while the other three only return their button to the plain
     * style. Visible pins per tab: first 3, second 3, third 4, fourth 2. Hidden pins use GONE, so
     * they take no layout space.
     */
    private void ChangeImages()
    {
        if (firstSelected)
        {
            btnTutorialFirst.setBackgroundResource(R.drawable.btn_tab_sel);
            btnTutorialFirst.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color_selected));
            imgPinFirst.setImageResource(R.drawable.pin_full);
            imgPinSecond.setImageResource(R.drawable.pin_empty);
            imgPinThird.setImageResource(R.drawable.pin_empty);
            imgPinFourth.setImageResource(R.drawable.pin_empty);
            imgPinFirst.setVisibility(View.VISIBLE);
            imgPinSecond.setVisibility(View.VISIBLE);
            imgPinThird.setVisibility(View.VISIBLE);
            imgPinFourth.setVisibility(View.GONE);

        }
        else
        {
            btnTutorialFirst.setBackgroundResource(R.drawable.btn_tab);
            btnTutorialFirst.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color));
        }

        if (secondSelected)
        {
            btnTutorialSecond.setBackgroundResource(R.drawable.btn_tab_sel);
            btnTutorialSecond.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color_selected));
            imgPinFirst.setImageResource(R.drawable.pin_full);
            imgPinSecond.setImageResource(R.drawable.pin_empty);
            imgPinThird.setImageResource(R.drawable.pin_empty);
            imgPinFourth.setImageResource(R.drawable.pin_empty);
            imgPinFirst.setVisibility(View.VISIBLE);
            imgPinSecond.setVisibility(View.VISIBLE);
            imgPinThird.setVisibility(View.VISIBLE);
            imgPinFourth.setVisibility(View.GONE);
        }
        else
        {
            btnTutorialSecond.setBackgroundResource(R.drawable.btn_tab);
            btnTutorialSecond.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color));
        }
        if (thirdSelected)
        {
            btnTutorialThird.setBackgroundResource(R.drawable.btn_tab_sel);
            btnTutorialThird.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color_selected));
            imgPinFirst.setImageResource(R.drawable.pin_full);
            imgPinSecond.setImageResource(R.drawable.pin_empty);
            imgPinThird.setImageResource(R.drawable.pin_empty);
            imgPinFourth.setImageResource(R.drawable.pin_empty);
            imgPinFirst.setVisibility(View.VISIBLE);
            imgPinSecond.setVisibility(View.VISIBLE);
            imgPinThird.setVisibility(View.VISIBLE);
            // The third tab is the only one that shows all four pins.
            imgPinFourth.setVisibility(View.VISIBLE);
        }
        else
        {
            btnTutorialThird.setBackgroundResource(R.drawable.btn_tab);
            btnTutorialThird.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color));
        }
        if (fourthSelected)
        {
            btnTutorialFourth.setBackgroundResource(R.drawable.btn_tab_sel);
            btnTutorialFourth.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color_selected));
            imgPinFirst.setImageResource(R.drawable.pin_full);
            imgPinSecond.setImageResource(R.drawable.pin_empty);
            imgPinThird.setImageResource(R.drawable.pin_empty);
            imgPinFourth.setImageResource(R.drawable.pin_empty);
            imgPinFirst.setVisibility(View.VISIBLE);
            imgPinSecond.setVisibility(View.VISIBLE);
            // The fourth tab hides the last two pins, leaving two visible.
            imgPinThird.setVisibility(View.GONE);
            imgPinFourth.setVisibility(View.GONE);
        }
        else
        {
            btnTutorialFourth.setBackgroundResource(R.drawable.btn_tab);
            btnTutorialFourth.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color));
        }

    }

    /**
     * The app-start callbacks here, onAppStartAllFailed and onAppStartReady are overridden with
     * empty bodies, so app-start results do not change this screen.
     */
    @Override
    public void onAppStartLoaded(int WAMSResultCode, ProviderManager providerManager) {

    }

    @Override
    public void onAppStartAllFailed() {

    }

    @Override
    public void onBackPressed() {
        // A false result from showInterstitial means no interstitial was shown, so the activity
        // finishes at once. Otherwise it stays open until onInterstitialClose reports the
        // TutorialBack action id.
        if (WAMS.getInstance().showInterstitial(this, getString(R.string.TutorialBack), this) == false) {
            finish();
        }
    }

    @Override
    public void onInterstitialClose(String actionId) {
        // Only an interstitial started for TutorialBack closes the screen; a close reported with
        // any other action id is ignored.
        if (actionId.equalsIgnoreCase(getString(R.string.TutorialBack))) {
            finish();
        }
    }

    @Override
    public void onAppStartReady(boolean isFirstTime) {

    }

    @Override
    public void onWAMSBannerReady(String actionId) {
        // If WAMS returns no banner, the holder keeps its current content. Otherwise the old views
        // are removed first, so repeated ready callbacks do not stack banners on top of each
        // other.
        View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
        if (banner != null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }
    }
}
