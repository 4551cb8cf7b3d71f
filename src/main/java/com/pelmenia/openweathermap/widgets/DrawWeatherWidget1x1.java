/*
 * Renders the 1x1 home-screen weather widget as one square bitmap and hands it to the
 * AppWidgetManager. The single static method reads the background index and opacity from the
 * "MY_PREF" shared preferences, resolves the matching background drawable and text color, then
 * paints the background, weather icon, temperature and city name onto a new canvas. Weather values
 * come from the MyWeatherHelper singleton's current and five-day results, unless DUMMY is true, in
 * which case a fixed icon and "N/A" texts are drawn and the helper is not read. The finished
 * bitmap becomes the layout's imgBackground image, and tapping it opens MainActivity with an
 * OPEN_FROM_WIDGET extra.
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

public class DrawWeatherWidget1x1 {

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId, boolean DUMMY) {


        Log.e("WIDGET", "Drawing WeatherWidget1x1");

        // Only widthPixels is used below, so every size is a fraction of the screen width, not of
        // the widget cell: on a 1080-pixel-wide screen the widget is 270 by 270.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);


        //get shared preferences, default background is 0
        SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // The same index selects both the drawable "widget1x1_<n>" and the color
        // "txt_widget_color_<n>", so each background needs a matching color resource.
        int selectedBg = sharedPreferences.getInt("SELECTED_BG", 0);


        Bitmap bmpBG = ImageHelper.decodeSampledBitmapFromResource(context.getResources(), context.getResources().getIdentifier("widget1x1_" + selectedBg, "drawable", context.getPackageName()), metrics.widthPixels, metrics.widthPixels);

        //widget is drawn as a square of a quarter of the screen width
        bmpBG = Bitmap.createScaledBitmap(bmpBG, metrics.widthPixels / 4, metrics.widthPixels / 4, true);

        Bitmap weatherIcon;
        if (DUMMY)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));


        // Icon side is 44% of the widget width, e.g. (int)(0.44 * 270) = 118; drawn at x = 0.28 *
        // 270 = 75.6, it spans about 75.6 to 193.6, close to the horizontal center.
        int sizeOfIcon = (int) (0.44 * bmpBG.getWidth());

        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, sizeOfIcon, sizeOfIcon, true);

        float widhtMargin = 0.17f;

        // Temperature band from 0.63 to 0.92 of the height, 170.1 to 248.4 at 270 px; its height
        // of 78.3 becomes the text size.
        RectF mRectF = new RectF(0.2f * bmpBG.getWidth(), 0.63f * bmpBG.getHeight(), 0.77f * bmpBG.getWidth(), 0.92f * bmpBG.getHeight());

        String text;
        Rect bounds = new Rect();
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context,context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())));
        mPaint.setTextSize(mRectF.height());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShadowLayer(4f, 0f, 8f, Color.BLACK);
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));

//        Transparency. Alpha (range from 0 - 255)
//        this can be used when other image pasted tp canvas(all images will have that alpha, not only text  )

        //set transparency according to shared pref set in user settings, manually
        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);
        // BG_OPACITY is a fraction from 0 to 1 turned into an alpha value, e.g. 0.5 gives
        // (int)127.5 = 127 and the default 1 gives 255. Only the background is drawn with this
        // paint, so the icon and text stay opaque.
        paintAlpha.setAlpha((int) (sharedPreferences.getFloat("BG_OPACITY", 1) * 255));


        Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rez);

        //in final creation, draw all to canvas:
        canvas.drawBitmap(bmpBG, 0, 0, paintAlpha);
        canvas.drawBitmap(weatherIcon, (float) (bmpBG.getWidth() * 0.28), 0, null);


        // The temperature uses a bold variant of the widget font; the regular face is set again
        // before the city name.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget));
        Typeface tf2 = Typeface.create(tf, Typeface.BOLD);
        mPaint.setTypeface(tf2);

        if (DUMMY) {
            text = "N/A";
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            // Subtracting half the measured width centers the text horizontally, and adding half
            // the measured height to centerY places the baseline so the glyphs sit around the
            // band's middle.
            canvas.drawText(text, mRectF.centerX() - 0.5f * bounds.width(), mRectF.centerY() + bounds.height() / 2, mPaint);
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context) + "\u00B0";
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, mRectF.centerX() - 0.5f * bounds.width(), mRectF.centerY() + 0.5f * bounds.height(), mPaint);

        }

        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));
        // A zero radius turns the shadow off, so the city name has no shadow, unlike the
        // temperature.
        mPaint.setShadowLayer(0f, 0f, 0f, 0);

        RectF mRectF1 = new RectF(widhtMargin*bmpBG.getWidth(), 0.4f * bmpBG.getHeight(), (1-widhtMargin)* bmpBG.getWidth(), 0.59f * bmpBG.getHeight());


        Rect bounds1 = new Rect();
        // City band is 108 to 159.3 at 270 px, so the text size is 0.55 * 51.3 ≈ 28.2; names of 13
        // or more characters drop to 45%, about 23.1, to take less width between the margins.
        mPaint.setTextSize(mRectF1.height()*0.55f);


        if (DUMMY)
            text = "N/A";
        else
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getName();

        //smaller font if using longer text
        if(text.length()>=13)
            mPaint.setTextSize(mRectF1.height()*0.45f);

        mPaint.getTextBounds(text, 0, text.length(), bounds1);
        canvas.drawText(text, mRectF1.centerX() - bounds1.width() / 2, mRectF1.centerY() + bounds1.height() / 2, mPaint);



        /// ------------------------------------ BITMAP CLEARING ------------------------------------


        if (bmpBG != null)
            bmpBG.recycle();
        // Both sources are already painted onto rez, so their pixel memory is freed before the
        // views are built.
        if (weatherIcon != null)
            weatherIcon.recycle();
        /// ------------------------------------  WIDGET PART ------------------------------------
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget1x1);
        views.setImageViewBitmap(R.id.imgBackground, rez);

        //handle click on canvas part of widget
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("OPEN_FROM_WIDGET", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Intent equality, used to match PendingIntents, ignores extras but compares data; setting
        // the data to the intent's own URI form, extras included, makes the extra part of the
        // match. FLAG_UPDATE_CURRENT then refreshes any matching PendingIntent.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);


        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);


        if (rez != null)
            rez.recycle();

    }
}
