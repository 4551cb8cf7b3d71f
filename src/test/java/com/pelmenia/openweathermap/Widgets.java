/*
 * Shared fixtures for the widget tests: three arrays indexed by widget kind, a setup that resets
 * shared state and saves one default city, and a reader for the bitmap a widget view shows. KINDS,
 * LAYOUTS and BACKGROUNDS are read at the same index, so an entry added, removed or moved in one
 * must be matched in the other two. Tests call homeScreen in their @Before, and call drawn only
 * with an id created through the returned manager.
 */
package com.pelmenia.openweathermap;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.pelmenia.openweathermap.helper.MyCity;
import com.pelmenia.openweathermap.helper.UpdateWidgetHandler;
import com.pelmenia.openweathermap.widgets.WeatherWidget1x1;
import com.pelmenia.openweathermap.widgets.WeatherWidget2x1;
import com.pelmenia.openweathermap.widgets.WeatherWidget4x2;
import com.pelmenia.openweathermap.widgets.WeatherWidget4x4;
import com.pelmenia.openweathermap.widgets.WeatherWidgetDays4x1;
import com.pelmenia.openweathermap.widgets.WeatherWidgetDays4x3;
import com.pelmenia.openweathermap.widgets.WeatherWidgetHours4x1;
import com.pelmenia.openweathermap.widgets.WeatherWidgetHours4x3;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The eight widget kinds, and a home screen with London as the default city. */
final class Widgets {

    /**
     * A raw Class array, since Java cannot create an array of a generic type; the unchecked
     * warning this causes is suppressed.
     */
    @SuppressWarnings("unchecked")
    static final Class<? extends AppWidgetProvider>[] KINDS = new Class[]{
            WeatherWidget1x1.class, WeatherWidget2x1.class, WeatherWidget4x2.class, WeatherWidget4x4.class,
            WeatherWidgetDays4x1.class, WeatherWidgetDays4x3.class, WeatherWidgetHours4x1.class, WeatherWidgetHours4x3.class};
    static final int[] LAYOUTS = {
            R.layout.weather_widget1x1, R.layout.weather_widget2x1, R.layout.weather_widget4x2, R.layout.weather_widget4x4,
            R.layout.weather_widget_days4x1, R.layout.weather_widget_days4x3, R.layout.weather_widget_hours4x1, R.layout.weather_widget_hours4x3};
    /**
     * Drawable name prefixes; WidgetsTest appends a background number, giving for example
     * widget_days4x1_0 for index 4 and background 0.
     */
    static final String[] BACKGROUNDS = {
            "widget1x1_", "widget2x1_", "widget4x2_", "widget4x4_",
            "widget_days4x1_", "widget_days4x3_", "widget_hours4x1_", "widget_hours4x3_"};

    private Widgets() {
    }

    /** The stand-in online, London saved as the default city, no weather and no handler yet. */
    static AppWidgetManager homeScreen() throws Exception {
        TestSupport.freshOnline();
        ReflectionHelpers.setStaticField(UpdateWidgetHandler.class, "mUpdateWidgetHandler", null);
        TestSupport.saveCities(new MyCity("2643743", "London", "51.5085", "-0.1257", "5", "Clouds",
                "animation_broken_clouds_0", "", "", "", "1000", "", "1", "0"));
        return AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The bitmap that the widget's last update put into imgBackground. */
    static Bitmap drawn(AppWidgetManager manager, int widgetId) {
        ImageView image = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.imgBackground);
        // Throws ClassCastException if imgBackground holds anything but a BitmapDrawable;
        // WidgetsLookTest compares the returned Bitmap by identity to detect a redraw.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
