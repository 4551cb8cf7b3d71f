/*
 * Renders the whole 4x2 weather widget as one bitmap and sends it to the home screen through
 * RemoteViews, with a tap that opens MainActivity. A background variant is sized to the display
 * width and half that height. The current-condition icon and text are painted over it:
 * temperature, city, date, clock, condition, min/max and UV. Below them is a row of five icon
 * cells for sunrise, humidity, wind, pressure and sunset, each with its value. Every position is a
 * fraction of the background's width or height, so the layout scales with the screen. When DUMMY
 * is true, "N/A" text and a fixed icon replace every MyWeatherHelper lookup; otherwise current
 * weather, five-day and UV data are read from that singleton at draw time.
 */
package com.pelmenia.openweathermap.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

public class DrawWeatherWidget4x2 {

    /**
     * Builds the bitmap, RemoteViews and click intent from scratch on every call and keeps no
     * state between calls. Text is drawn in a fixed order because paint settings carry from one
     * block to the next.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean DUMMY) {
        Log.e("WIDGET", "Drawing WeatherWidget4x2");

        Bitmap bmpBG, tmpBmp;

        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final android.view.Display display = wm.getDefaultDisplay();

        // widthPixels is the physical display width in pixels, and it alone decides the size of
        // the finished widget image.
        display.getMetrics(metrics);

        // SELECTED_BG defaults to 0. The index is appended to "widget4x2_", "txt_widget_color_"
        // and "color_images_on_widget_", so each variant needs all three resources.
        int selectedBg = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SELECTED_BG", 0);

        bmpBG = ImageHelper.decodeSampledBitmapFromResource(context.getResources(), context.getResources().getIdentifier("widget4x2_" + selectedBg, "drawable", context.getPackageName()), metrics.widthPixels, metrics.widthPixels);
        // Forces a 2:1 size with integer division. A 1080 px wide display gives 1080x540, and 1081
        // gives 1081x540.
        bmpBG = Bitmap.createScaledBitmap(bmpBG, metrics.widthPixels, metrics.widthPixels / 2, true);

        // In live mode the first weather entry's GetWidgetIcon string is used as a drawable name
        // and resolved at runtime.
        if (DUMMY)
            tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            tmpBmp = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        // The icon is a square half the widget height, 270x270 for a 540 px high background, later
        // drawn at 37.5% of the width along the top edge.
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, bmpBG.getHeight() / 2, bmpBG.getHeight() / 2, true);

        int tmpHeight = bmpBG.getHeight();

        // Five cells of 0.192 width starting at 0.02 span 0.02 to 0.98 of the width. For 1080x540
        // this gives imageWidth 207, offsetX 21 and offsetY 253, so the last cell ends at x 1056.
        int imageWidth = (int) (bmpBG.getWidth() * 0.192);
        int offsetY = (int) (bmpBG.getHeight() * 0.47);
        int offsetX = (int) (bmpBG.getWidth() * 0.02);

        String text;

        // Box for the temperature, from 8% to 30% of the width and 6% to 29% of the height. The
        // text size equals the box height, about 124 px for a 540 px high image.
        RectF mRectF = new RectF(bmpBG.getWidth() * 0.08f, bmpBG.getHeight() * 0.06f, bmpBG.getWidth() * 0.30f, bmpBG.getHeight() * 0.29f);
        Rect bounds = new Rect();
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())));
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Soft black shadow, 4 px blur, shifted 8 px down. It stays on every string until it is
        // cleared before the clock.
        mPaint.setShadowLayer(4.0f, 0.0f, 8.0f, 0xff000000);
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));

        Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);
        // BG_OPACITY defaults to 1, giving alpha 255. A value of 0.5 gives 127, since 127.5 is
        // truncated. This paint is used only for the background, so text and icons stay fully
        // opaque.
        paintAlpha.setAlpha((int) (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getFloat("BG_OPACITY", 1) * 255));

        Canvas canvas = new Canvas(rez);
        // The background is drawn first so everything after it lands on top.
        canvas.drawBitmap(bmpBG, 0, 0, paintAlpha);
        canvas.drawBitmap(tmpBmp, (float) (bmpBG.getWidth() * 0.375), 0, null);

        Typeface fontRoboto_Light = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget));
        // The bold face is used only for the temperature. The regular widget font is restored
        // right after it is drawn.
        Typeface fontBold = Typeface.create(fontRoboto_Light, Typeface.BOLD);

        mPaint.setTypeface(fontBold);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context)) + "\u00B0";
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Centering rule used throughout: x = box centre minus half the text bounds width,
        // baseline = box centre plus half the bounds height. Both halves use integer division of
        // the pixel bounds.
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));
        mPaint.setShadowLayer(4.0f, 0.0f, 8.0f, 0xff000000);

        // The city row, and the date row after it, are right-aligned so they end at 96% of the
        // width. Their boxes only set the vertical centre and the text size.
        mRectF = new RectF(bmpBG.getWidth() * 0.60f, 0 * tmpHeight, bmpBG.getWidth() * 0.97f, 0.07f * tmpHeight);
        bounds = new Rect();
        // The text is 80% of a box 7% of the height tall, so about 30 px on a 540 px image.
        mPaint.setTextSize(mRectF.height() * 0.8f);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, (float) (bmpBG.getWidth() * 0.96 - bounds.width()), mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.60f, 0.07f * tmpHeight, bmpBG.getWidth() * 0.97f, 0.14f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.8f);
        // Drops the stroke of FILL_AND_STROKE, which only the temperature and city used. All later
        // text is plain fill.
        mPaint.setStyle(Paint.Style.FILL);
        // Full weekday name, full month name and two-digit day of month, in the device's default
        // locale.
        SimpleDateFormat dateFormatDayMonthDay = new SimpleDateFormat("EEEE, MMMM, dd", Locale.getDefault());
        if (DUMMY) {
            text = "N/A";
        } else {
            text = dateFormatDayMonthDay.format(Calendar.getInstance().getTime());
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, (float) (bmpBG.getWidth() * 0.96 - bounds.width()), mRectF.centerY() + bounds.height() / 2, mPaint);

        // A zero radius removes the shadow layer, so the clock and everything after it are drawn
        // without a shadow.
        mPaint.setShadowLayer(0, 0.0f, 0.0f, 0);

        mRectF = new RectF(bmpBG.getWidth() * 0.69f, 0.16f * tmpHeight, bmpBG.getWidth() * 0.92f, 0.34f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        SimpleDateFormat hour_minutes = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The clock is filled in even in DUMMY mode. It shows the time of this render and changes
        // only when the widget is drawn again.
        text = hour_minutes.format(Calendar.getInstance().getTime());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        // Condition name and, below it, the description are centered in the right column under the
        // clock, in rows at 35–42% and 44–51% of the height.
        mRectF = new RectF(bmpBG.getWidth() * 0.625f, 0.35f * tmpHeight, bmpBG.getWidth() * 0.98f, 0.42f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.625f, 0.44f * tmpHeight, bmpBG.getWidth() * 0.98f, 0.51f * tmpHeight);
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

        // The left column under the temperature uses the same two row heights as the right column,
        // for min/max and UV.
        mRectF = new RectF(bmpBG.getWidth() * 0.02f, 0.35f * tmpHeight, bmpBG.getWidth() * 0.375f, 0.42f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "MinN/A\u00B0/MaxN/A\u00B0";
        } else {
            // Min and max come from the first item of the five-day adapter list and are read from
            // the helper twice.
            text = "Min" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMin() + "\u00B0" + "/Max" + MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().GetWeatherAdapterItems().get(0).getTemperatureMax() + "\u00B0";
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.02f, 0.44f * tmpHeight, bmpBG.getWidth() * 0.375f, 0.51f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "UV Index N/A";
        } else {
            text = "UV " + MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        // The per-variant string resource is parsed as an integer. Text that is not a number makes
        // Integer.parseInt throw.
        int colorBitmaps = Integer.parseInt(context.getString(context.getResources().getIdentifier("color_images_on_widget_" + selectedBg, "string", context.getPackageName())));

        // A value of 0 tints the icons with the widget text colour
        Paint paint = new Paint();
        // SRC_IN keeps each icon's alpha shape but replaces its colours with the variant's text
        // colour. The filter is applied only when colorBitmaps is 0, and any other value leaves
        // the icons in their own colours.
        ColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())), PorterDuff.Mode.SRC_IN);
        if (colorBitmaps == 0) paint.setColorFilter(filter);

        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunrise);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        // The icon cells sit at offsetX + k*imageWidth for k = 0 to 4, in this order: sunrise,
        // humidity, wind, pressure, sunset.
        canvas.drawBitmap(tmpBmp, offsetX, offsetY, paint);

        // Label and value columns run 0.02–0.21, 0.21–0.40, 0.40–0.60, 0.60–0.78 and 0.78–0.98 of
        // the width. Labels use rows at 70–77% of the height and values rows at 77–87%.
        mRectF = new RectF(bmpBG.getWidth() * 0.02f, 0.70f * tmpHeight, bmpBG.getWidth() * 0.21f, 0.77f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Sunrise";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.02f, 0.77f * tmpHeight, bmpBG.getWidth() * 0.21f, 0.87f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_humidity);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth, offsetY, paint);

        mRectF = new RectF(bmpBG.getWidth() * 0.21f, 0.70f * tmpHeight, bmpBG.getWidth() * 0.4f, 0.77f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Humidity";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.21f, 0.77f * tmpHeight, bmpBG.getWidth() * 0.4f, 0.87f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth * 2, offsetY, paint);

        // The arrow is drawn over the wind icon in the same cell, unrotated in DUMMY mode.
        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_wind_arrow);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        if (DUMMY) {
            canvas.drawBitmap(tmpBmp, offsetX + imageWidth * 2, offsetY, paint);
        } else {
            // Rotate the arrow around its centre by the wind direction
            Matrix matrixRotate = new Matrix();
            // Moves the arrow's centre to the origin, rotates it there, then moves it to the cell
            // centre, so it turns in place. A wind degree string of "90" turns it a quarter turn
            // clockwise, because y grows downward. Text that is not a number makes
            // Float.parseFloat throw.
            matrixRotate.postTranslate(-tmpBmp.getWidth() / 2, -tmpBmp.getHeight() / 2);
            matrixRotate.postRotate(Float.parseFloat(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg()));
            matrixRotate.postTranslate(offsetX + imageWidth * 2 + tmpBmp.getWidth() / 2, offsetY + tmpBmp.getHeight() / 2);
            canvas.drawBitmap(tmpBmp, matrixRotate, paint);
        }

        // The wind column has a value row but no label row.
        mRectF = new RectF(bmpBG.getWidth() * 0.40f, 0.77f * tmpHeight, bmpBG.getWidth() * 0.60f, 0.87f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            // Spaces are stripped so value and unit fit the narrow column, for example "5 m/s"
            // becomes "5m/s". Pressure is treated the same way below.
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeedFormatted(context).replace(" ", "");
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_pressure);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth * 3, offsetY, paint);

        mRectF = new RectF(bmpBG.getWidth() * 0.60f, 0.70f * tmpHeight, bmpBG.getWidth() * 0.78f, 0.77f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Pressure";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.60f, 0.77f * tmpHeight, bmpBG.getWidth() * 0.78f, 0.87f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.8f);
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressureFormatted(context).replace(" ", "");
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        tmpBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sunset);
        tmpBmp = Bitmap.createScaledBitmap(tmpBmp, imageWidth, imageWidth, true);
        canvas.drawBitmap(tmpBmp, offsetX + imageWidth * 4, offsetY, paint);

        mRectF = new RectF(bmpBG.getWidth() * 0.78f, 0.70f * tmpHeight, bmpBG.getWidth() * 0.98f, 0.77f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        text = "Sunset";
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        mRectF = new RectF(bmpBG.getWidth() * 0.78f, 0.77f * tmpHeight, bmpBG.getWidth() * 0.98f, 0.87f * tmpHeight);
        bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.9f);
        mPaint.setStyle(Paint.Style.FILL);
        if (DUMMY) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted();
        }
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() / 2, mPaint);

        // Everything has been painted into rez, so the background and the last decoded icon are
        // freed here.
        if (bmpBG != null) {
            bmpBG.recycle();
        }
        if (tmpBmp != null) {
            tmpBmp.recycle();
        }

        // The composed bitmap is the widget's only content. It fills imgBackground, which also
        // takes the click.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget4x2);
        views.setImageViewBitmap(R.id.imgBackground, rez);

        // Create an Intent to launch MainActivity
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("OPEN_FROM_WIDGET", true);

        // NEW_TASK is required to start an activity from a non-activity context such as a widget
        // provider. CLEAR_TOP brings an existing MainActivity forward and removes activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the intent's own URI form as its data. PendingIntent matching compares data but not
        // extras, so the extra becomes part of what is compared.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces
        // its extras with these.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

        if (rez != null) {
            rez.recycle();
        }
    }
}
