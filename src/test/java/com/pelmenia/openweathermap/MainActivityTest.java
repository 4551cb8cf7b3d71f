/*
 * Robolectric tests of the launcher screen: its loading overlay, the menu it shows afterwards, the
 * widget entry, the screens the menu opens and the first-run permission prompts. The tests move
 * time forward by hand on the paused main looper with idle, so each check happens at a known point
 * of the loading countdown.
 */
package com.pelmenia.openweathermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.pelmenia.openweathermap.dialogs.AutoStartPermissionDialog;
import com.pelmenia.openweathermap.promotion.PromoActivity;
import com.wamslib.manager.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void idle(long millis) {
        // Runs every task that falls due within the next millis of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the launcher activity and lets the loading screen and its fade run out. */
    static MainActivity startPastLoading() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 3000 ms of loading plus 600 ms for the fade; the first test shows the overlay still up
        // at 2900 ms and gone by 3600 ms.
        idle(3000 + 600);
        return activity;
    }

    @Test
    public void loadingScreenClosesAfterLoadingTimeAndShowsTheMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loading = activity.findViewById(R.id.loading_holder);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avi).getVisibility());

        idle(2900);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(700);
        // 2900 + 700 = 3600 ms in total, past the loading time and its fade.
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.avi).getVisibility());

        for (int id : new int[]{R.id.btnWeather, R.id.btnCities, R.id.btnMoreApps, R.id.btnTutorial, R.id.txtPrivacyPolicy}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals("Privacy policy", ((TextView) activity.findViewById(R.id.txtPrivacyPolicy)).getText().toString());
    }

    @Test
    public void openedFromAWidgetShowsTheMenuAtOnceAndALateStartAdLeavesIt() {
        Intent fromWidget = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("OPEN_FROM_WIDGET", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, fromWidget).setup();
        MainActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_holder).getVisibility());

        // An ad result that arrives after the menu is already up must not hide it again, even
        // across a pause and resume.
        activity.onAppStartLoaded(1, new ProviderManager());
        controller.pause().resume();
        assertTrue(activity.findViewById(R.id.btnWeather).isShown());
    }

    @Test
    public void weatherWithoutDefaultCityAsksForOne() {
        MainActivity activity = startPastLoading();
        activity.findViewById(R.id.btnWeather).performClick();
        assertEquals("Please, select default city first!", ShadowToast.getTextOfLatestToast());
        // With no default city there is only a toast, and nothing is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingDuringLoadingClosesItOneSecondAfterComingBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View loading = controller.get().findViewById(R.id.loading_holder);
        idle(1000);
        controller.pause().stop();
        // After 5000 ms away, far past the 3000 ms loading time, the overlay is still up, so the
        // countdown doesn't run while the screen is stopped.
        idle(5000);
        assertEquals(View.VISIBLE, loading.getVisibility());

        controller.restart().start().resume();
        // After the screen comes back, the overlay closes between 900 and 1100 ms later, about one
        // second, not after the 2000 ms that were left when it was stopped.
        idle(900);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(200);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void menuOpensEachScreenAndBackLeaves() {
        MainActivity activity = startPastLoading();
        Object[][] targets = {
                {R.id.btnCities, MyCitiesActivity.class},
                {R.id.btnMoreApps, PromoActivity.class},
                {R.id.btnTutorial, TutorialActivity.class},
                {R.id.txtPrivacyPolicy, PrivacyPolicyActivity.class}};
        for (Object[] target : targets) {
            activity.findViewById((Integer) target[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is matched in
            // turn to the screen it started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) target[1]).getName(), started.getComponent().getClassName());
        }

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicyShowsItsTextAndBackCloses() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        String text = ((TextView) activity.findViewById(R.id.txtPrivacyPolicyText)).getText().toString();
        assertTrue(text.contains("stay in a database on this device"));
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunOnListedVendorOffersAutoStartThenLaterRunsAskForOverlay() {
        String manufacturer = Build.MANUFACTURER;
        // Build.MANUFACTURER is a static final field, so it is changed by reflection and put back
        // in finally for the other tests.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        try {
            MainActivity first = startPastLoading();
            // On its first run on this vendor the app shows the auto-start dialog; the dialog's
            // yes button opens the vendor's security app and shows a toast.
            assertTrue(ShadowDialog.getLatestDialog() instanceof AutoStartPermissionDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAutoStartYes).performClick();
            Intent vendor = shadowOf(first).getNextStartedActivity();
            assertEquals("com.miui.securitycenter", vendor.getComponent().getPackageName());
            assertEquals("Enable this for: Weather", ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }

        // A second launch in the same test follows the first run and asks for the overlay
        // permission for this package instead.
        MainActivity later = startPastLoading();
        Intent overlay = shadowOf(later).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:com.pelmenia.openweathermap", overlay.getDataString());
    }
}
