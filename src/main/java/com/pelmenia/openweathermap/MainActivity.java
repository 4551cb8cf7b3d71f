/*
 * The main menu screen. On create it saves the screen width, wires four menu buttons and a privacy
 * link, starts the WAMS ad layer, the image loader and launcher shortcuts, and restarts the widget
 * update service when a widget is flagged in preferences. Unless opened from a widget, a loading
 * overlay runs on mCountDownTimer; the overlay goes away and CheckPermissions runs when that timer
 * finishes or when a start interstitial is closed. Pausing during loading pauses the timer; on
 * return, a one-second second timer may replace it and show an interstitial stored in
 * mProviderManager. WAMS callbacks fill the banner and native holders, and the permission flow
 * chains an autostart dialog, its settings screen and the overlay-permission screen.
 */
package com.pelmenia.openweathermap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelmenia.openweathermap.dialogs.AutoStartPermissionDialog;
import com.pelmenia.openweathermap.helper.CountDownTimer;
import com.pelmenia.openweathermap.interfaces.OnDialogClickInterface;
import com.pelmenia.openweathermap.promotion.PromoActivity;
import com.pelmenia.openweathermap.services.ServiceUpdateWidget;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongConstant")

public class MainActivity extends WAMSActivity implements View.OnClickListener, OnDialogClickInterface {

