/*
 * Renders the wide 2x1 weather widget as a bitmap twice as wide as it is high and hands it to the
 * AppWidgetManager. The single static method takes the background index and opacity from the
 * "MY_PREF" shared preferences, draws the background, then a large weather icon on the left, the
 * temperature in the right half, the city and country along the top and the current condition
 * along the bottom. Unless DUMMY is true these values come from the MyWeatherHelper singleton;
 * with DUMMY each text is "N/A" and a fixed icon is used. The result fills the imgBackground view
 * of the 2x1 layout, whose tap opens MainActivity.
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

public class DrawWeatherWidget2x1 {

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId, boolean DUMMY) {


        Log.e("WIDGET", "Drawing WeatherWidget2x1");

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);


        //get shared preferences, default background is 0
        SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        int selectedBg = sharedPreferences.getInt("SELECTED_BG", 0);


        // The "widget2x1_<n>" drawable and the "txt_widget_color_<n>" color share the saved index,
        // so every background needs both resources.
        Bitmap bmpBG = ImageHelper.decodeSampledBitmapFromResource(context.getResources(), context.getResources().getIdentifier("widget2x1_" + selectedBg, "drawable", context.getPackageName()), metrics.widthPixels, metrics.widthPixels);

        //widget is drawn half the screen width wide and a quarter of it high
        bmpBG = Bitmap.createScaledBitmap(bmpBG, metrics.widthPixels / 2, metrics.widthPixels / 4, true);


        Bitmap weatherIcon;

        if (DUMMY)
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        else
            weatherIcon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));


        // Icon side is 85% of the height, (int)(0.85 * 270) = 229. Drawn at y = 0.075 * 270 =
        // 20.25, it leaves about 20 px above and below, so it is vertically centered at the left
        // edge.
        int sizeOfIcon = (int) (0.85 * bmpBG.getHeight());
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, sizeOfIcon, sizeOfIcon, true);





        //set transparency according to shared pref set in user settings, manually
        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);
        // Opacity fraction to alpha, e.g. 0.5 gives 127; this paint is used only for the
        // background, so the icon and texts stay fully opaque.
        paintAlpha.setAlpha((int) (sharedPreferences.getFloat("BG_OPACITY", 1) * 255));


        Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rez);

        //in final creation, draw all to canvas:
        canvas.drawBitmap(bmpBG, 0, 0, paintAlpha);

        //draw icon on left side
        canvas.drawBitmap(weatherIcon, 0, (float) (bmpBG.getHeight()*0.075), null);





        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context,context.getResources().getIdentifier("txt_widget_color_" + selectedBg, "color", context.getPackageName())));
        mPaint.setStyle(Paint.Style.FILL);
        // The shadow is never turned off here, so the temperature, city and condition texts are
        // all drawn with it.
        mPaint.setShadowLayer(4f, 0f, 8f, Color.BLACK);
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));

        Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget));
        Typeface tf2 = Typeface.create(tf,Typeface.BOLD);
        mPaint.setTypeface(tf2);


        String text;
        // Both branches use the right half, 270 to 540 at the example size. "N/A" gets 40% of the
        // height (108) and starts 0.3 of its width left of the widget's midpoint; a real
        // temperature gets 55% (148.5) and is centered in the band, its baseline 0.45 of the text
        // height below the middle.
        if (DUMMY) {
            text = "N/A";
            RectF mRectF = new RectF(0.5f * bmpBG.getWidth(), 0, bmpBG.getWidth(), bmpBG.getHeight());
            mPaint.setTextSize(mRectF.height() * 0.4f);
            Rect bounds = new Rect();
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, bmpBG.getWidth() / 2 - 0.3f * bounds.width(), mRectF.centerY() + bounds.height() / 2, mPaint);

        } else {

            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperatureFormatted(context) + "\u00B0";
            RectF mRectF = new RectF(0.5f * bmpBG.getWidth(), 0, bmpBG.getWidth(), bmpBG.getHeight());
            Rect bounds = new Rect();
            mPaint.setTextSize(mRectF.height() * 0.55f);
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, mRectF.centerX() - 0.5f * bounds.width(), mRectF.centerY() + 0.45f * bounds.height(), mPaint);
        }


        // Regular face for the two smaller lines; only the temperature is bold.
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));


        if (DUMMY)
            text = "N/A";
        else
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();

        // Top band of 15% of the height, 40.5 px at 270, which is also the text size; the city and
        // country text is centered across the full width.
        RectF mRectF = new RectF(0,   0,  bmpBG.getWidth(), bmpBG.getHeight()*0.15f);
        Rect bounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, mRectF.centerX() - 0.5f * bounds.width(), mRectF.centerY() + 0.5f * bounds.height(), mPaint);


        if (DUMMY)
            text = "N/A";
        else
            text = MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain();

        // Bottom band from 0.805 to 0.955 of the height, 217.35 to 257.85, the same 40.5 px as the
        // top band, showing the first weather entry's main condition.
        RectF mRectF1 = new RectF(0, 0.805f * bmpBG.getHeight(), bmpBG.getWidth(), 0.955f*bmpBG.getHeight());
        Rect bounds1 = new Rect();
        mPaint.setTextSize(mRectF1.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds1);
        canvas.drawText(text, mRectF1.centerX() - 0.5f * bounds1.width(), mRectF1.centerY() + 0.5f * bounds1.height(), mPaint);



        /// ------------------------------------ BITMAP CLEARING ------------------------------------


        if (bmpBG != null)
            bmpBG.recycle();
        // Both sources are already painted onto rez, so their pixel memory is released before the
        // RemoteViews are built.
        if (weatherIcon != null)
            weatherIcon.recycle();
        /// ------------------------------------  WIDGET PART ------------------------------------
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget2x1);
        views.setImageViewBitmap(R.id.imgBackground, rez);


        //handle click on canvas part of widget
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("OPEN_FROM_WIDGET", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Intent matching for PendingIntents ignores extras but compares data, so the intent's own
        // URI form, extras included, is stored as its data; with request code 0 and
        // FLAG_UPDATE_CURRENT any matching PendingIntent is refreshed.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);


        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);


        if (rez != null)
            rez.recycle();

    }
}
