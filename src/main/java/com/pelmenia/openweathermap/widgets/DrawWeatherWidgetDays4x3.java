/*
 * Draws a 4x3 weather widget as one bitmap on a Canvas and hands it to the AppWidgetManager
 * through RemoteViews. Every size and position is a fraction of the screen width in pixels. The
 * top area shows current conditions, a middle row shows five detail icons with values, and a
 * bottom row shows five day columns. Values come from the MyWeatherHelper singleton (current
 * weather, five-day forecast, UV index) unless showDummyData is set, in which case "N/A" strings
 * and a fixed clear-sky icon replace them. One Paint, mPaint, is reused throughout, so its
 * typeface, shadow, style and size carry from one block to the next, and the order of the blocks
 * matters.
 */
package com.pelmenia.openweathermap.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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

/**
 * Helper class for Widget drawing
 */
public class DrawWeatherWidgetDays4x3 {
    /**
     * Builds the whole widget image and publishes it for appWidgetId. When showDummyData is true,
     * none of the MyWeatherHelper getters is called. The `||` guards on the fifth day
     * short-circuit before calling them. Only the clock, the date and the day name come from
     * Calendar. When showDummyData is false, the current weather must have at least one weather
     * entry, and the forecast must have at least four adapter items, or the get(index) calls
     * throw.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean showDummyData) {
        Log.e("WIDGET", "Drawing WeatherWidgetDays4x3");

        // Only widthPixels is used. The widget bitmap is as wide as the screen, and all other
        // sizes are derived from that width.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager window = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(metrics);

        // SELECTED_BG picks the background drawable, the text colour and the icon-tint flag by
        // suffix. Resources named with that index must exist for every value stored here. The
        // default of 0 applies when nothing was saved.
        SharedPreferences sp = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        int selectedBg = sp.getInt("SELECTED_BG", 0);

        Bitmap bmpBG;
        // The background is requested at width by width. It is then rescaled to a 4:3 shape, so
        // for a 1080 px wide screen the final background is 1080x810.
        bmpBG = ImageHelper.decodeSampledBitmapFromResource(context.getResources(),
                context.getResources().getIdentifier("widget_days4x3_" + selectedBg, "drawable", context.getPackageName()), metrics.widthPixels, metrics.widthPixels);

        //resizing bitmap
        bmpBG = Bitmap.createScaledBitmap(bmpBG, metrics.widthPixels, metrics.widthPixels * 3 / 4, true);

        // This is the vertical unit for the top and middle areas, half the width. With width 1080
        // it is 540, so a fraction like 0.87 of it lands at about y 469.
        int tmpHeight = metrics.widthPixels / 2;
        // This is the height unit for the day columns. With width 1080 it is 270, and the day
        // icons become 270*0.64 = 172 px.
        int tmpHeightDays = metrics.widthPixels / 4;
        // This is the top edge of the five day icons. With a bitmap height of 810 it is (int)534.6
        // = 534, just below the middle row, which ends near 470.
        int daysIconStartY = (int) (bmpBG.getHeight() * 0.66f);

        //loading temp weather image
        Bitmap tmpBmp;
        if (showDummyData)
            tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            tmpBmp = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        // The current-weather icon is a square a quarter of the width, 270x270 for width 1080.
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, bmpBG.getWidth() / 4, bmpBG.getWidth() / 4, true);

        // Each middle-row icon cell is 0.192 of the width. Five cells plus offsetX span 0.02 +
        // 5*0.192 = 0.98 of the width. With width 1080 the values are imageWidth 207, offsetY
        // (int)253.8 = 253 and offsetX 21.
        int imageWidth = (int) (bmpBG.getWidth() * 0.192);
        int offsetY = (int) (tmpHeight * 0.47);
        int offsetX = (int) (bmpBG.getWidth() * 0.02);

        //CURRENT TEMPERATURE
        RectF mRectF = new RectF(bmpBG.getWidth() * 0.08f, tmpHeight * 0.06f, bmpBG.getWidth() * 0.30f, tmpHeight * 0.29f);

        Rect bounds = new Rect();

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context,
                context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())));
        // The font size equals the box height. For width 1080 the current-temperature box runs
        // from y 32.4 to 156.6, giving a text size of 124.2 px.
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // This shadow has radius 4 and is offset 8 px downward. It stays on mPaint until it is
        // cleared before the clock.
        mPaint.setShadowLayer(4.0f, 0.0f, 8.0f, Color.BLACK);

        // This regular face is immediately replaced by the bold face below for the temperature.
        // The city-name block sets it again afterwards.
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));

        // rez is the output image, the same size as the background. Every layer is painted onto it
        // through canvas.
        Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);
        // BG_OPACITY is a 0..1 fraction scaled to an alpha value. For example, 0.5 gives
        // (int)127.5 = 127. Only the background uses this paint, so icons and text stay fully
        // opaque.
        paintAlpha.setAlpha((int) (sp.getFloat("BG_OPACITY", 1.0f) * 255));

        Canvas canvas = new Canvas(rez);

        canvas.drawBitmap(bmpBG, 0f, 0f, paintAlpha);

        // The icon is placed at x = 0.375 of the width and at the top edge. This is between the
        // temperature box and the right-hand text column.
        canvas.drawBitmap(tmpBmp, (float) (bmpBG.getWidth() * 0.375), 0, null);

        String myString; // CURRENT TEMP
        Typeface myTyp = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget));
        // The bold variant is derived from the asset font and used only for the current
        // temperature.
        Typeface boldTypeface = Typeface.create(myTyp, Typeface.BOLD);
        mPaint.setTypeface(boldTypeface);
        if (showDummyData)
            myString = "N/A";
        else
            myString = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context)) + "°";

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        // This centring formula is repeated for most labels. The text's measured width is halved
        // with integer division. The baseline is set half the text height below the box centre,
        // which puts the glyphs roughly in the middle of the box.
        float x = mRectF.centerX() - bounds.width() / 2;
        float y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);
        //CURRENT CITY NAME
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));

        mPaint.setShadowLayer(4.0f, 0.0f, 8.0f, Color.BLACK);

        // The city name sits in a thin strip across the right 37% of the top, from 0 to 0.07 of
        // tmpHeight. Its text is 80% of the strip height.
        mRectF = new RectF(bmpBG.getWidth() * 0.6f, 0f, bmpBG.getWidth() * 0.97f, tmpHeight * 0.07f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.8f);

        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();
        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        // The city name is right-aligned instead of centred. Its right edge ends at 0.96 of the
        // width, so with width 1080 a 300 px wide name starts at x 736.8.
        x = (float) (bmpBG.getWidth() * 0.96 - bounds.width());
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);
        //CURRENT DAY
        mRectF = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.07f, bmpBG.getWidth() * 0.97f, tmpHeight * 0.14f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.8f);

        // From here on glyphs are only filled. The FILL_AND_STROKE used for the temperature and
        // city makes those two heavier.
        mPaint.setStyle(Paint.Style.FILL);
        // The date uses full day and month names in the device locale, for example a weekday, a
        // month and a two-digit day of month.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM, dd", Locale.getDefault());
        if (showDummyData)
            myString = "N/A";
        else
            myString = sdf.format(Calendar.getInstance().getTime()); // CURRENT DATE
        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = (float) (bmpBG.getWidth() * 0.96 - bounds.width());
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        //CURRENT TIME
        mPaint.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
        // The shadow was cleared on the previous line, so the clock and every label after it are
        // drawn without a shadow until the first day column re-enables it.
        mRectF = new RectF(bmpBG.getWidth() * 0.69f, tmpHeight * 0.16f, bmpBG.getWidth() * 0.92f, tmpHeight * 0.34f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.setStyle(Paint.Style.FILL);
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The clock is taken from the device time even in dummy mode, so it is the one top-area
        // value never replaced by "N/A".
        myString = sdf.format(Calendar.getInstance().getTime()); // CURRENT TIME
        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);
        //CURRENT WEATHER NAME
        mRectF = new RectF(bmpBG.getWidth() * 0.625f, tmpHeight * 0.35f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.42f);

        bounds = new Rect();

        // The weather name and description share the right column. They are stacked at 0.35–0.42
        // and 0.44–0.51 of tmpHeight, and each font size is the full box height.
        mPaint.setTextSize(mRectF.height());

        mPaint.setStyle(Paint.Style.FILL);
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain(); // CURRENT WEATHER

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        //CURRENT DESCRIPTION
        mRectF = new RectF(bmpBG.getWidth() * 0.625f, tmpHeight * 0.44f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.51f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height());

        mPaint.setStyle(Paint.Style.FILL);
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getDescription(); // CURRENT WEATHER
        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        //CURRENT TEMPERATURE MIN-MAX
        mRectF = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.35f, bmpBG.getWidth() * 0.375f, tmpHeight * 0.42f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height());

        mPaint.setStyle(Paint.Style.FILL);
        // The dummy text keeps the same layout as the real "Min…°/Max…°" string, so the preview
        // occupies similar space.
        if (showDummyData)
            myString = "MinN/A°/MaxN/A°";
        else
            myString = "Min" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMin()
                    + "°/Max" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMax() + "°";

        // Today's min and max come from forecast item 0, not from the current-weather object.
        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        //CURRENT UV INDEX
        mRectF = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.44f, bmpBG.getWidth() * 0.375f, tmpHeight * 0.51f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height());

        mPaint.setStyle(Paint.Style.FILL);
        // The dummy text reads "UV Index N/A", while real data is shortened to "UV " followed by
        // the formatted value.
        if (showDummyData)
            myString = "UV Index N/A";
        else
            myString = "UV " + MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted();

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        //colored bitmaps
        int colorBitmaps = Integer.parseInt(context.getString(
                context.getResources().getIdentifier("color_images_on_widget_" + selectedBg, "string", context.getPackageName())));
        // colorPaint is passed to every middle-row icon draw. It either carries the tint or stays
        // a plain paint.
        Paint colorPaint = new Paint();
        // SRC_IN keeps each icon's alpha shape and replaces its pixels with the background's text
        // colour, so the icons match the text.
        ColorFilter filter = new PorterDuffColorFilter(
                ContextCompat.getColor(context,
                        context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())),
                PorterDuff.Mode.SRC_IN);
        // The per-background string resource must parse as an integer, or parseInt throws. A value
        // of 0 enables tinting, and any other number leaves the icons in their own colours.
        if (colorBitmaps == 0) {
            colorPaint.setColorFilter(filter);
        }

        //Sunrise
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunrise);
        // Each detail icon is an imageWidth square. The five icons are placed at offsetX +
        // n*imageWidth for n = 0..4. With width 1080 they sit at x 21, 228, 435, 642 and 849.
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);

        canvas.drawBitmap(tmpBmp, offsetX, offsetY, colorPaint);

        // Each detail column has a caption box at 0.70–0.77 of tmpHeight and a value box just
        // below at 0.77–0.87. Both are roughly the width of one icon cell.
        mRectF = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.77f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height());

        mPaint.setStyle(Paint.Style.FILL);
        // The captions are fixed English literals and do not depend on the data or dummy mode.
        myString = "Sunrise";

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.02f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.87f);

        bounds = new Rect();

        // Values use 90% of their box height. Pressure below uses 80%, which leaves room for a
        // longer value.
        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.setStyle(Paint.Style.FILL);
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted(); //SUNRISE

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        //Relative Humidity
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_humidity);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);

        // Humidity uses the second cell, so its icon x is offsetX + imageWidth.
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth, offsetY, colorPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.21f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.40f, tmpHeight * 0.77f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height());

        mPaint.setStyle(Paint.Style.FILL);
        myString = "Humidity";

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.21f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.40f, tmpHeight * 0.87f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.setStyle(Paint.Style.FILL);
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted(); //Relative Humidity

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);


        //Wind
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);

        // The wind cell is the third one. It gets no caption, because the arrow is drawn over the
        // same cell instead.
        canvas.drawBitmap(tmpBmp, 2 * imageWidth + offsetX, offsetY, colorPaint);

        Bitmap tmpWindArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind_arrow);
        // The arrow is scaled to exactly the cell size, so rotating it about its centre keeps it
        // within the wind icon's square.
        tmpWindArrow = Bitmap.createScaledBitmap(tmpWindArrow, imageWidth, imageWidth, true);
        // In dummy mode the arrow is drawn unrotated at the cell origin.
        if (showDummyData)
            canvas.drawBitmap(tmpWindArrow, 2 * imageWidth + offsetX, offsetY, colorPaint);
        else {
            // rotate the arrow around its center by the wind direction
            Matrix matrix = new Matrix();
            // Moving the arrow so its centre is at the origin first makes the following rotation
            // pivot around the arrow's centre.
            matrix.postTranslate(-tmpWindArrow.getWidth() / 2, -tmpWindArrow.getHeight() / 2);
            // The wind direction string must parse as a float, or parseFloat throws. Positive
            // degrees turn the arrow clockwise on screen, because the canvas y axis points down.
            matrix.postRotate(Float.parseFloat(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg()));
            // This moves the rotated arrow's centre to the centre of the third cell. With
            // imageWidth 207 and offsets 21 and 253 (arrow half-size 103), that centre is (538,
            // 356).
            matrix.postTranslate(2 * imageWidth + offsetX + tmpWindArrow.getWidth() / 2, tmpWindArrow.getHeight() / 2 + offsetY);
            canvas.drawBitmap(tmpWindArrow, matrix, colorPaint);
        }
        // Only a value box is drawn for wind. It spans 0.40–0.60 of the width, which is under the
        // third icon.
        mRectF = new RectF(bmpBG.getWidth() * 0.40f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.6f, tmpHeight * 0.87f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.setStyle(Paint.Style.FILL);
        // Spaces are stripped from the formatted speed so the number and unit fit the narrow box
        // as one token.
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeedFormatted(context).replace(" ", ""); // Wind Speed

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);


        //Pressure
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_pressure);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        canvas.drawBitmap(tmpBmp, 3 * imageWidth + offsetX, offsetY, colorPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.77f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height());

        mPaint.setStyle(Paint.Style.FILL);
        myString = "Pressure";

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.6f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.87f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.8f);

        mPaint.setStyle(Paint.Style.FILL);
        // Spaces are stripped from the pressure string as well, for the same fit reason as the
        // wind speed.
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressureFormatted(context).replace(" ", ""); // Pressure

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        //SunSet
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunset);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Sunset takes the fifth and last cell. With width 1080 it starts at x 849 and ends at
        // 1056, inside the 1080 px bitmap.
        canvas.drawBitmap(tmpBmp, 4 * imageWidth + offsetX, offsetY, colorPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.78f, tmpHeight * 0.7f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.77f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height());

        mPaint.setStyle(Paint.Style.FILL);
        myString = "Sunset";

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.78f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.87f);

        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.setStyle(Paint.Style.FILL);
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted(); // SunSet

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        x = mRectF.centerX() - bounds.width() / 2;
        y = mRectF.centerY() + bounds.height() / 2;

        canvas.drawText(myString, x, y, mPaint);

        // Days Widget draw
        Bitmap weatherIcon;
        // The first day column shows the first forecast item's icon. Its label, however, is
        // today's weekday and the current temperature, not a forecast min/max.
        if (showDummyData)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).GetWidgetIcon(),
                            "drawable", context.getPackageName()));
        // Every day icon is a square 0.64 of tmpHeightDays, 172 px for width 1080. Each label box
        // takes this icon's width, so the icon must be rescaled before the boxes are built.
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.64f), (int) (tmpHeightDays * 0.64f), true);
        // The day columns start at 0.036, 0.228, 0.42, 0.612 and 0.804 of the width. These are
        // 0.192 apart, which is the same step as the detail icons.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.036), daysIconStartY, null);

        // The shadow is switched back on for the first day column only. It is cleared again after
        // the second day's icon.
        mPaint.setShadowLayer(4.0f, 0.0f, 8.0f, Color.BLACK);
        //Current DayOfWeek
        sdf = new SimpleDateFormat("EEE", Locale.getDefault());
        // The short weekday name for today comes from the device clock in the default locale, even
        // in dummy mode.
        myString = sdf.format(Calendar.getInstance().getTime());
        // This label box runs from 0.57 of the bitmap height down to the icon top. With height 810
        // that is 461.7 to 534, so the text size is 0.9*72.3 = 65.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.02), bmpBG.getHeight() * 0.57f, (float) (bmpBG.getWidth() * 0.05) + weatherIcon.getWidth(), daysIconStartY);
        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        // The baseline is placed at the box bottom, which equals the icon's top edge, so the label
        // sits directly above the icon.
        canvas.drawText(myString, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        //current temp
        if (showDummyData)
            myString = "N/A";
        else
            myString = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context)) + "°";
        // This box spans from below the icon (172+534 = 706) to 0.97 of the height (785.7). It is
        // taller than the other columns' 0.93 limit, so the current temperature is drawn larger.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.02), (float) (weatherIcon.getHeight() + daysIconStartY),
                (float) (bmpBG.getWidth() * 0.035) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.97f);
        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        // Shifting left by only 40% of the text width puts the temperature slightly right of
        // centre. The baseline is set one text height below the box top.
        canvas.drawText(myString, mRectF.centerX() - bounds.width() * 0.4f, mRectF.top + bounds.height(), mPaint);

        if (showDummyData)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).GetWidgetIcon(),
                            "drawable", context.getPackageName()));
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.64f), (int) (tmpHeightDays * 0.64f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.228), daysIconStartY, null);

        // The shadow is cleared after the second icon. Only the first column's label and
        // temperature, drawn above, get it.
        mPaint.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);

        //Second day DayOfWeek
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getDayNameFormatted().substring(0, 3);
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.228), bmpBG.getHeight() * 0.60f,
                (float) (bmpBG.getWidth() * 0.228) + weatherIcon.getWidth(), daysIconStartY);
        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);

        // Days two to five use a label box from 0.60 of the height to the icon top, 486 to 534 for
        // height 810, giving a text size of about 43.
        canvas.drawText(myString, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        //day min-max temp
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getTemperatureMin()
                    + "°/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getTemperatureMax() + "°";
        // The min/max box runs from the icon bottom to 0.93 of the height. With height 810 that is
        // 706 to 753.3, giving a text size of about 42.6.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.228), (float) (weatherIcon.getHeight() + daysIconStartY),
                (float) (bmpBG.getWidth() * 0.228) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.93f);
        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        // The baseline sits one measured text height below the box top, so the digits hang just
        // under the icon.
        canvas.drawText(myString, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);

        if (showDummyData)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).GetWidgetIcon(),
                            "drawable", context.getPackageName()));
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.64f), (int) (tmpHeightDays * 0.64f), true);
        // The third column reuses the second column's layout with the x offset 0.42 of the width
        // and forecast item 2.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.42), daysIconStartY, null);

        //Third day DayOfWeek
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getDayNameFormatted().substring(0, 3);
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.42), bmpBG.getHeight() * 0.60f,
                (float) (bmpBG.getWidth() * 0.42) + weatherIcon.getWidth(), daysIconStartY);
        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        canvas.drawText(myString, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        //day min-max temp
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getTemperatureMin()
                    + "°/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getTemperatureMax() + "°";
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.42), (float) (weatherIcon.getHeight() + daysIconStartY),
                (float) (bmpBG.getWidth() * 0.42) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.93f);
        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        canvas.drawText(myString, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);

        if (showDummyData)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).GetWidgetIcon(),
                            "drawable", context.getPackageName()));
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.64f), (int) (tmpHeightDays * 0.64f), true);
        // The fourth column uses x 0.612 of the width and forecast item 3.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.612), daysIconStartY, null);

        //Fourth day DayOfWeek
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getDayNameFormatted().substring(0, 3);
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.612), bmpBG.getHeight() * 0.60f,
                (float) (bmpBG.getWidth() * 0.612) + weatherIcon.getWidth(), daysIconStartY);
        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        canvas.drawText(myString, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        //day min-max temp
        if (showDummyData)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getTemperatureMin()
                    + "°/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getTemperatureMax() + "°";
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.612), (float) (weatherIcon.getHeight() + daysIconStartY),
                (float) (bmpBG.getWidth() * 0.612) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.93f);
        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        canvas.drawText(myString, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);

        // the fifth day may be missing from the forecast
        if (showDummyData || MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() <= 4)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).GetWidgetIcon(),
                            "drawable", context.getPackageName()));
        // When the forecast holds four items or fewer, the fifth column falls back to the
        // clear-sky icon and "N/A" text, exactly as in dummy mode. The size check short-circuits,
        // so item 4 is read only when it exists.
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.64f), (int) (tmpHeightDays * 0.64f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.804), daysIconStartY, null);

        //Fifth day DayOfWeek
        if (showDummyData || MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() <= 4)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getDayNameFormatted().substring(0, 3);
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.804), bmpBG.getHeight() * 0.60f,
                (float) (bmpBG.getWidth() * 0.804) + weatherIcon.getWidth(), daysIconStartY);
        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        canvas.drawText(myString, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        //day min-max temp
        if (showDummyData || MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() <= 4)
            myString = "N/A";
        else
            myString = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getTemperatureMin()
                    + "°/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getTemperatureMax() + "°";
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.804), (float) (weatherIcon.getHeight() + daysIconStartY),
                (float) (bmpBG.getWidth() * 0.804) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.93f);
        bounds = new Rect();

        mPaint.setTextSize(mRectF.height() * 0.9f);

        mPaint.getTextBounds(myString, 0, myString.length(), bounds);
        canvas.drawText(myString, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);

        // Only the three bitmap references still held here are recycled. weatherIcon is the fifth
        // day's icon and tmpBmp is the sunset icon. rez is kept because it is still needed for the
        // RemoteViews.
        if (bmpBG != null) bmpBG.recycle();
        if (weatherIcon != null) weatherIcon.recycle();
        if (tmpBmp != null) tmpBmp.recycle();

        // Create an Intent to launch MainActivity
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_days4x3);
        // The finished composite becomes the single image of the layout. No other view is
        // populated here.
        views.setImageViewBitmap(R.id.imgBackground, rez);

        Intent intent = new Intent(context, MainActivity.class);
        // This extra marks the launch as coming from the widget.
        intent.putExtra("OPEN_FROM_WIDGET", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required when an activity is started from a non-activity context such as a
        // widget click. CLEAR_TOP reuses an existing MainActivity instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the data to the intent's own URI serialisation puts the extras into the intent's
        // identity, so PendingIntent matching takes them into account.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
        // and its extras are replaced, not duplicated.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // rez is recycled only after updateAppWidget has received the views that carry it.
        if (rez != null) rez.recycle();
    }
}
