/*
 * Starts the app the way the launcher does. The weather test server is started and its port
 * printed, the connectivity shadow reports a connected WiFi network, and the manifest's launcher
 * activity is resolved and built. After the main looper runs past the loading time, the visible
 * texts are printed depth-first and the window is drawn to target/start.png.
 */
package com.pelmenia.openweathermap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.WeatherStub;

/**
 * The README's start: runs the app as its host does, from the manifest's launcher activity, with
 * the device online and the weather service stand-in answering; prints the texts on screen once
 * loading is over and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        System.out.println("Weather service stand-in on 127.0.0.1:" + WeatherStub.start());
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, non-roaming WiFi network makes NetworkUtil report TYPE_WIFI, so the app
        // counts the device as online.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The first activity in this package that answers MAIN/LAUNCHER is taken, so the test
        // follows whichever activity the manifest names as launcher.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();

        int loadingTime = Integer.parseInt(context.getString(R.string.loading_time_ms));
        // The 600 ms beyond the loading time cover the loading screen's fade, as in
        // MainActivityTest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(loadingTime + 600));

        View screen = activity.getWindow().getDecorView();
        System.out.println("Started " + activityClass.getName() + "; on screen:");
        printTexts(screen);

        // Under the 360x640 dp, xhdpi configuration (2x density) the screen is 720 by 1280 pixels,
        // and NATIVE graphics mode makes draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any of its ancestors isn't visible, so hidden
        // subtrees are skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons extend TextView, so their labels print too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
