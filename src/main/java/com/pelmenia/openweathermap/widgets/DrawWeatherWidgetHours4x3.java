/*
 * Renders a 4x3 home-screen weather widget as one off-screen bitmap and hands it to the widget
 * manager through RemoteViews. The single static method picks a background from a saved preference
 * and scales it to the screen width at a 4:3 ratio. It then draws, in order, the current
 * conditions block, a row of five detail icons with labels and values, and eight forecast entries,
 * placing each item by fixed fractions of that width. Weather values come from the MyWeatherHelper
 * singleton, while the DUMMY flag swaps them for "N/A" text and a fixed icon. Once drawing ends,
 * the temporary bitmaps are recycled, a tap on the image is wired to open MainActivity, and the
 * result bitmap is recycled only after the widget update.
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
 * Holds no fields, so each call rebuilds every bitmap, paint and rectangle from scratch and calls
 * never share state.
 */
public class DrawWeatherWidgetHours4x3 {

    /**
     * Draws the whole widget for appWidgetId and pushes it with appWidgetManager. When DUMMY is
     * false, the helper must already hold current weather, a forecast list with at least eight
     * entries (indices 0 to 7 are read), at least one adapter item and UV data, because every
     * lookup is chained with no null or size check. When DUMMY is true, none of those lookups run.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                       int appWidgetId, boolean DUMMY) {
        // Logs at error level on every redraw, so each widget refresh leaves one line in the log.
        Log.e("WIDGET", "Drawing WeatherWidgetHours4x3");

        // All sizes below come from the physical screen width, not from the widget's real cell
        // size, so the drawing has the same proportions whatever size the launcher gives the
        // widget.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // The saved SELECTED_BG index, default 0, is spliced into three resource names: the
        // background drawable, the text colour and the string that decides whether icons are
        // tinted. Every index in use needs all three resources.
        int selectedBg = prefs.getInt("SELECTED_BG", 0);
        // Builds the drawable name from the index, for example index 2 gives "widget_hours4x3_2",
        // and asks the helper for the screen width as both requested dimensions.
        Bitmap bmpBG = ImageHelper.decodeSampledBitmapFromResource(context.getResources(),
                context.getResources().getIdentifier("widget_hours4x3_" + selectedBg, "drawable",
                        context.getPackageName()), metrics.widthPixels, metrics.widthPixels);
        // Forces the background to exactly width by three quarters of width, whatever the decoded
        // size was. On a 1080-pixel screen it becomes 1080x810, and every later
        // getWidth()/getHeight() call reads these values.
        bmpBG = Bitmap.createScaledBitmap(bmpBG, metrics.widthPixels,
                metrics.widthPixels * 3 / 4, true);
        // Half the width, not the bitmap height, serves as the vertical unit for the upper layout.
        // With width 1080 it is 540, so a fraction such as 0.47 gives y 253.
        int tmpHeight = metrics.widthPixels / 2;
        // A quarter of the width, used only to size the forecast icons: 270 on a 1080-pixel
        // screen.
        int tmpHeightDays = metrics.widthPixels / 4;
        // Top of the forecast icon row at 70% of the bitmap height: 810 * 0.7 = 567. The hour
        // labels end on this line and the temperature labels start below the icons.
        int daysIconStartY_Hours = (int) (bmpBG.getHeight() * 0.7f);

        Bitmap tmpBmp;
        // In dummy mode, a fixed clear-sky image replaces the current-weather icon, so no helper
        // data is touched.
        if (DUMMY) {
            tmpBmp = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.animation_clear_sky_day_1);
        } else {
            // The icon name comes from the first weather condition of the current report and is
            // resolved to a drawable id at run time.
            tmpBmp = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(
                            MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(), "drawable",
                            context.getPackageName()));
        }
        // Scales the sky icon to a square one quarter of the width wide, 270x270 for width 1080.
        // Drawn at x = 0.375 * width, it spans 0.375 to 0.625 and so sits centred.
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, bmpBG.getWidth() / 4,
                bmpBG.getWidth() / 4, true);

        // Each of the five detail icons is 19.2% of the width wide and they sit edge to edge from
        // offsetX. With width 1080 that is 207 px each, starting at 21, so the fifth ends at 21 +
        // 5 * 207 = 1056, inside the width.
        int imageWidth = (int) (bmpBG.getWidth() * .192);
        // Top of the detail icon row, at 0.47 of the half-width unit: (int)(540 * 0.47) = 253 for
        // width 1080.
        int offsetY = (int) (tmpHeight * .47);
        int offsetX = (int) (bmpBG.getWidth() * .02);

        // Box for the current temperature in the top-left area. For width 1080 it runs from x 86.4
        // to 324 and y 32.4 to 156.6, and its height of 124.2 becomes the text size.
        RectF mRectF = new RectF(
                (bmpBG.getWidth() * 0.08f),
                tmpHeight * .06f,
                bmpBG.getWidth() * 0.3f,
                tmpHeight * .29f);

        Rect bounds = new Rect();
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The text colour resource is named from the same background index, for example
        // "txt_widget_color_0". The same colour is reused later as the tint for detail icons.
        mPaint.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier(
                "txt_widget_color_" + selectedBg, "color", context.getPackageName())));

        // Sets the text size to the box height, so text scales with screen width. Here the size is
        // in pixels, not in sp.
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // A black shadow 8 px below the glyphs, blur 4. It stays on for the temperature, location
        // and date until it is cleared after the date.
        mPaint.setShadowLayer(4, 0, 8, Color.BLACK);
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.font_name_widget)));


        // One string is reused for every label, so each block must assign it before measuring.
        String text;
        //new canvas
        Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(),
                Bitmap.Config.ARGB_8888);

        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);
        // Turns the stored opacity fraction, default 1, into a paint alpha: 1.0 gives 255 and 0.5
        // gives 127 after truncation. Only the background is drawn with this paint.
        paintAlpha.setAlpha((int) (prefs.getFloat("BG_OPACITY", 1)
                * 255)); //param between 0 and 255 -> 255 visible, 0 transparent

        Canvas canvas = new Canvas(rez);
        // The background goes onto the fresh transparent ARGB_8888 bitmap first. Because of that,
        // with reduced opacity the launcher shows through the background but not through the items
        // drawn on top.
        canvas.drawBitmap(bmpBG, 0, 0, paintAlpha);
        //sky picture -> center of widget
        canvas.drawBitmap(tmpBmp, (float) (bmpBG.getWidth() * 0.375), 0, null);


        // Loads the widget font a second time to derive a bold face. The asset name comes from a
        // string resource, so a missing asset makes createFromAsset fail here.
        Typeface plain = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.font_name_widget));
        Typeface bold = Typeface.create(plain, Typeface.BOLD);
        mPaint.setTypeface(bold);
        if (DUMMY) {
            text = "N/A";
        } else {
            // The formatted current temperature gets a degree sign added, so the formatter's
            // output must not already end in one.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context) + "°";
        }
        // Measures the exact pixel bounds of the text at the current size and typeface. Every
        // block below uses the same centring rule: x = box centre minus half the text width, and
        // baseline = box centre plus half the text height.
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        //temp
        canvas.drawText(text, mRectF.centerX()
                        - (bounds.width() / 2),
                mRectF.centerY() + (bounds.height() / 2), mPaint
        );
        // Switches back to the regular face for everything after the temperature. The bold face
        // applies to that one string only.
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.font_name_widget)));

        mPaint.setShadowLayer(4, 0, 8, Color.BLACK);
        // Location strip across the upper right, from 0.6 to 0.97 of the width and down to 0.07 of
        // the half-width unit. With width 1080, that is x 648 to 1047.6 and height 37.8.
        RectF mRectF2 = new RectF(
                bmpBG.getWidth() * 0.6f,
                0,
                bmpBG.getWidth() * 0.97f,
                tmpHeight * .07f);
        Rect bounds2 = new Rect();
        // Text fills 80% of the strip height, leaving a small gap against the date strip below it.
        mPaint.setTextSize(mRectF2.height() * 0.8f);
        if (DUMMY) {
            text = "N/A";
        } else {
            // City name with country, read from the forecast data rather than from the current
            // weather.
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();
        }
        // The location text is right-aligned, not centred: it starts at 0.96 * width minus its
        // measured width, so its right edge stays at 1036.8 px for width 1080 whatever its length.
        // Long names extend to the left.
        mPaint.getTextBounds(text, 0, text.length(), bounds2);
        //location
        canvas.drawText(text, (float)
                        ((bmpBG.getWidth() * .96) - bounds2.width()),
                mRectF2.centerY() + (bounds2.height() / 2), mPaint
        );

        // Date strip directly under the location strip, the same width and height, covering 0.07
        // to 0.14 of the half-width unit.
        RectF mRectF3 = new RectF(
                bmpBG.getWidth() * 0.6f,
                tmpHeight * .07f,
                bmpBG.getWidth() * 0.97f,
                tmpHeight * .14f);
        Rect bounds3 = new Rect();
        mPaint.setTextSize(mRectF3.height() * 0.8f);
        // Fill only from here on. The stroke half of FILL_AND_STROKE applied only to the
        // temperature and location.
        mPaint.setStyle(Paint.Style.FILL);
        // Full weekday name, full month name and two-digit day, in the device's default locale, so
        // the width of this right-aligned text varies with language.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM, dd", Locale.getDefault());
        if (DUMMY) {
            text = "N/A";
        } else {
            text = sdf.format(Calendar.getInstance().getTime());
        }
        // Right-aligned to the same 0.96 * width edge as the location.
        mPaint.getTextBounds(text, 0, text.length(), bounds3);
        //date
        canvas.drawText(text, (float)
                        ((bmpBG.getWidth() * .96) - bounds3.width()),
                mRectF3.centerY() + (bounds3.height() / 2), mPaint
        );
        // Turns off the shadow for the clock, condition texts, detail row and all forecast entries
        // except the first, which turns it back on.
        mPaint.setShadowLayer(0, 0, 0, 0);

        // Clock box under the date, from 0.69 to 0.92 of the width and 0.16 to 0.34 of the
        // half-width unit.
        RectF mRectF4 = new RectF(
                bmpBG.getWidth() * 0.69f,
                tmpHeight * .16f,
                bmpBG.getWidth() * 0.92f,
                tmpHeight * .34f);
        Rect bounds4 = new Rect();
        mPaint.setTextSize(mRectF4.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        // 24-hour time taken when drawing happens, shown even in dummy mode, so the time shown
        // changes only when the widget is redrawn.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        text = df.format(Calendar.getInstance().getTime());
        mPaint.getTextBounds(text, 0, text.length(), bounds4);
        //Hours
        canvas.drawText(text, mRectF4.centerX()
                        - (bounds4.width() / 2),
                mRectF4.centerY() + (bounds4.height() / 2), mPaint
        );
        //weather type
        RectF mRectF5 = new RectF(
                bmpBG.getWidth() * 0.625f,
                tmpHeight * .35f,
                bmpBG.getWidth() * 0.98f,
                tmpHeight * .42f);
        Rect bounds5 = new Rect();
        // The condition name box spans 0.625 to 0.98 of the width at 0.35 to 0.42 of the
        // half-width unit, level with the min/max line on the left.
        mPaint.setTextSize(mRectF5.height());
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            // The short condition name of the first weather entry in the current report.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds5);
        canvas.drawText(text, mRectF5.centerX()
                        - (bounds5.width() / 2),
                mRectF5.centerY() + (bounds5.height() / 2), mPaint
        );

        //more details about weather type
        RectF mRectF6 = new RectF(
                bmpBG.getWidth() * 0.625f,
                tmpHeight * .44f,
                bmpBG.getWidth() * 0.98f,
                tmpHeight * .51f);
        Rect bounds6 = new Rect();
        // The description box sits just below the condition name at 0.44 to 0.51 of the half-width
        // unit, level with the UV line on the left.
        mPaint.setTextSize(mRectF6.height());
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            // The longer description of the same first weather entry. Long descriptions are
            // centred and not clipped, so they can spill past the box.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getDescription();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds6);
        canvas.drawText(text, mRectF6.centerX()
                        - (bounds6.width() / 2),
                mRectF6.centerY() + (bounds6.height() / 2), mPaint
        );

        //Left top small rectangle -> Min/Max
        RectF mRectF7 = new RectF(
                bmpBG.getWidth() * 0.02f,
                tmpHeight * .35f,
                bmpBG.getWidth() * 0.375f,
                tmpHeight * .42f);
        Rect bounds7 = new Rect();

        // The min/max line on the left mirrors the condition name on the right: same height band,
        // 0.02 to 0.375 of the width.
        mPaint.setTextSize(mRectF7.height());
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "MinN/A°/MaxN/A°";
        } else {
            // Both limits come from the first adapter item of the forecast, not from the current
            // report, and each gets a degree sign.
            text = "Min" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMin() + "°"
                    + "/Max" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMax() + "°";
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds7);
        canvas.drawText(text, mRectF7.centerX()
                        - (bounds7.width() / 2),
                mRectF7.centerY() + (bounds7.height() / 2), mPaint
        );

        // Left small rectangle -> UV Index
        RectF mRectF8 = new RectF(
                bmpBG.getWidth() * 0.02f,
                tmpHeight * .44f,
                bmpBG.getWidth() * 0.375f,
                tmpHeight * .51f);
        Rect bounds8 = new Rect();

        mPaint.setTextSize(mRectF8.height());
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "UV Index N/A";
        } else {
            // UV value from the helper's UV data. The dummy text reads "UV Index N/A", while the
            // live text has only the "UV " prefix.
            text = "UV " + MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds8);
        canvas.drawText(text, mRectF8.centerX()
                        - (bounds8.width() / 2),
                mRectF8.centerY() + (bounds8.height() / 2), mPaint
        );

        // Reads a string resource named from the background index and parses it as an int. A
        // non-numeric value throws NumberFormatException before the detail row is drawn, and the
        // widget is not updated.
        int colorBitmaps = Integer.parseInt(context.getString(context.getResources().getIdentifier(
                "color_images_on_widget_" + selectedBg, "string", context.getPackageName())));

        Paint colorPaint = new Paint();
        // SRC_IN keeps each icon's own alpha but replaces its colour with the text colour, so
        // tinted icons turn into flat silhouettes matching the labels.
        ColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(context, context.getResources().getIdentifier(
                "txt_widget_color_" + selectedBg, "color", context.getPackageName())), PorterDuff.Mode.SRC_IN);
        // Only the value 0 turns on tinting. Any other value leaves colorPaint with no filter, so
        // icons keep their drawn colours.
        if (colorBitmaps == 0) {
            // if 0 -> the images will be painted

            colorPaint.setColorFilter(filter);
        }
        //Sunrise
        tmpBmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_sunrise);
        // Each detail icon is forced square at imageWidth, which ignores the source aspect ratio.
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Slot 0 of the detail row; the later icons shift right by one imageWidth per slot.
        canvas.drawBitmap(tmpBmp, offsetX, offsetY, colorPaint);

        // The label band for the row is 0.7 to 0.77 of the half-width unit, y 378 to 415.8 for
        // width 1080, with values below it in 0.77 to 0.87. The icons start at y 253 and are 207
        // tall, so labels overlap their lower part.
        RectF mRectF9 = new RectF(bmpBG.getWidth() * 0.02f,
                tmpHeight * 0.7f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.77f);
        Rect bounds9 = new Rect();
        mPaint.setTextSize(mRectF9.height());
        mPaint.setStyle(Paint.Style.FILL);

        // The fixed labels are English literals, not string resources, so they are not translated
        // with the rest of the app.
        text = "Sunrise";
        mPaint.getTextBounds(text, 0, text.length(), bounds9);
        canvas.drawText(text, mRectF9.centerX()
                        - (bounds9.width() / 2),
                mRectF9.centerY() + (bounds9.height() / 2), mPaint
        );

        RectF mRectF10 = new RectF(bmpBG.getWidth() * 0.02f,
                tmpHeight * 0.77f, bmpBG.getWidth() * 0.21f, tmpHeight * 0.87f);
        Rect bounds10 = new Rect();
        // Values use 90% of their taller band as text size: 54 * 0.9 = 48.6 px for width 1080.
        mPaint.setTextSize(mRectF10.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Sunrise time comes pre-formatted from the current report's sys block.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds10);
        canvas.drawText(text, mRectF10.centerX()
                        - (bounds10.width() / 2),
                mRectF10.centerY() + (bounds10.height() / 2), mPaint
        );

//Humidity
        tmpBmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_humidity);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Slot 1, one imageWidth to the right of the sunrise icon.
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth, offsetY, colorPaint);

        // The humidity label box spans 0.21 to 0.4 of the width, which lines up with slot 1 only
        // roughly: 226.8 to 432 against the icon's 228 to 435 for width 1080.
        RectF mRectF11 = new RectF(bmpBG.getWidth() * 0.21f,
                tmpHeight * 0.7f, bmpBG.getWidth() * 0.4f, tmpHeight * 0.77f);
        Rect bounds11 = new Rect();
        mPaint.setTextSize(mRectF11.height());
        mPaint.setStyle(Paint.Style.FILL);

        // Humidity text

        text = "Humidity";
        mPaint.getTextBounds(text, 0, text.length(), bounds11);
        canvas.drawText(text, mRectF11.centerX()
                        - (bounds11.width() / 2),
                mRectF11.centerY() + (bounds11.height() / 2), mPaint
        );

        RectF mRectF12 = new RectF(bmpBG.getWidth() * 0.21f,
                tmpHeight * 0.77f, bmpBG.getWidth() * 0.4f, tmpHeight * 0.87f);
        Rect bounds12 = new Rect();
        mPaint.setTextSize(mRectF12.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            // The humidity text is used exactly as formatted, with no unit or sign added here.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds12);
        canvas.drawText(text, mRectF12.centerX()
                        - (bounds12.width() / 2),
                mRectF12.centerY() + (bounds12.height() / 2), mPaint
        );

//Wind
        tmpBmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_wind);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // The wind background image fills slot 2, and the arrow is drawn over it next.
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth * 2, offsetY, colorPaint);

        tmpBmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_wind_arrow);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // In dummy mode the arrow is drawn unrotated over the same slot.
        if (DUMMY) {
            canvas.drawBitmap(tmpBmp, offsetX + imageWidth * 2, offsetY, colorPaint);
        } else {

            // rotate the arrow around its center by the wind direction
            Matrix matrix = new Matrix();
            // Moves the arrow's centre to the origin so the rotation turns it in place. With
            // imageWidth 207 the shift is -103 on each axis, by integer division.
            matrix.postTranslate(-tmpBmp.getWidth() / 2, -tmpBmp.getHeight() / 2);
            // Rotates clockwise by the wind direction in degrees, read as a string and parsed as a
            // float. A non-numeric value throws NumberFormatException and stops the whole redraw.
            matrix.postRotate(Float.parseFloat(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg()));

            // Moves the rotated arrow to the centre of slot 2. With width 1080 that is x 21 + 414
            // + 103 = 538 and y 253 + 103 = 356.
            matrix.postTranslate(offsetX + imageWidth * 2 + tmpBmp.getWidth() / 2, offsetY + tmpBmp.getHeight() / 2);

            canvas.drawBitmap(tmpBmp, matrix, colorPaint);
        }

        // Wind shows only a value row. No label is drawn in the 0.4 to 0.6 label band.
        RectF mRectF14 = new RectF(bmpBG.getWidth() * 0.4f,
                tmpHeight * 0.77f, bmpBG.getWidth() * 0.6f, tmpHeight * 0.87f);
        Rect bounds14 = new Rect();
        mPaint.setTextSize(mRectF14.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Removing the spaces from the formatted speed shortens it, so it takes less of its
            // 0.2-width box at the fixed text size.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeedFormatted(context).
                    replace(" ", "");
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds14);
        canvas.drawText(text, mRectF14.centerX()
                        - (bounds14.width() / 2),
                mRectF14.centerY() + (bounds14.height() / 2), mPaint
        );

//Pressure
        tmpBmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_pressure);

        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Slot 3 of the detail row.
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth * 3, offsetY, colorPaint);

        RectF mRectF15 = new RectF(bmpBG.getWidth() * 0.6f,
                tmpHeight * 0.7f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.77f);
        Rect bounds15 = new Rect();
        mPaint.setTextSize(mRectF15.height());
        mPaint.setStyle(Paint.Style.FILL);

        // Pressure text

        text = "Pressure";
        mPaint.getTextBounds(text, 0, text.length(), bounds15);
        canvas.drawText(text, mRectF15.centerX()
                        - (bounds15.width() / 2),
                mRectF15.centerY() + (bounds15.height() / 2), mPaint
        );

        RectF mRectF16 = new RectF(bmpBG.getWidth() * 0.6f,
                tmpHeight * 0.77f, bmpBG.getWidth() * 0.78f, tmpHeight * 0.87f);
        Rect bounds16 = new Rect();
        // Pressure uses 80% of the band height, smaller than the other values' 90%, leaving more
        // room for its longer text.
        mPaint.setTextSize(mRectF16.height() * 0.8f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Spaces are removed here too, so the number and unit print joined.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressureFormatted(context)
                    .replace(" ", "");
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds16);
        canvas.drawText(text, mRectF16.centerX()
                        - (bounds16.width() / 2),
                mRectF16.centerY() + (bounds16.height() / 2), mPaint
        );
        //Sunset
        tmpBmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_sunset);

        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // Slot 4, the last one: it ends at offsetX + 5 * imageWidth, about 0.98 of the width.
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth * 4, offsetY, colorPaint);

        RectF mRectF17 = new RectF(bmpBG.getWidth() * 0.78f,
                tmpHeight * 0.7f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.77f);
        Rect bounds17 = new Rect();
        mPaint.setTextSize(mRectF17.height());
        mPaint.setStyle(Paint.Style.FILL);

        // Sunset text

        text = "Sunset";
        mPaint.getTextBounds(text, 0, text.length(), bounds17);
        canvas.drawText(text, mRectF17.centerX()
                        - (bounds17.width() / 2),
                mRectF17.centerY() + (bounds17.height() / 2), mPaint
        );

        RectF mRectF18 = new RectF(bmpBG.getWidth() * 0.78f,
                tmpHeight * 0.77f, bmpBG.getWidth() * 0.98f, tmpHeight * 0.87f);
        Rect bounds18 = new Rect();
        mPaint.setTextSize(mRectF18.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);

        if (DUMMY) {
            text = "N/A";
        } else {
            // Sunset time comes pre-formatted from the same sys block as sunrise.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds18);
        canvas.drawText(text, mRectF18.centerX()
                        - (bounds18.width() / 2),
                mRectF18.centerY() + (bounds18.height() / 2), mPaint
        );

        // first forecast entry

        Bitmap weatherIcon;
        // Starts the row of eight forecast entries. Entry n reads list index n and places its icon
        // at x = (0.036 + 0.116 * n) * width. Each entry has an hour label above the icon and a
        // temperature below it.
        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(
                            MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getWeathers().get(0).GetWidgetIcon(), "drawable",
                            context.getPackageName()));
        }
        // Forecast icons are squares 46.4% of a quarter width: (int)(270 * 0.464) = 125 px for
        // width 1080. weatherIcon is reassigned for each entry, so only the last one stays
        // referenced at the end.
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon,
                (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // The first icon at 0.036 * width: x 38.88, y 567 for width 1080.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.036), daysIconStartY_Hours, null);
        // Turns the shadow back on for the first entry's hour and temperature. It is cleared again
        // before the second entry's texts, so only this entry is shadowed.
        mPaint.setShadowLayer(4, 0, 8, Color.BLACK);

        if (DUMMY) {
            text = "N/A";
        } else {
            // The formatted hour has every "h" removed, so the number can be drawn large and the
            // suffix drawn smaller just after it.
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getDt_textFormatted().replace("h", "");
        }

        // The first hour box is taller than the others: from 0.62 of the height, 502.2 px, down to
        // the icon top at 567 for width 1080, so its text size is 64.8. It also starts at 0.02 *
        // width, left of the icon.
        RectF mRectF19 = new RectF((float) (bmpBG.getWidth() * 0.02), bmpBG.getHeight() * 0.62f,
                (float) (bmpBG.getWidth() * 0.036) + weatherIcon.getWidth(),
                (float) daysIconStartY_Hours);
        Rect bounds19 = new Rect();
        mPaint.setTextSize(mRectF19.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds19);

        // The baseline is placed on the box bottom, which is also the icon's top edge, so the hour
        // sits right on the icon.
        canvas.drawText(text, mRectF19.centerX() - (bounds19.width() / 2),
                mRectF19.bottom, mPaint);

        if (!DUMMY) {
            text = "h";
            // The suffix is drawn at two-thirds size. Its x is centre + 2/3 of the number's width,
            // which is past the number's right edge at centre + 1/2 width. Dummy mode skips it,
            // leaving a plain "N/A".
            mPaint.setTextSize(mRectF19.height() * 2 / 3);
            canvas.drawText(text, mRectF19.centerX() + (bounds19.width() * 2 / 3),
                    mRectF19.bottom, mPaint);
        }

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getMain().getTemperatureFormatted(context) + "°";
        }
        // The first temperature box runs from the icon bottom, 567 + 125 = 692, to 0.93 of the
        // height, 753.3, giving text size 61.3 for width 1080.
        RectF mRectF20 = new RectF((float) (bmpBG.getWidth() * 0.02), daysIconStartY_Hours + weatherIcon.getHeight(),
                (float) (bmpBG.getWidth() * 0.036) + weatherIcon.getWidth(),
                bmpBG.getHeight() * .93f);
        Rect bounds20 = new Rect();
        mPaint.setTextSize(mRectF20.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds20);

        // Shifted by 0.4 instead of 0.5 of the text width, so it sits slightly right of centre.
        // The baseline at top plus text height puts the glyph tops near the box top.
        canvas.drawText(text, mRectF20.centerX() - (bounds20.width() * 0.4f),
                mRectF20.top + bounds20.height(), mPaint);
        ///next forecast entry

        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(
                            MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getWeathers().get(0).GetWidgetIcon(), "drawable",
                            context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon,
                (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Second entry at 0.152 * width, 116% of a quarter-width step after the first: x 164.16
        // for width 1080.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.152), daysIconStartY_Hours, null);

        mPaint.setShadowLayer(0, 0, 0, 0);

        if (DUMMY) {
            text = "N/A";
        } else {
            // From the second entry on, the hour is drawn as formatted, "h" included, in a single
            // size.
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getDt_textFormatted();
        }
        // From here on hour boxes start at 0.645 of the height, 522.45 px, and end at the icon
        // top. That gives text size 44.55, smaller than the first entry's 64.8.
        RectF mRectF21 = new RectF((float) (bmpBG.getWidth() * 0.152), (float) (bmpBG.getHeight() * 0.645),
                (float) (bmpBG.getWidth() * 0.152 + weatherIcon.getWidth()),
                (float) (daysIconStartY_Hours));
        Rect bounds21 = new Rect();
        mPaint.setTextSize(mRectF21.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds21);

        canvas.drawText(text, mRectF21.centerX() - (bounds21.width() / 2),
                mRectF21.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getMain().getTemperatureFormatted(context) + "°";
        }
        // From here on temperature boxes end at 0.91 of the height, 737.1 px, so the text size is
        // 45.1 against the first entry's 61.3.
        RectF mRectF22 = new RectF((float) (bmpBG.getWidth() * 0.152), (float) (daysIconStartY_Hours + weatherIcon.getHeight()),
                (float) (bmpBG.getWidth() * 0.152 + weatherIcon.getWidth()),
                (float) (bmpBG.getHeight() * .91));
        Rect bounds22 = new Rect();
        mPaint.setTextSize(mRectF22.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds22);

        canvas.drawText(text, mRectF22.centerX() - (bounds22.width() / 2),
                mRectF22.top + bounds22.height(), mPaint);
        ///next forecast entry

        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(
                            MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getWeathers().get(0).GetWidgetIcon(), "drawable",
                            context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon,
                (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Third entry at 0.268 * width. Its boxes repeat the second entry's layout, shifted right.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.268), daysIconStartY_Hours, null);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getDt_textFormatted();
        }
        RectF mRectF23 = new RectF((float) (bmpBG.getWidth() * 0.268), (float) (bmpBG.getHeight() * 0.645),
                (float) (bmpBG.getWidth() * 0.268 + weatherIcon.getWidth()),
                (float) (daysIconStartY_Hours));
        Rect bounds23 = new Rect();
        mPaint.setTextSize(mRectF23.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds23);

        canvas.drawText(text, mRectF23.centerX() - (bounds23.width() / 2),
                mRectF23.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getMain().getTemperatureFormatted(context) + "°";
        }
        RectF mRectF24 = new RectF((float) (bmpBG.getWidth() * 0.268), (float) (daysIconStartY_Hours + weatherIcon.getHeight()),
                (float) (bmpBG.getWidth() * 0.268 + weatherIcon.getWidth()),
                (float) (bmpBG.getHeight() * .91));
        Rect bounds24 = new Rect();
        mPaint.setTextSize(mRectF24.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds24);

        canvas.drawText(text, mRectF24.centerX() - (bounds24.width() / 2),
                mRectF24.top + bounds24.height(), mPaint);
        ///next forecast entry

        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(
                            MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getWeathers().get(0).GetWidgetIcon(), "drawable",
                            context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon,
                (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Fourth entry at 0.384 * width.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.384), daysIconStartY_Hours, null);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getDt_textFormatted();
        }
        RectF mRectF25 = new RectF((float) (bmpBG.getWidth() * 0.384), (float) (bmpBG.getHeight() * 0.645),
                (float) (bmpBG.getWidth() * 0.384 + weatherIcon.getWidth()),
                (float) (daysIconStartY_Hours));
        Rect bounds25 = new Rect();
        mPaint.setTextSize(mRectF25.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds25);

        canvas.drawText(text, mRectF25.centerX() - (bounds25.width() / 2),
                mRectF25.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getMain().getTemperatureFormatted(context) + "°";
        }
        RectF mRectF26 = new RectF((float) (bmpBG.getWidth() * .384), (float) (daysIconStartY_Hours + weatherIcon.getHeight()),
                (float) (bmpBG.getWidth() * 0.384 + weatherIcon.getWidth()),
                (float) (bmpBG.getHeight() * .91));
        Rect bounds26 = new Rect();
        mPaint.setTextSize(mRectF26.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds26);

        canvas.drawText(text, mRectF26.centerX() - (bounds26.width() / 2),
                mRectF26.top + bounds26.height(), mPaint);
        ///next forecast entry

        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(
                            MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getWeathers().get(0).GetWidgetIcon(), "drawable",
                            context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon,
                (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Fifth entry at the horizontal midpoint, 0.5 * width.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.5), daysIconStartY_Hours, null);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getDt_textFormatted();
        }
        RectF mRectF27 = new RectF((float) (bmpBG.getWidth() * .5), (float) (bmpBG.getHeight() * 0.645),
                (float) (bmpBG.getWidth() * 0.5 + weatherIcon.getWidth()),
                (float) (daysIconStartY_Hours));
        Rect bounds27 = new Rect();
        mPaint.setTextSize(mRectF27.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds27);

        canvas.drawText(text, mRectF27.centerX() - (bounds27.width() / 2),
                mRectF27.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getMain().getTemperatureFormatted(context) + "°";
        }
        RectF mRectF28 = new RectF((float) (bmpBG.getWidth() * .5), (float) (daysIconStartY_Hours + weatherIcon.getHeight()),
                (float) (bmpBG.getWidth() * 0.5 + weatherIcon.getWidth()),
                (float) (bmpBG.getHeight() * .91));
        Rect bounds28 = new Rect();
        mPaint.setTextSize(mRectF28.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds28);

        canvas.drawText(text, mRectF28.centerX() - (bounds28.width() / 2),
                mRectF28.top + bounds28.height(), mPaint);
        ///next forecast entry

        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(
                            MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getWeathers().get(0).GetWidgetIcon(), "drawable",
                            context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon,
                (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Sixth entry at 0.616 * width.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.616), daysIconStartY_Hours, null);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getDt_textFormatted();
        }
        RectF mRectF29 = new RectF((float) (bmpBG.getWidth() * 0.616), (float) (bmpBG.getHeight() * 0.645),
                (float) (bmpBG.getWidth() * 0.616 + weatherIcon.getWidth()),
                (float) (daysIconStartY_Hours));
        Rect bounds29 = new Rect();
        mPaint.setTextSize(mRectF29.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds29);

        canvas.drawText(text, mRectF29.centerX() - (bounds29.width() / 2),
                mRectF29.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getMain().getTemperatureFormatted(context) + "°";
        }
        RectF mRectF30 = new RectF((float) (bmpBG.getWidth() * 0.616), (float) (daysIconStartY_Hours + weatherIcon.getHeight()),
                (float) (bmpBG.getWidth() * 0.616 + weatherIcon.getWidth()),
                (float) (bmpBG.getHeight() * .91));
        Rect bounds30 = new Rect();
        mPaint.setTextSize(mRectF30.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds30);

        canvas.drawText(text, mRectF30.centerX() - (bounds30.width() / 2),
                mRectF30.top + bounds30.height(), mPaint);
        ///next forecast entry

        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(
                            MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getWeathers().get(0).GetWidgetIcon(), "drawable",
                            context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon,
                (int) (tmpHeightDays * 0.464f), (int) (tmpHeightDays * 0.464f), true);
        // Seventh entry at 0.732 * width.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.732), daysIconStartY_Hours, null);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getDt_textFormatted();
        }
        RectF mRectF31 = new RectF((float) (bmpBG.getWidth() * .732), (float) (bmpBG.getHeight() * 0.645),
                (float) (bmpBG.getWidth() * 0.732 + weatherIcon.getWidth()),
                (float) (daysIconStartY_Hours));
        Rect bounds31 = new Rect();
        mPaint.setTextSize(mRectF31.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds31);

        canvas.drawText(text, mRectF31.centerX() - (bounds31.width() / 2),
                mRectF31.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getMain().getTemperatureFormatted(context) + "°";
        }
        RectF mRectF32 = new RectF((float) (bmpBG.getWidth() * .732), (float) (daysIconStartY_Hours + weatherIcon.getHeight()),
                (float) (bmpBG.getWidth() * 0.732 + weatherIcon.getWidth()),
                (float) (bmpBG.getHeight() * .91));
        Rect bounds32 = new Rect();
        mPaint.setTextSize(mRectF32.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds32);

        canvas.drawText(text, mRectF32.centerX() - (bounds32.width() / 2),
                mRectF32.top + bounds32.height(), mPaint);
        ///next forecast entry

        if (DUMMY) {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.animation_clear_sky_day_1);
        } else {
            weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier(
                            MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getWeathers().get(0).GetWidgetIcon(), "drawable",
                            context.getPackageName()));
        }
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon,
                (int) (tmpHeightDays * .464f), (int) (tmpHeightDays * .464f), true);
        // Eighth entry at 0.848 * width. For width 1080 its icon ends at 915.84 + 125 = 1040.84,
        // inside the 1080-px bitmap. Index 7 is the highest forecast item read.
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * .848), daysIconStartY_Hours, null);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getDt_textFormatted();
        }
        RectF mRectF33 = new RectF((float) (bmpBG.getWidth() * .848), (float) (bmpBG.getHeight() * .645),
                (float) (bmpBG.getWidth() * .848 + weatherIcon.getWidth()),
                (float) (daysIconStartY_Hours));
        Rect bounds33 = new Rect();
        mPaint.setTextSize(mRectF33.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds33);

        canvas.drawText(text, mRectF33.centerX() - (bounds33.width() / 2),
                mRectF33.bottom, mPaint);

        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getMain().getTemperatureFormatted(context) + "°";
        }
        RectF mRectF34 = new RectF((float) (bmpBG.getWidth() * .848), (float) (daysIconStartY_Hours + weatherIcon.getHeight()),
                (float) (bmpBG.getWidth() * .848 + weatherIcon.getWidth()),
                (float) (bmpBG.getHeight() * .91));
        Rect bounds34 = new Rect();
        mPaint.setTextSize(mRectF34.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds34);

        canvas.drawText(text, mRectF34.centerX() - (bounds34.width() / 2),
                mRectF34.top + bounds34.height(), mPaint);

        // These three are recycled only after all drawing, since each was drawn into rez. Only the
        // final bitmap held by weatherIcon and tmpBmp is recycled here.
        if (bmpBG != null)
            bmpBG.recycle();
        if (weatherIcon != null)
            weatherIcon.recycle();
        if (tmpBmp != null)
            tmpBmp.recycle();

        // The layout is expected to contain an image view with id imgBackground. The whole widget
        // is that single image.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_hours4x3);
        views.setImageViewBitmap(R.id.imgBackground, rez);
        Intent intent = new Intent(context, MainActivity.class);
        // An extra that MainActivity can check to know it was opened from the widget.
        intent.putExtra("OPEN_FROM_WIDGET", true);
        // avoid stacking the Activities
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed to start an activity from a non-activity context such as a widget
        // provider.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sets the intent's data to its own URI form, so the data also encodes the component,
        // flags and extras. PendingIntent matching compares data, so intents that differ only in
        // extras are not treated as equal.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // Request code 0 for every widget. FLAG_UPDATE_CURRENT replaces the extras of an existing
        // matching PendingIntent instead of keeping stale ones.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);
        // Sends the views, including the rendered bitmap, to the widget host. This must come
        // before rez is recycled.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // clean bitmaps
        if (rez != null) {
            // Frees the rendered bitmap only after updateAppWidget has been given the views that
            // reference it.
            rez.recycle();
        }
    }
}
