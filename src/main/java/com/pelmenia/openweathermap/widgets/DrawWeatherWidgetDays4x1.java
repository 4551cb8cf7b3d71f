/*
 * Draws a five-column daily forecast strip into one bitmap and shows it as the background image of
 * a home-screen widget. The canvas is the screen width wide and a quarter of that tall.
 * updateAppWidget reads the theme index and opacity from the MY_PREF preferences. It then draws
 * the city name across the top band, a bold current-day column, and four forecast columns, each
 * with an icon, a day name and a temperature. Values come from the MyWeatherHelper singleton, or
 * are "N/A" with a fixed icon when DUMMY is true. Tapping the image opens MainActivity.
 */
package com.pelmenia.openweathermap.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.pelmenia.openweathermap.MainActivity;
import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.helper.ImageHelper;
import com.pelmenia.openweathermap.helper.MyWeatherHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DrawWeatherWidgetDays4x1
{
    /**
     * Precondition: with DUMMY false, the helper's five-day data must be loaded with at least four
     * adapter items, because indices 0 to 3 are read without a size check and only index 4 is
     * guarded. With DUMMY true the helper is never called, because the item-4 checks put !DUMMY
     * first and short-circuit.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean DUMMY)
    {
        Log.e("WIDGET", "Drawing WeatherWidgetDays4x1");
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Only dm.widthPixels is used below, so every size and position is derived from the screen
        // width rather than from the widget's own size.
        wm.getDefaultDisplay().getMetrics(dm);

        //--------------------------------------------------------------------------------------

        int selectedBg = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SELECTED_BG", 0);

        // Load the background for the selected theme, sampled down to the screen width
        Bitmap bmpBG = ImageHelper.decodeSampledBitmapFromResource(context.getResources(),
                context.getResources().getIdentifier("widget_days4x1_" + selectedBg , "drawable", context.getPackageName()),
                dm.widthPixels, dm.widthPixels);
        // Create a scaled bitmap
        bmpBG = Bitmap.createScaledBitmap(bmpBG, dm.widthPixels, dm.widthPixels / 4, true);

        // Separate ARGB_8888 target, so the background can be drawn onto it with reduced alpha and
        // leave transparent pixels behind.
        Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);
        // BG_OPACITY is a fraction with default 1, giving alpha 255; for example, 0.5 gives 127
        // because the cast truncates 127.5.
        paintAlpha.setAlpha((int) (255 * context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getFloat("BG_OPACITY", 1)));

        //----------------------------------

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The text colour resource is chosen by the same theme index as the background, as
        // txt_widget_color_<n> beside widget_days4x1_<n>.
        mPaint.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_" + selectedBg , "color", context.getPackageName())) );
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Shadow of radius 4, offset 8 px downward, applies to every text drawn with mPaint until
        // it is cleared after the second column's icon. It therefore covers the city name and the
        // first column's day name and temperature.
        mPaint.setShadowLayer(4, 0, 8, Color.BLACK);
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));

        Canvas canvas = new Canvas(rez);
        // Only the background uses paintAlpha; the icons are drawn later with a null paint, so
        // they stay fully opaque whatever the opacity setting.
        canvas.drawBitmap(bmpBG, 0, 0, paintAlpha);

        String text;
        /* BEGIN - CITY NAME */
        if (!DUMMY)
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();
        else
            text = "N/A";
        // The top band is 20% of the height; with a 1080 px wide screen the strip is 1080x270, the
        // band 54 px tall, and the text size 43.2 px.
        RectF mRectF = new RectF(0, 0, bmpBG.getWidth(), (float) (bmpBG.getHeight() * 0.2));
        Rect bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.8f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Centres horizontally by subtracting half the measured text width, and puts the baseline
        // 20% of the glyph height below the band's centre line.
        canvas.drawText(text, mRectF.centerX() - (bounds.width() / 2), mRectF.centerY() + (bounds.height() * 0.2f), mPaint);
        /* END - CITY NAME */

        Typeface plain = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget));
        // A bold variant of the widget font, used only for the first column's day name and
        // temperature.
        Typeface bold = Typeface.create(plain, Typeface.BOLD);
        mPaint.setTypeface(bold);

        Bitmap weatherIcon;

        ////////////////////////////////////////////// START
        /* BEGIN - WEATHER ICON */
        if (!DUMMY)
        {
            // Item 0's icon name is resolved as a drawable resource in this package, so the name
            // must match a drawable file.
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        else
        {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        }
        // Icons are square at 37% of the strip height: 270 px gives 99 px, since 99.9 is
        // truncated. Columns start at 0.07, 0.262, 0.454, 0.646 and 0.838 of the width, a step of
        // 0.192. At 1080 px that is about 207 px apart, so the last icon spans about 905 to 1004.
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.07), (float) (bmpBG.getHeight() * 0.315), null);
        /* END - WEATHER ICON */

        /* BEGIN - DAY NAME */
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        // The first column's day name comes from the device clock, abbreviated in the default
        // locale, not from a forecast item.
        text = simpleDateFormat.format(Calendar.getInstance().getTime());
        // The box spans 2% to 19% of the width and 5% to 32% of the height: 13.5 to 86.4 px on a
        // 270 px strip, so the text size is 0.9 × 72.9 ≈ 65.6 px with the baseline on the bottom
        // edge.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.02), 0.05f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.19), (float) (bmpBG.getHeight() * 0.32));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Subtracting 0.4 rather than 0.5 of the text width places the text slightly right of the
        // box centre.
        canvas.drawText(text, mRectF.centerX() - (bounds.width() * 0.4f), mRectF.bottom, mPaint);
        /* END - DAY NAME */

        /* BEGIN - TEMPERATURE */
        if (!DUMMY)
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context) + "\u00b0";
        else
            text = "N/A";

        // The first column shows the current temperature rather than a daily min/max. The box runs
        // from 68% to 92% of the height (183.6 to 248.4 px), and the text size equals its full
        // 64.8 px height.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.02), 0.68f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.19), (float) (bmpBG.getHeight() * 0.92));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline is set at the box top plus the measured glyph height, so the glyph tops
        // line up roughly with the box top.
        canvas.drawText(text, mRectF.centerX() - (bounds.width() * 0.4f), mRectF.top + bounds.height(), mPaint);
        /* END - TEMPERATURE */

        ////////////////////////////////////////////// 2 (1 + 1)
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));

        /* BEGIN - WEATHER ICON */
        if (!DUMMY)
        {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        else
        {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        // Column two, for forecast item 1, uses the same icon size and vertical position as column
        // one, shifted to 0.262 of the width.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.262), (float) (bmpBG.getHeight() * 0.315), null);
        /* END - WEATHER ICON */

        mPaint.setShadowLayer(0, 0, 0, 0);

        /* BEGIN - DAY NAME */
        if (!DUMMY)
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getDayNameFormatted().substring(0, 3);
        else
            text = "N/A";
        // The day name is the first three characters of the item's formatted day name, so that
        // string needs at least three characters. The box matches the icon's width, so the text
        // centres over the icon. It runs from 20% to 32% of the height, which is 32.4 px on a 270
        // px strip, giving a text size of 38.9 px; this column and all later ones are drawn
        // without a shadow.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.262), 0.2f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.262) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.32));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - (bounds.width() / 2), mRectF.bottom, mPaint);
        /* END - DAY NAME */

        /* BEGIN - TEMPERATURE */
        if (!DUMMY)
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getTemperatureMin() + "\u00b0" + "/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getTemperatureMax() + "\u00b0";
        else
            text = "N/A";
        // Text reads as min°/max°, for example "12°/20°". The box runs from 67% to 79% of the
        // height (180.9 to 213.3 px), and the text is sized at 1.2 × its height, as for the day
        // name.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.262), (float) (bmpBG.getHeight() * 0.67), (float) (bmpBG.getWidth() * 0.262) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.79));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - (bounds.width() / 2), mRectF.top + bounds.height(), mPaint);
        /* END - TEMPERATURE */

        ////////////////////////////////////////////// 3 (2 + 1)

        /* BEGIN - WEATHER ICON */
        if (!DUMMY)
        {
            // Column three repeats column two's steps for forecast item 2 at 0.454 of the width.
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        else
        {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.454), (float) (bmpBG.getHeight() * 0.315), null);
        /* END - WEATHER ICON */

        /* BEGIN - DAY NAME */
        if (!DUMMY)
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getDayNameFormatted().substring(0, 3);
        else
            text = "N/A";
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.454), 0.2f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.454) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.32));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - (bounds.width() / 2), mRectF.bottom, mPaint);
        /* END - DAY NAME */

        /* BEGIN - TEMPERATURE */
        if (!DUMMY)
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getTemperatureMin() + "\u00b0" + "/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getTemperatureMax() + "\u00b0";
        else
            text = "N/A";
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.454), (float) (bmpBG.getHeight() * 0.67), (float) (bmpBG.getWidth() * 0.454) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.79));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - (bounds.width() / 2), mRectF.top + bounds.height(), mPaint);
        /* END - TEMPERATURE */

        /* BEGIN - WEATHER ICON */
        if (!DUMMY)
        {
            // Column four repeats the same steps for forecast item 3 at 0.646 of the width; this
            // is the highest index read without a size check.
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        else
        {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.646), (float) (bmpBG.getHeight() * 0.315), null);
        /* END - WEATHER ICON */

        /* BEGIN - DAY NAME */
        if (!DUMMY)
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getDayNameFormatted().substring(0, 3);
        else
            text = "N/A";
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.646), 0.2f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.646) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.32));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - (bounds.width() / 2), mRectF.bottom, mPaint);
        /* END - DAY NAME */

        /* BEGIN - TEMPERATURE */
        if (!DUMMY)
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getTemperatureMin() + "\u00b0" + "/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getTemperatureMax() + "\u00b0";
        else
            text = "N/A";
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.646), (float) (bmpBG.getHeight() * 0.67), (float) (bmpBG.getWidth() * 0.646) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.79));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - (bounds.width() / 2), mRectF.top + bounds.height(), mPaint);
        /* END - TEMPERATURE */

        /* BEGIN - WEATHER ICON */
        if (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4)
        {
            // Item 4 is read only when the list has more than four entries; otherwise this column
            // gets the fixed icon and "N/A" texts, so a four-item forecast still renders.
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        else
        {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.838), (float) (bmpBG.getHeight() * 0.315), null);
        /* END - WEATHER ICON */

        /* BEGIN - DAY NAME */
        if (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4)
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getDayNameFormatted().substring(0, 3);
        else
            text = "N/A";
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.838), 0.2f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.838) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.32));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - (bounds.width() / 2), mRectF.bottom, mPaint);
        /* END - DAY NAME */

        /* BEGIN - TEMPERATURE */
        if (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4)
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getTemperatureMin() + "\u00b0" + "/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getTemperatureMax() + "\u00b0";
        else
            text = "N/A";
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.838), (float) (bmpBG.getHeight() * 0.67), (float) (bmpBG.getWidth() * 0.838) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.79));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - (bounds.width() / 2), mRectF.top + bounds.height(), mPaint);
        /* END - TEMPERATURE */

        //--------------------------------------------------------------------------------------

        if (bmpBG != null)
            bmpBG.recycle();
        // The background and the last scaled icon have already been drawn into rez, so recycling
        // them here leaves the image sent below unchanged.
        if (weatherIcon != null)
            weatherIcon.recycle();

        //--------------------------------------------------------------------------------------

        // Get the layout for the App Widget and attach an on-click listener to the background
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_days4x1);
        // The composed bitmap becomes the image of imgBackground, which also receives the tap
        // action below.
        views.setImageViewBitmap(R.id.imgBackground, rez);

        //--------------------------------------------------------------------------------------

        Intent intent = new Intent(context, MainActivity.class);

        // Boolean extra that MainActivity can read to tell a launch from the widget apart from a
        // normal start.
        intent.putExtra("OPEN_FROM_WIDGET", true);
        // addFlags keeps FLAG_ACTIVITY_CLEAR_TOP beside FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sets the intent's data to its own URI form, extra included. PendingIntent matching
        // compares data but ignores extras, so this data takes part in matching with the fixed
        // request code 0.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // With FLAG_UPDATE_CURRENT, an existing matching PendingIntent keeps its identity and has
        // its extras replaced by this intent's.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // rez is released only after updateAppWidget has been given the views that reference it.
        if (rez != null)
            rez.recycle();
    }
}