    Button btnWeather, btnCities, btnMoreApps, btnTutorial;
    RelativeLayout BannerHolder;
    private RelativeLayout NativeHolder;
    /**
     * Loading-overlay timer; stays null when opened from a widget and is set to null once loading
     * ends or a start interstitial is shown, which is why onPause and onResume test it for null.
     */
    CountDownTimer mCountDownTimer;
    /**
     * One-second fallback timer built in initLoading but started only from onResume, when the app
     * was paused during loading and no start interstitial has been shown yet.
     */
    CountDownTimer mCountDownTimerSecond = null;
    /**
     * True while a start interstitial may still be shown; cleared when loading finishes or one is
     * shown, after which onAppStartLoaded only stores the provider.
     */
    boolean showAppStart = true;
    /**
     * Set by onPause once the loading timer was paused, so onResume knows a timer is waiting;
     * nothing in this class sets it back to false.
     */
    boolean resumeCounter = false;
    /**
     * False between onPause and onResume, so a start ad that loads in the background is stored
     * instead of shown.
     */
    boolean inFocus = true;
    ImageLoader imageLoader;
    /**
     * Holds a loaded start-interstitial provider that could not be shown when it arrived; the
     * second timer shows it later.
     */
    ProviderManager mProviderManager;
    /**
     * Kept so onResume can rebuild the native ad view from the last ad received.
     */
    NativeAd nativeAd;
    RelativeLayout loadingHolder;
    AVLoadingIndicatorView avi;
    /**
     * Built by CheckDevices for the device's autostart settings screen and launched from
     * onDialogItemClick.
     */
    Intent startAutosStartActivity;

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the native ad view on each resume; before any ad has arrived this only hides
        // the holder.
        createNativeAd(nativeAd);
        inFocus = true;
        // Loading was interrupted by a pause and no start ad has been shown: instead of resuming
        // the full remaining time, the main timer is dropped and a one-second window is given.
        if (showAppStart && resumeCounter) {

            Log.e("TAG", "Second Counter Started");
            mCountDownTimer.cancel();
            mCountDownTimerSecond.start();

        } else if (mCountDownTimer != null && resumeCounter) {

            // Otherwise the loading overlay continues with whatever time was left when paused.
            mCountDownTimer.resume();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        inFocus = false;
        Log.e("TAG", "On Pause");
        // Only while loading is still running; after it ends the field is null and nothing is
        // paused.
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
            resumeCounter = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The width in pixels is saved under SCREEN_WIDTH on every launch, overwriting the old
        // value; the first log shows -1 before anything was ever saved.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.e("WIDTH", "FIRST " +getSharedPreferences("MY_PREF",MODE_PRIVATE).getInt("SCREEN_WIDTH",-1));
        getSharedPreferences("MY_PREF",MODE_PRIVATE).edit().putInt("SCREEN_WIDTH",displayMetrics.widthPixels).apply();
        Log.e("WIDTH", "FIRST " +getSharedPreferences("MY_PREF",MODE_PRIVATE).getInt("SCREEN_WIDTH",-1));

        // One typeface, loaded from the asset named in a string resource, is shared by all four
        // buttons and the privacy link.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_interface));

        btnWeather = findViewById(R.id.btnWeather);
        btnWeather.setOnClickListener(this);
        btnWeather.setTypeface(typeface);

        btnCities = findViewById(R.id.btnCities);
        btnCities.setOnClickListener(this);
        btnCities.setTypeface(typeface);

        btnMoreApps = findViewById(R.id.btnMoreApps);
        btnMoreApps.setOnClickListener(this);
        btnMoreApps.setTypeface(typeface);

        btnTutorial = findViewById(R.id.btnTutorial);
        btnTutorial.setOnClickListener(this);
        btnTutorial.setTypeface(typeface);

        TextView txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setTypeface(typeface);
        txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
            }
        });

        // Registers this activity with WAMS; the overridden WAMSActivity callbacks below receive
        // its ad events.
        WAMS.getInstance().init(this, this, this);

        WAMS.getInstance().setShowLog(true);

        AdSettings.addTestDevice("027641444cf9dc245e50d31990c2108c");
        // Both holders must be found before any ad callback arrives, since createNativeAd and
        // onWAMSBannerReady write into them.
        NativeHolder = findViewById(R.id.relativeNativeHolder);
        BannerHolder = findViewById(R.id.BannerHolder);

        initImageLoader();
        createShortcuts();

        // The service is restarted only when some widget size is flagged (CheckState) and
        // SERVICE_ENABLED is already true; the write below stores the same value it just read.
        if (CheckState() && getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SERVICE_ENABLED", false)) {
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("SERVICE_ENABLED", true).apply();
            startService(new Intent(this, ServiceUpdateWidget.class));
        }

        boolean openFromWidget = false;

        try {
            // Any exception while reading the extra leaves openFromWidget false, so the loading
            // screen runs.
            openFromWidget = getIntent().getBooleanExtra("OPEN_FROM_WIDGET", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opening from a widget skips the loading screen and counters, so mCountDownTimer stays
        // null and onPause/onResume leave it alone, and no start interstitial is shown over it.
        showAppStart = !openFromWidget;
        if (!openFromWidget) {
            initLoading();
        }

    }

    private void sendNotification(Context context) {
        Intent notificationIntent = new Intent(context, MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1305, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;


        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap bmOut = Bitmap.createBitmap(bm.getWidth() / 2, bm.getHeight() / 2, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bmOut);
        Paint p1 = new Paint();
        p1.setTextSize(bmOut.getHeight());

        p1.setColor(Color.RED);
        c.drawText("17", 0, 0, p1);

        NotificationCompat.Builder newSmsNotification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.image_widget_thunderstorm)
                .setColor(ContextCompat.getColor(context, R.color.notification_bg_color))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.image_widget_thunderstorm))
                .setContentTitle("Neki tittle")
                .setContentText("Neki content")
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(pendingIntent);

        newSmsNotification.setDefaults(notification.defaults);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.notify(1305, newSmsNotification.build());
    }

    /**
     * Sets up the shared ImageLoader with disk caching, exact stretched scaling, ARGB_8888 bitmaps
     * and a weak memory cache; createNativeAd needs this done before it loads ad icons.
     */
    private void initImageLoader() {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    private void createShortcuts() {
        // Dynamic launcher shortcuts exist only from API 25, so older devices get none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

            ShortcutInfo shortcut0 = new ShortcutInfo.Builder(this, "id0")
                    .setShortLabel(getString(R.string.shortcut_text_open_app_short))
                    .setLongLabel(getString(R.string.shortcut_text_open_app, getString(R.string.app_name)))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_open_app))
                    .setIntent(new Intent(Intent.ACTION_MAIN, Uri.EMPTY, getApplicationContext(), MainActivity.class))
                    .build();

            ShortcutInfo shortcut1 = new ShortcutInfo.Builder(this, "id1")
                    .setShortLabel(getString(R.string.shortcut_text_more_kb_short))
                    .setLongLabel(getString(R.string.shortcut_text_more_kb))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_more_apps))
                    .setIntent(new Intent(Intent.ACTION_MAIN, Uri.EMPTY, getApplicationContext(), PromoActivity.class))
                    .build();

            ShortcutInfo shortcut2 = new ShortcutInfo.Builder(this, "id2")
                    .setShortLabel(getString(R.string.shortcut_text_open_channel_short))
                    .setLongLabel(getString(R.string.shortcut_text_open_channel))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_channel_link))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_channel))))
                    .build();

            List<ShortcutInfo> list = new ArrayList<>();

            list.add(shortcut0);
            list.add(shortcut1);
            list.add(shortcut2);

            if (shortcutManager != null) {
                // setDynamicShortcuts replaces the whole dynamic set, so repeated launches keep
                // exactly these three ids instead of adding copies.
                shortcutManager.setDynamicShortcuts(list);
            }

        }
    }

    private void CheckPermissions() {

        Log.e("TAG", "CheckPermissions");

        // DIALOG_FIRST_TIME defaults to true: the first call goes to CheckDevices and clears the
        // flag, and every later call goes straight to the overlay check.
        boolean checked = getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("DIALOG_FIRST_TIME"
                , true);
        if (checked) {
            CheckDevices();
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("DIALOG_FIRST_TIME",false).apply();
        } else {
            CheckOverlayPermission();
        }


    }

    private void initLoading() {

        avi = findViewById(R.id.avi);
        avi.show();


        loadingHolder = findViewById(R.id.loading_holder);
        loadingHolder.setVisibility(View.VISIBLE);

        // Duration comes from a string resource parsed as int, so it must hold a plain number; the
        // one-second tick does nothing.
        mCountDownTimer = new CountDownTimer(Integer.parseInt(getString(R.string.loading_time_ms)), 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Clearing this first means a start ad that arrives during the fade is only
                // stored, not shown over the fading overlay.
                showAppStart = false;

                avi.hide();
                // Fades the overlay out over 500 ms, then removes it and starts the permission
                // flow only when the animation ends.
                loadingHolder.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                loadingHolder.setVisibility(View.GONE);
                                CheckPermissions();

                                try {
                                    // Nulling the field stops onPause and onResume from touching a
                                    // finished timer; the try covers the field already being null.
                                    mCountDownTimer.cancel();
                                    mCountDownTimer = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                Log.e("TICK", "FINISH");
            }
        };

        mCountDownTimer.start();

        // Only created here; onResume starts it when the app returns before a start ad has been
        // shown.
        mCountDownTimerSecond = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                avi.hide();

                // A start ad stored while the app was away is shown now; otherwise the overlay is
                // removed at once and permissions are checked.
                if (mProviderManager != null) {
                    WAMS.getInstance().showInterstitialAtStart(MainActivity.this, MainActivity.this, mProviderManager);
                } else {

                    loadingHolder.setVisibility(View.GONE);
                    CheckPermissions();

                }

                // Nulled after firing so it is not reused; showAppStart is cleared so
                // onAppStartLoaded and onResume take their other branches.
                mCountDownTimerSecond.cancel();
                mCountDownTimerSecond = null;
                showAppStart = false;

            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnWeather:

                // CITY_ID of 0, the default, means no default city was chosen, so a toast is shown
                // and the weather screen is not opened.
                int id = getSharedPreferences("MY_PREF",MODE_PRIVATE).getInt("CITY_ID",0);
                if (id == 0) {
                    Toast.makeText(this,"Please, select default city first!",Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(MainActivity.this, WeatherActivity.class);

                // The chosen city id is passed under the "cityID" extra.
                intent.putExtra("cityID", id);
                startActivity(intent);

                break;
            case R.id.btnCities:
                startActivity(new Intent(this, MyCitiesActivity.class));
                break;
            case R.id.btnMoreApps:
                startActivity(new Intent(this, PromoActivity.class));
                break;
            case R.id.btnTutorial:
                startActivity(new Intent(this, TutorialActivity.class));
                break;
            default:
                // Clicks from any other view are ignored.
                return;
        }
    }

    @Override
    public void onWAMSBannerReady(String bannerId) {

        // The bannerId argument is not used; the banner is requested by the Banner string resource
        // and replaces whatever the holder showed before.
        View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
        if (banner != null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }
    }

    @Override
    public void onAppStartLoaded(int requestId, ProviderManager providerManager) {


        // The start ad is shown at once only while loading is still running, the activity is in
        // the foreground and LOADING/FIRST_TIME is not false (it defaults to true).
        if (showAppStart && inFocus && getSharedPreferences("LOADING", MODE_PRIVATE).getBoolean("FIRST_TIME", true)) {

            avi.hide();
            WAMS.getInstance().showInterstitialAtStart(MainActivity.this, MainActivity.this, providerManager);
            // Both timers are cancelled so the overlay neither fades nor triggers the fallback;
            // closing the ad removes the overlay in onInterstitialClose.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mCountDownTimerSecond.cancel();
            mCountDownTimerSecond = null;
            showAppStart = false;

        } else {

            // Stored for the second timer, which shows it if the user comes back during loading.
            mProviderManager = providerManager;

        }
    }

    @Override
    public void onAppStartAllFailed() {

    }

    @Override
    public void onAppStartReady(boolean success) {

        // A start interstitial is requested only on success and while LOADING/FIRST_TIME is not
        // false; the loaded ad comes back through onAppStartLoaded, and Throwable is caught so an
        // SDK error cannot crash startup.
        if (success && getSharedPreferences("LOADING", MODE_PRIVATE).getBoolean("FIRST_TIME", true)) {
            try {
                WAMS.getInstance().loadInterstitialAtStart(MainActivity.this, MainActivity.this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // When showInterstitial returns false the activity finishes now; when an exit ad is shown,
        // finishing waits for onInterstitialClose with the Exit action.
        if (!WAMS.getInstance().showInterstitial(MainActivity.this, getString(R.string.Exit), this)) {
            finish();
        }

    }

    @Override
    public void onInterstitialClose(String actionId) {

        // Action ids are matched case-insensitively against string resources; an id matching
        // neither does nothing.
        if (actionId.equalsIgnoreCase(getString(R.string.Start))) {

            // Closing the start ad ends loading the same way the timer would, without the fade.
            loadingHolder.setVisibility(View.GONE);
            CheckPermissions();

        } else if (actionId.equalsIgnoreCase(getString(R.string.Exit))) {
            // Shuts down WAMS, asks for garbage collection and then finishes.
            WAMS.getInstance().finish();
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void onWAMSNativeReady(String actionID) {

        // Saved in the field as well, so a later onResume can rebuild the same ad.
        nativeAd = WAMS.getInstance().getNativeAd(this, getString(R.string.Native));
        createNativeAd(nativeAd);


    }

    private void createNativeAd(NativeAd nativeAd) {

        // With no ad or no holder nothing is inflated, and the holder, if present, is hidden.
        if (nativeAd == null || NativeHolder == null) {
            if (NativeHolder != null) NativeHolder.setVisibility(View.GONE);
            Log.v("NATIVE_TEST", "object NOT received");
            return;
        }

        LayoutInflater inflaterT = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new container is inflated on every call with no parent; the holder below is emptied
        // before it is added.
        RelativeLayout nativeContainer = (RelativeLayout) inflaterT.inflate(R.layout.native_ad_main, null);

        ImageView nativeIcon = nativeContainer.findViewById(R.id.main_native_icon);

        // A failed icon load is only logged; title, button and click handling are still set up.
        try {
            imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), nativeIcon);
        } catch (Exception ex) {
            Log.e("NATIVE_TEST", "Can not load ad icon for error: " + ex.toString());
        }

        TextView nativeText = nativeContainer.findViewById(R.id.main_native_title);
        String titleText = nativeAd.getAdTitle();
        // Titles over 35 characters are cut to 32 plus "...": a 40-character title becomes 35
        // characters, while one of exactly 35 is kept.
        if (titleText.length() > 35) {
            titleText = titleText.substring(0, 32) + "...";
        }
        nativeText.setText(titleText);

        TextView nativeButton = nativeContainer.findViewById(R.id.main_native_cta_text);
        String buttonText = nativeAd.getAdCallToAction();
        // Same rule for the call-to-action with 25 and 22: a 30-character label becomes 25
        // characters.
        if (buttonText.length() > 25) {
            buttonText = buttonText.substring(0, 22) + "...";
        }
        nativeButton.setText(buttonText);

        RelativeLayout nativeAdCallToAction = nativeContainer.findViewById(R.id.main_native_cta_holder);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeIcon);
        clickableViews.add(nativeAdCallToAction);

        RelativeLayout nativeAdClick = nativeContainer.findViewById(R.id.main_native_click);

        // Only the icon and the call-to-action holder respond to clicks; the title does not.
        nativeAd.registerViewForInteraction(nativeAdClick, clickableViews);

        AdChoicesView nativeChoiseView = new AdChoicesView(this, nativeAd, true);
        RelativeLayout chView = nativeContainer.findViewById(R.id.choise_holder);
        if (nativeChoiseView != null) {
            chView.removeAllViews();
            chView.addView(nativeChoiseView);
        }

        // Any previous ad view is removed, so the holder shows one ad at a time.
        NativeHolder.removeAllViews();
        NativeHolder.setVisibility(View.VISIBLE);
        NativeHolder.addView(nativeContainer);

    }


    @Override
    public void onDialogItemClick(int id) {

        // On the confirm button, the autostart screen opens with request code 963258 so
        // onActivityResult can continue to the overlay check; any other button skips straight to
        // it.
        if (id == R.id.btnDialogAutoStartYes) {

            try {
                startActivityForResult(startAutosStartActivity, 963258);

                Toast.makeText(MainActivity.this, "Enable this for: " + getString(R.string.app_name), Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            CheckOverlayPermission();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is ignored, so returning from the autostart screen always moves on; the
        // overlay screen's own result, code 11111111, is not handled here.
        if (requestCode == 963258) {
            CheckOverlayPermission();
        }

    }

    private void CheckOverlayPermission() {

        // Overlay permission is checked at runtime only from API 23; on older versions this does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {

                // Opens the system overlay-permission page for this package; nothing happens if
                // the permission is already granted.
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, 11111111);


            }
        }

    }

    private void CheckDevices() {

        // Empty strings mark an unrecognised manufacturer, which leaves startAutosStartActivity
        // unset and shows no dialog.
        String packageName = "";
        String componentName = "";

        // The manufacturer is compared case-insensitively against five names, each mapped to a
        // package and activity for that device's autostart settings.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {

            packageName = "com.miui.securitycenter";
            componentName = "com.miui.permcenter.autostart.AutoStartManagementActivity";

        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {

            packageName = "com.huawei.systemmanager";
            componentName = "com.huawei.systemmanager.optimize.process.ProtectActivity";

        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("oppo")) {

            packageName = "com.coloros.safecenter";
            componentName = "com.coloros.safecenter.permission.startup.StartupAppListActivity";

        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("vivo")) {

            packageName = "com.vivo.permissionmanager";
            componentName = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";

        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Letv")) {

            packageName = "com.letv.android.letvsafe";
            componentName = "com.letv.android.letvsafe.AutobootManageActivity";

        }

        if (!packageName.equals("")) {

            startAutosStartActivity = new Intent();
            startAutosStartActivity.setComponent(new ComponentName(packageName, componentName));
            // The dialog's buttons are handled by onDialogItemClick, which launches the intent set
            // just above.
            AutoStartPermissionDialog autoStartPermissionDialog = new AutoStartPermissionDialog(this, this, "To use all functions of the app, please enable the following permission");
            autoStartPermissionDialog.show();

        }
    }

    private boolean CheckState() {

        // Returns true if any of the eight widget flags in MY_PREF equals 1; every flag is
        // checked, with no early exit, so each state is logged.
        boolean enabled = false;

        if (getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidget1x1", 0) == 1) {
            enabled = true;
            Log.e("WIDGET", "WeatherWidget1x1 Enabled");
        } else {
            Log.e("WIDGET", "WeatherWidget1x1 Disabled");
        }
        if (getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidget2x1", 0) == 1) {
            enabled = true;
            Log.e("WIDGET", "WeatherWidget2x1 Enabled");
        } else {
            Log.e("WIDGET", "WeatherWidget2x1 Disabled");
        }
        if (getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidget4x2", 0) == 1) {
            enabled = true;
            Log.e("WIDGET", "WeatherWidget4x2 Enabled");
        } else {
            Log.e("WIDGET", "WeatherWidget4x2 Disabled");
        }
        if (getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidget4x4", 0) == 1) {
            enabled = true;
            Log.e("WIDGET", "WeatherWidget4x4 Enabled");
        } else {
            Log.e("WIDGET", "WeatherWidget4x4 Disabled");
        }
        if (getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidgetDays4x1", 0) == 1) {
            enabled = true;
            Log.e("WIDGET", "WeatherWidgetDays4x1 Enabled");
        } else {
            Log.e("WIDGET", "WeatherWidgetDays4x1 Disabled");
        }
        if (getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidgetDays4x3", 0) == 1) {
            enabled = true;
            Log.e("WIDGET", "WeatherWidgetDays4x3 Enabled");
        } else {
            Log.e("WIDGET", "WeatherWidgetDays4x3 Disabled");
        }
        if (getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidgetHours4x1", 0) == 1) {
            enabled = true;
            Log.e("WIDGET", "WeatherWidgetHours4x1 Enabled");
        } else {
            Log.e("WIDGET", "WeatherWidgetHours4x1 Disabled");
        }
        if (getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("WeatherWidgetHours4x3", 0) == 1) {
            enabled = true;
            Log.e("WIDGET", "WeatherWidgetHours4x3 Enabled");
        } else {
            Log.e("WIDGET", "WeatherWidgetHours4x3 Disabled");
        }

        return enabled;

    }

}
