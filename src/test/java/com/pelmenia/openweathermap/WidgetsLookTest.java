/*
 * Renders the 1x1 widget with native graphics on a fixed xhdpi screen, changes its theme through
 * WidgetThemeActivity and checks the colour of one real pixel. The test enables the widget kind
 * through its preference, creates the widget, starts the update service and waits for a redraw. It
 * then picks a background and an opacity in the activity, confirms, and runs the main looper
 * before reading the pixel. KeptBitmap replaces Bitmap.recycle for the whole class, so the pixels
 * the widget view holds stay readable.
 */
package com.pelmenia.openweathermap;

import static com.pelmenia.openweathermap.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.pelmenia.openweathermap.services.ServiceUpdateWidget;
import com.pelmenia.openweathermap.widgets.WeatherWidget1x1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmap;

/** The widgets drawn with real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WidgetsLookTest.KeptBitmap.class)
public class WidgetsLookTest {

    /**
     * A home screen keeps the pixels of each update; the drawing code recycles its own bitmap right
     * after handing it over, which here would free the very pixels that the widget view shows.
     */
    @Implements(value = Bitmap.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class KeptBitmap extends ShadowNativeBitmap {
        /**
         * Empty body: on a recycled Bitmap getPixel throws IllegalStateException, so skipping the
         * recycle keeps the pixel check at the end possible.
         */
        @Implementation
        protected void recycle() {
        }
    }

    private AppWidgetManager manager;
    private SharedPreferences prefs;

    @Before
    public void homeScreen() throws Exception {
        manager = Widgets.homeScreen();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", 0);
    }

    @Test
    public void themeChosenInSettingsIsWhatTheNextUpdateDraws() throws Exception {
        // Writes the same value that the enable broadcast stores under the kind's simple class
        // name, without sending the broadcast.
        prefs.edit().putInt("WeatherWidget1x1", 1).apply();
        int id = shadowOf(manager).createWidget(WeatherWidget1x1.class, R.layout.weather_widget1x1);
        Bitmap placeholder = Widgets.drawn(manager, id);
        Robolectric.buildService(ServiceUpdateWidget.class).create().startCommand(0, 1);
        // Compares Bitmap objects by identity, so the wait ends when the view holds a new bitmap,
        // not the one set when the widget was created.
        await(() -> Widgets.drawn(manager, id) != placeholder);

        WidgetThemeActivity theme = Robolectric.buildActivity(WidgetThemeActivity.class).setup().get();
        RecyclerView grid = theme.findViewById(R.id.recyclerWidgetTheme);
        // Position 2 is the third theme; the view holder is null, and this line throws, if the
        // grid has not laid that item out.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgBG).performClick();
        ((SeekBar) theme.findViewById(R.id.seekBar)).setProgress(50);
        theme.findViewById(R.id.imgOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap widget = Widgets.drawn(manager, id);
        // Two columns in from the left at mid-height; each channel must be within 3 of the colour
        // below, e.g. red 0x6D = 109 must read 106 to 112.
        int edge = widget.getPixel(2, widget.getHeight() / 2);
        assertEquals(127, Color.alpha(edge), 2);
        int secondBackground = 0x6D2E46;
        assertEquals(Color.red(secondBackground), Color.red(edge), 3);
        assertEquals(Color.green(secondBackground), Color.green(edge), 3);
        assertEquals(Color.blue(secondBackground), Color.blue(edge), 3);
    }
}
