/*
 * Composes a 4x4 home-screen weather widget as one square bitmap drawn on a Canvas, then hands it
 * to the widget host through RemoteViews, with a click intent that opens MainActivity. Drawing
 * runs top to bottom: the background at the user's chosen opacity, then current conditions and the
 * clock, then a row of five sunrise, humidity, wind, pressure and sunset tiles, then a five-column
 * daily forecast, and last an hourly strip. Weather values come from the MyWeatherHelper
 * singleton's current, five-day and UV data, and the background index and opacity come from the
 * "MY_PREF" shared preferences. Positions and sizes are fractions of the scaled background, so the
 * layout follows the screen width. A single Paint is reused for the text, and its size, style,
 * typeface and shadow carry over from block to block, so the order of the drawing steps matters.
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
import android.widget.Toast;

import com.pelmenia.openweathermap.MainActivity;
import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.helper.ImageHelper;
import com.pelmenia.openweathermap.helper.MyWeatherHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Has no fields; its work happens in one static call, so separate calls share no state held by
 * this class.
 */
public class DrawWeatherWidget4x4 {

    /**
     * Renders the whole 4x4 widget into one bitmap and hands it to the host as the image of
     * R.id.imgBackground. With DUMMY true, every weather value is replaced by "N/A" and a fixed
     * icon, so nothing is read from MyWeatherHelper; the date under the clock shows "N/A" too. The
     * clock and the current day abbreviation are still taken from the device time in that mode.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean DUMMY) {

        Log.e("WIDGET", "Drawing WeatherWidget4x4");

        // Screen size comes from the default display, not from the widget's own size options, so
        // the rendered bitmap scales with the device's screen width in pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Index of the chosen background theme, defaulting to 0. It is built into the resource
        // names "widget4x4_N", "txt_widget_color_N" and "color_images_on_widget_N", so every index
        // in use needs all three resources or the lookups fail.
        int selectedBg = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SELECTED_BG", 0);

        // The drawable is found by name at run time, and getIdentifier returns 0 when no drawable
        // has that name. Decoding asks for a square target of screen width by screen width.
        Bitmap bmpBG = ImageHelper.decodeSampledBitmapFromResource(context.getResources(), context.getResources().getIdentifier("widget4x4_" + selectedBg, "drawable", context.getPackageName()), metrics.widthPixels, metrics.widthPixels);

        // Rescales to a square 75% of the screen width, so a 1080-pixel-wide screen gives 810x810.
        // Because width equals height, later code mixes getWidth() and getHeight() fractions
        // freely, and tmpHeight below is half the canvas height.
        bmpBG = Bitmap.createScaledBitmap(bmpBG, (int)(metrics.widthPixels * 0.75f), (int)(metrics.widthPixels * 0.75f), true);

        // tmpHeight is the height of the upper half (405 for an 810 canvas), and the upper
        // section's vertical fractions are taken of it. tmpHeightDays is a quarter of the width
        // (202 for 810) and sizes the forecast icons.
        int tmpWidth = bmpBG.getWidth();
        int tmpHeight = tmpWidth / 2;
        int tmpHeightDays = bmpBG.getWidth()/4;

        // These are the top edges of the daily icon row and the hourly icon row. For 810 they are
        // (int) 400.95 = 400 and (int) 648.0 = 648. The labels above each row use them as their
        // baseline, and the values below each row start from them.
        int daysIconStartY = (int)(bmpBG.getWidth() * 0.495f);
        int daysIconStartY_Hours = (int)(bmpBG.getHeight() * 0.8f);

        Bitmap weatherIcon;
        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            // The first entry of the current weather gives a drawable name. It must name a
            // drawable in this package, because the result is scaled right after with no null
            // check.
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        // Scaled to a quarter of the width (202 for 810) and drawn at x = 0.375 of the width, so
        // its span of 0.375 to 0.625 is centred on the canvas.
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, bmpBG.getWidth() / 4, bmpBG.getWidth() / 4, true);

        Bitmap bmptmp;

        // Tile geometry: each tile is a square 0.192 of the width, and the row starts at 0.02 of
        // the width and 0.47 of the upper half's height. For 810 the tiles are 155 px with left 16
        // and top (int) 190.35 = 190, so the tiles sit at x 16, 171, 326, 481 and 636, and the
        // last ends at 791, inside the canvas.
        int imgLeftAndTop = (int)(bmpBG.getWidth() * 0.192);

        int imgTopDown = (int)(tmpHeight * 0.47);
        int imgLeft = (int)(bmpBG.getWidth() * 0.02);

        RectF mRectF;
        Rect bounds;
        Paint mPaint;

        String text;

        // Box for the large current temperature in the upper left. For 810 it spans x 64.8 to 243
        // and y 24.3 to 117.45, and its height of about 93 becomes the text size.
        mRectF = new RectF(bmpBG.getWidth() * 0.08f, tmpHeight * 0.06f, bmpBG.getWidth() * 0.30f, tmpHeight * 0.29f);
        bounds = new Rect();

        // This paint draws all the text below. Anti-aliasing and the theme text colour are set
        // once here and kept for the rest of the drawing.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The same colour resource later tints the tile icons when the theme asks for tinting.
        mPaint.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())));
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Adds a shadow of radius 4 offset 8 px downward. It stays on the paint until a later
        // setShadowLayer with radius 0 clears it.
        mPaint.setShadowLayer(4, 0.0f, 8, Color.BLACK);

        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));

        // The output bitmap matches the background size and uses ARGB_8888, so areas made
        // translucent by the opacity setting keep their alpha.
        Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);
        // BG_OPACITY is a fraction defaulting to 1, mapped to 0..255 and truncated, so 1 gives 255
        // and 0.5 gives 127. Only the background is drawn with this paint, and the icons and text
        // are drawn at full opacity.
        paintAlpha.setAlpha((int) (255 * context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getFloat("BG_OPACITY", 1f)));

        Canvas canvas = new Canvas(rez);

        canvas.drawBitmap(bmpBG, 0f, 0f, paintAlpha);

        // A null paint means the weather condition icons are never tinted, unlike the tile icons
        // further down.
        canvas.drawBitmap(weatherIcon, bmpBG.getWidth() * 0.375f, 0, null);

        // The bold style is derived from the widget font asset and used for the big temperature.
        // The regular face is reloaded right after the temperature is drawn.
        Typeface font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget));
        Typeface fontBold = Typeface.create(font,Typeface.BOLD);
        mPaint.setTypeface(fontBold);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context) + "°";
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Centring used throughout: x subtracts half the measured glyph width (integer division)
        // from the box centre, and y adds half the glyph height to the centre to place the
        // baseline. For a box centre of (153.9, 70.9) and bounds of 120x70, the text is drawn at
        // (93.9, 105.9).
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        // Switches back to the regular face for the remaining text. The shadow is set again here
        // with the same values.
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));
        mPaint.setShadowLayer(4, 0.0f, 8, Color.BLACK);

        // The city line sits in a strip across the top 0.07 of the upper half, with text at 80% of
        // the strip height (22.68 px for 810).
        mRectF = new RectF(bmpBG.getWidth() * 0.60f, 0f, bmpBG.getWidth() * 0.97f, tmpHeight * 0.07f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.8f);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Right-aligned rather than centred: the text ends at 0.96 of the width, so a 200-px-wide
        // name on an 810 canvas starts at x 577.6.
        canvas.drawText(text, (float) (0.96 * bmpBG.getWidth() - bounds.width()), mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.60f, tmpHeight * 0.07f, bmpBG.getWidth() * 0.97f, tmpHeight * 0.14f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.8f);

        // From here on the text is fill only; the temperature and the city were drawn with
        // FILL_AND_STROKE.
        mPaint.setStyle(Paint.Style.FILL);
        // Formats the full weekday name, full month name and two-digit day of the month in the
        // device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM, dd", Locale.getDefault());
        if (DUMMY) {
            text = "N/A";
        } else {
            text = dateFormat.format(Calendar.getInstance().getTime());
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, (float) (0.96 * bmpBG.getWidth() - bounds.width()), mRectF.centerY() + bounds.height() / 2, mPaint);

        // Radius 0 clears the shadow, so the clock and the text and tiles after it are drawn flat
        // until the daily forecast turns the shadow back on.
        mPaint.setShadowLayer(0, 0, 0, 0);

        mRectF = new RectF(bmpBG.getWidth() * 0.69f, tmpHeight * 0.16f, bmpBG.getWidth() * 0.92f, tmpHeight * 0.34f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.setStyle(Paint.Style.FILL);
        // A 24-hour clock read from the device time. It is drawn in DUMMY mode as well, and it
        // shows the time of the last redraw.
        SimpleDateFormat dateHoursFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        text = dateHoursFormat.format(Calendar.getInstance().getTime());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // The clock box spans 0.69 to 0.92 of the width and 0.16 to 0.34 of the upper half. Text
        // size is 90% of its height, about 65.6 px for 810.
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        //UP UI Separator

        mRectF = new RectF(bmpBG.getWidth() * 0.625f, tmpHeight * 0.35f, bmpBG.getWidth() * 0.980f, tmpHeight * 0.42f);
        // The main condition and its description are stacked in two strips on the right, just
        // below the clock, each with text size equal to the strip height.
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());

        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            // This and the description both read index 0 of the current weather's list, the same
            // entry that chose the large icon.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.625f, tmpHeight * 0.44f, bmpBG.getWidth() * 0.980f, tmpHeight * 0.51f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getDescription();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        // The left column under the temperature mirrors the right one: the first five-day item's
        // minimum and maximum, then the UV value.
        mRectF = new RectF(bmpBG.getWidth() * 0.020f, tmpHeight * 0.35f, bmpBG.getWidth() * 0.375f, tmpHeight * 0.42f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "MinN/A°/MaxN/A°";
        } else {
            // With a minimum of 12 and a maximum of 20 this reads "Min12°/Max20°", since no spaces
            // are added between the parts.
            text = "Min" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMin() + "°/Max" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMax() + "°";
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.020f, tmpHeight * 0.44f, bmpBG.getWidth() * 0.375f, tmpHeight * 0.51f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "UV Index N/A";
        } else {
            // The live text starts with "UV ", while the DUMMY text is the longer "UV Index N/A".
            text = "UV " + MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        // The resource string must parse as an integer, or Integer.parseInt throws
        // NumberFormatException. A value of 0 tints the tile icons with the theme text colour, and
        // other values leave the icons in their own colours.
        int colorBitmaps = Integer.parseInt(context.getString(context.getResources().getIdentifier("color_images_on_widget_" + selectedBg, "string", context.getPackageName())));
        Paint paint = new Paint();
        // SRC_IN keeps each icon's alpha shape and replaces its colour with the theme text colour.
        ColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())), PorterDuff.Mode.SRC_IN);
        if (colorBitmaps == 0) {
            paint.setColorFilter(filter);
        }

        //Icons - Sunrise
        bmptmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunrise);
        // Each tile icon is scaled to a square of imgLeftAndTop and drawn with the tint paint at
        // row top imgTopDown. The tiles are spaced by that same size, starting from imgLeft.
        bmptmp = Bitmap.createScaledBitmap(bmptmp, imgLeftAndTop, imgLeftAndTop, true);
        canvas.drawBitmap(bmptmp, imgLeft, imgTopDown, paint);

        // Tile labels sit in a strip from 0.70 to 0.77 of the upper half, and their values sit
        // from 0.77 to 0.87 below it. Each text box covers roughly 0.19 to 0.20 of the width,
        // close to the 0.192 tile width.
        mRectF = new RectF(bmpBG.getWidth() * 0.020f, tmpHeight * 0.70f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.77f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        // Tile labels are literal English strings and are drawn in DUMMY mode too.
        text = "Sunrise";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.020f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.87f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        //Icons - Humidity
        bmptmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_humidity);
        bmptmp = Bitmap.createScaledBitmap(bmptmp, imgLeftAndTop, imgLeftAndTop, true);
        // The second tile sits one tile width to the right of the first.
        canvas.drawBitmap(bmptmp, imgLeft + imgLeftAndTop, imgTopDown, paint);

        mRectF = new RectF(bmpBG.getWidth() * 0.21f, tmpHeight * 0.70f, bmpBG.getWidth() * 0.4f, tmpHeight * 0.77f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Humidity";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.21f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.40f, tmpHeight * 0.87f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        //Icons - Wind
        bmptmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind);
        bmptmp = Bitmap.createScaledBitmap(bmptmp, imgLeftAndTop, imgLeftAndTop, true);
        // The third tile holds the wind icon with a separate arrow drawn over it. It has no text
        // label, only the speed value below.
        canvas.drawBitmap(bmptmp, imgLeft + 2 * imgLeftAndTop, imgTopDown, paint);

        bmptmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind_arrow);
        bmptmp = Bitmap.createScaledBitmap(bmptmp, imgLeftAndTop, imgLeftAndTop, true);

        if (DUMMY) {
            // Without data, the arrow is drawn unrotated in the same place as the wind icon.
            canvas.drawBitmap(bmptmp, imgLeft + 2 * imgLeftAndTop, imgTopDown, paint);
        } else {
            // rotate the arrow around its center by the wind direction
            Matrix matrix = new Matrix();
            // Moves the arrow's centre to the origin, rotates it there, then moves the centre to
            // the middle of the third tile. Rotating without the first move would swing the arrow
            // around its top-left corner and out of the tile. The half sizes use integer division.
            matrix.postTranslate(-bmptmp.getWidth() / 2, -bmptmp.getHeight() / 2);
            // The wind direction string must parse as a float, or NumberFormatException is thrown.
            // Positive degrees turn clockwise on the y-down canvas, so 90 turns the arrow a
            // quarter turn clockwise.
            matrix.postRotate(Float.parseFloat(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg()));
            matrix.postTranslate(imgLeft + 2 * imgLeftAndTop + bmptmp.getWidth() / 2, bmptmp.getHeight() / 2 + imgTopDown);
            canvas.drawBitmap(bmptmp, matrix, paint);
        }

        mRectF = new RectF(bmpBG.getWidth() * 0.40f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.60f, tmpHeight * 0.87f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            // Spaces are removed so a number and its unit print with no gap inside the narrow box.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeedFormatted(context).replace(" ", "");
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        //Icons - Pressure
        bmptmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_pressure);
        bmptmp = Bitmap.createScaledBitmap(bmptmp, imgLeftAndTop, imgLeftAndTop, true);
        // The fourth tile sits three tile widths from imgLeft.
        canvas.drawBitmap(bmptmp, imgLeft + 3 * imgLeftAndTop, imgTopDown, paint);

        mRectF = new RectF(bmpBG.getWidth() * 0.60f, tmpHeight * 0.70f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.77f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Pressure";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.60f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.87f);
        bounds = new Rect();
        // Pressure text is 80% of the value strip height, smaller than the 90% used by the other
        // tile values.
        mPaint.setTextSize(mRectF.height() * 0.80f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Spaces are removed here as for the wind speed.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressureFormatted(context).replace(" ", "");
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        //Icons - Sunset
        bmptmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunset);
        bmptmp = Bitmap.createScaledBitmap(bmptmp, imgLeftAndTop, imgLeftAndTop, true);
        // The fifth tile sits at imgLeft plus four tile widths, ending at 791 on an 810 canvas.
        canvas.drawBitmap(bmptmp, imgLeft + 4 * imgLeftAndTop, imgTopDown, paint);

        mRectF = new RectF(bmpBG.getWidth() * 0.78f, tmpHeight * 0.70f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.77f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Sunset";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.78f, tmpHeight * 0.77f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.87f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted();
        }

        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        // The first column of the daily forecast takes its icon from the first five-day item.
        // Columns start at 0.036, 0.228, 0.42, 0.612 and 0.804 of the width, a step of 0.192, and
        // each icon is 0.64 of a quarter width (129 px for 810).
        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.64f), (int) (tmpHeightDays * 0.64f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.036), daysIconStartY, null);

        // The shadow is turned on for this first column only; the next column clears it again.
        mPaint.setShadowLayer(4, 0.0f, 8, Color.BLACK);

        SimpleDateFormat dayAbrevFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        // The day name in this column comes from the device clock, not from the forecast item, so
        // it is drawn in DUMMY mode too.
        text = dayAbrevFormat.format(Calendar.getInstance().getTime());

        // The label box runs from 0.4275 of the height down to the icon row top, about 53.7 px for
        // 810, so the text is about 43 px. The baseline is placed at the box bottom, so the text
        // sits right on top of the icon.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.02), 0.4275f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.05) + weatherIcon.getWidth(), (daysIconStartY));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.80f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            // This column shows the current temperature, not the forecast item's minimum and
            // maximum that the other columns show.
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context)) + "°";
        }
        // The value box runs from the icon's bottom edge (129 + 400 = 529 for 810) to 0.7275 of
        // the height (589.3), so the text size is about 48. The baseline is the box top plus the
        // glyph height, so the glyph tops line up with the box top. The 0.40 factor in x shifts
        // the text slightly right of centre.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.02), (weatherIcon.getHeight() + daysIconStartY), (float) (bmpBG.getWidth() * 0.035) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.7275f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.80f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() * 0.40f, mRectF.top + bounds.height(), mPaint);

        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.64f), (int) (tmpHeightDays * 0.64f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.228), daysIconStartY, null);

        // Clears the shadow for the remaining columns and for the hourly strip, up to the slot
        // drawn last.
        mPaint.setShadowLayer(0, 0, 0, 0);
        //Day 1 next
        if (DUMMY) {
            text = "N/A";
        } else {
            // Takes the first three characters of the day name, so the name must be at least three
            // characters long. Indexes 1 to 3 are read with no size check, so the five-day list
            // needs at least four items here.
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getDayNameFormatted().substring(0, 3);
        }
        // Labels in the later columns start lower, at 0.45 of the height, and use 90% of the box
        // height. The values below end at 0.6975 of the height.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.228), bmpBG.getHeight() * 0.45f, (float) (bmpBG.getWidth() * 0.228) + weatherIcon.getWidth(), (daysIconStartY));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            // For a minimum of 12 and a maximum of 20 this reads "12°/20°", without the Min and
            // Max words of the top panel.
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getTemperatureMin() + "°/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(1).getTemperatureMax() + "°";
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.228), (weatherIcon.getHeight() + daysIconStartY), (float) (bmpBG.getWidth() * 0.228) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.6975f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);
        //Day 1 next END

        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.64f), (int) (tmpHeightDays * 0.64f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.42), daysIconStartY, null);
        //Day 2 next
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getDayNameFormatted().substring(0, 3);
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.42), bmpBG.getHeight() * 0.45f, (float) (bmpBG.getWidth() * 0.42) + weatherIcon.getWidth(), (daysIconStartY));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getTemperatureMin() + "°/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(2).getTemperatureMax() + "°";
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.42), (weatherIcon.getHeight() + daysIconStartY), (float) (bmpBG.getWidth() * 0.42) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.6975f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);
        //Day 2 next END

        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.64f), (int) (tmpHeightDays * 0.64f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.612), daysIconStartY, null);
        //Day 3 next
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getDayNameFormatted().substring(0, 3);
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.612), bmpBG.getHeight() * 0.45f, (float) (bmpBG.getWidth() * 0.612) + weatherIcon.getWidth(), (daysIconStartY));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getTemperatureMin() + "°/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(3).getTemperatureMax() + "°";
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.612), (weatherIcon.getHeight() + daysIconStartY), (float) (bmpBG.getWidth() * 0.612) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.6975f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);
        //Day 3 next END


        if (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).GetWidgetIcon(), "drawable", context.getPackageName()));
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.64f), (int) (tmpHeightDays * 0.64f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.804), daysIconStartY, null);
        //Day 4 next
        if (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4) {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getDayNameFormatted().substring(0, 3);
        } else {
            text = "N/A";
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.804), bmpBG.getHeight() * 0.45f, (float) (bmpBG.getWidth() * 0.804) + weatherIcon.getWidth(), (daysIconStartY));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (!DUMMY && MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().size() > 4) {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getTemperatureMin() + "°/" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(4).getTemperatureMax() + "°";
        } else {
            text = "N/A";
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.804), (weatherIcon.getHeight() + daysIconStartY), (float) (bmpBG.getWidth() * 0.804) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.6975f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.90f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);
        //Day 4 next END



        //HOURS

        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            // The hourly strip reads entries 1 to 7 of the five-day list into seven slots, left to
            // right, and entry 0 is drawn last in the leftmost slot, so the list needs at least
            // eight entries. Each icon comes from the entry's first weather item and is 0.439 of a
            // quarter width (88 px for 810), placed at row top daysIconStartY_Hours.
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.439f), (int) (tmpHeightDays * 0.439f), true);
        // Slot x positions step by about 0.11 of the width: 0.171, 0.281, 0.39, 0.50, 0.61, 0.719
        // and 0.829, with entry 0's slot at 0.061.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.171), daysIconStartY_Hours, null);
        //Hours 1 next
        mPaint.setShadowLayer(0, 0, 0, 0);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getDt_textFormatted();
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.171), (float)(0.645*bmpBG.getHeight()) + bmpBG.getHeight() * 0.25f, (float) (bmpBG.getWidth() * 0.171) + weatherIcon.getWidth(), (daysIconStartY_Hours));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // The hour label is centred over the icon, with its baseline at the icon row top.
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getMain().getTemperatureFormatted(context)) + "°";
        }

        // The temperature box runs from the icon bottom (88 + 648 = 736 for 810) to 0.95 of the
        // height (769.5), so the text size is about 33.5. The glyph tops line up with the box top.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.171), (weatherIcon.getHeight() + daysIconStartY_Hours), (float) (bmpBG.getWidth() * 0.171) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);
        //Hours 1 next END



        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        // The same icon size as the first hourly slot, computed in double instead of float.
        // Truncation gives the same 88 for an 810 canvas.
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.439), (int) (tmpHeightDays * 0.439), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.281), daysIconStartY_Hours, null);
        //Hours 2 next
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getDt_textFormatted();
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.281), (float)(0.645*bmpBG.getHeight()) + bmpBG.getHeight() * 0.25f, (float) (bmpBG.getWidth() * 0.281) + weatherIcon.getWidth(), (daysIconStartY_Hours));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getMain().getTemperatureFormatted(context)) + "°";
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.281), (weatherIcon.getHeight() + daysIconStartY_Hours), (float) (bmpBG.getWidth() * 0.281) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);
        //Hours 2 next END



        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.439), (int) (tmpHeightDays * 0.439), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.39), daysIconStartY_Hours, null);
        //Hours 3 next
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getDt_textFormatted();
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.390), 0.645f * bmpBG.getHeight() + bmpBG.getHeight() * 0.25f, (float) (bmpBG.getWidth() * 0.390) + weatherIcon.getWidth(), (daysIconStartY_Hours));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getMain().getTemperatureFormatted(context)) + "°";
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.390), (weatherIcon.getHeight() + daysIconStartY_Hours), (float) (bmpBG.getWidth() * 0.390) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);
        //Hours 3 next END



        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.439), (int) (tmpHeightDays * 0.439), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.50), daysIconStartY_Hours, null);
        //Hours 4 next
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getDt_textFormatted();
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.50), 0.645f * bmpBG.getHeight() + bmpBG.getHeight() * 0.25f, (float) (bmpBG.getWidth() * 0.50) + weatherIcon.getWidth(), (daysIconStartY_Hours));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getMain().getTemperatureFormatted(context)) + "°";
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.50), (weatherIcon.getHeight() + daysIconStartY_Hours), (float) (bmpBG.getWidth() * 0.50) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);
        //Hours 4 next END



        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.439), (int) (tmpHeightDays * 0.439), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.61), daysIconStartY_Hours, null);
        //Hours 5 next
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getDt_textFormatted();
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.61), 0.645f * bmpBG.getHeight() + bmpBG.getHeight() * 0.25f, (float) (bmpBG.getWidth() * 0.61) + weatherIcon.getWidth(), (daysIconStartY_Hours));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getMain().getTemperatureFormatted(context)) + "°";
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.61), (weatherIcon.getHeight() + daysIconStartY_Hours), (float) (bmpBG.getWidth() * 0.61) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);
        //Hours 5 next END



        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.439), (int) (tmpHeightDays * 0.439), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.719), daysIconStartY_Hours, null);
        //Hours 6 next
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getDt_textFormatted();
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.719), 0.645f * bmpBG.getHeight() + bmpBG.getHeight() * 0.25f, (float) (bmpBG.getWidth() * 0.719) + weatherIcon.getWidth(), (daysIconStartY_Hours));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getMain().getTemperatureFormatted(context)) + "°";
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.719), (weatherIcon.getHeight() + daysIconStartY_Hours), (float) (bmpBG.getWidth() * 0.719) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);
        //Hours 6 next END



        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.439), (int) (tmpHeightDays * 0.439), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.829), daysIconStartY_Hours, null);
        //Hours 7 next
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getDt_textFormatted();
        }
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.829), 0.645f * bmpBG.getHeight() + bmpBG.getHeight() * 0.25f, (float) (bmpBG.getWidth() * 0.829) + weatherIcon.getWidth(), (daysIconStartY_Hours));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getMain().getTemperatureFormatted(context)) + "°";
        }

        mRectF = new RectF((float) (bmpBG.getWidth() * 0.829), (weatherIcon.getHeight() + daysIconStartY_Hours), (float) (bmpBG.getWidth() * 0.829) + weatherIcon.getWidth(), (float) (bmpBG.getHeight() * 0.95));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.top + bounds.height(), mPaint);
        //Hours 7 next END

        // current hour slot
        if (DUMMY) {
            // Entry 0 gets the leftmost slot and is drawn after the others, with the shadow turned
            // back on and larger text.
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, (int) (tmpHeightDays * 0.439f), (int) (tmpHeightDays * 0.439f), true);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.061), daysIconStartY_Hours, null);
        mPaint.setShadowLayer(4, 0.0f, 8, Color.BLACK);

        if (DUMMY) {
            text = "N/A";
        } else {
            // The "h" is stripped here and drawn again at a smaller size just right of the number.
            // For a label such as "15h", "15" is drawn at full size.
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getDt_textFormatted().replace("h", "");
        }
        // The box runs from 0.74 of the height (599.4 for 810) to the hourly icon row top (648),
        // so the text size is about 48.6, with the baseline on the icon row.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.02), (0.49f * bmpBG.getHeight())  + (bmpBG.getHeight() * 0.25f), (float) (bmpBG.getWidth() * 0.061) + weatherIcon.getWidth(), (daysIconStartY_Hours));
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.bottom, mPaint);

        if (!DUMMY) {
            text = "h";
            // The size is 2/3 of the box height (32.4 for 810). The "h" is placed at the box
            // centre plus two thirds of the number's measured width, so a 60-px number that ends
            // at centre + 30 gets its "h" at centre + 40, leaving a 10 px gap. In DUMMY mode it is
            // not drawn.
            mPaint.setTextSize((2 * mRectF.height()) / 3);
            canvas.drawText(text, mRectF.centerX() + (2 * bounds.width()) / 3, mRectF.bottom, mPaint);
        }


        if (DUMMY) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getMain().getTemperatureFormatted(context)) + "°";
        }
        // The value box runs from the icon bottom (736) to 0.98 of the height (793.8), with text
        // at 80% of that height (about 46). Like today's daily temperature, the 0.40 factor shifts
        // it slightly right of centre.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.02), (weatherIcon.getHeight() + daysIconStartY_Hours), (float) (bmpBG.getWidth() * 0.061) + weatherIcon.getWidth(), bmpBG.getHeight() * 0.98f);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.80f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() * 0.40f, mRectF.top + bounds.height(), mPaint);

        // Frees the scaled background and the last bitmaps held by the two reused variables. rez
        // is kept until after the host update below.
        if (bmpBG != null) bmpBG.recycle();
        if (weatherIcon != null) weatherIcon.recycle();
        if (bmptmp != null) bmptmp.recycle();

        // The layout's imgBackground view shows the composed bitmap, so the widget surface is a
        // single image.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget4x4);
        views.setImageViewBitmap(R.id.imgBackground, rez);

        Intent intent = new Intent(context, MainActivity.class);
        // The extra marks the launch as coming from the widget. NEW_TASK is required to start an
        // activity from a non-activity context, and CLEAR_TOP finishes activities above an
        // existing MainActivity in its task.
        intent.putExtra("OPEN_FROM_WIDGET", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Storing the intent's own URI, extras included, as its data makes it distinct under
        // Intent.filterEquals, which ignores extras and is the comparison PendingIntent matching
        // uses.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
        // reused and its extras are replaced by this intent's.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A tap anywhere on the image starts the pending intent.
        views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);

        // An IllegalArgumentException from the update is caught: the stack trace is printed, a
        // short toast is shown, and the method carries on.
        try {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(context, "ERROR EXCEPTION!", Toast.LENGTH_SHORT).show();
        }

        // The composed bitmap is recycled after the update call returns.
        if (rez != null) rez.recycle();
    }

}
