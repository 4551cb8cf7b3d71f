/*
 * Renders a wide home-screen widget as a single bitmap holding a city name and eight forecast
 * slots, then installs it with a tap action. The one static method loads a themed background and
 * stretches it to the screen width at a 4:1 ratio. It draws that background at a user-chosen
 * opacity onto a fresh ARGB canvas, then paints icons and text at positions given as fractions of
 * that bitmap's width and height. Values come from entries 0 to 7 of the forecast list held by the
 * MyWeatherHelper singleton, unless DUMMY is set, in which case "N/A" text and one fixed icon are
 * drawn and no forecast data is read. The finished bitmap goes into the layout's background image
 * view, with a click intent that opens MainActivity, and the widget manager is then told to
 * update.
 */
package com.pelmenia.openweathermap.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.pelmenia.openweathermap.weather.List;
import com.pelmenia.openweathermap.weather.Weather;

/**
 * Holds no state, so every call rebuilds the whole image from preferences and the forecast
 * singleton.
 */
public class DrawWeatherWidgetHours4x1 {
    /**
     * Draws and installs the image for one appWidgetId. With DUMMY false it indexes forecast
     * entries 0 to 7 directly, and each entry's first Weather, so the forecast list must already
     * hold at least eight entries.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean DUMMY) {
        Log.e("WIDGET", "Drawing WeatherWidgetHours4x1");
        DisplayMetrics mMetrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The whole image is sized from the full display width in pixels, not from the widget
        // cell's size.
        mWindowManager.getDefaultDisplay().getMetrics(mMetrics);

        // The theme index defaults to 0 and is appended to resource names for both the background
        // drawable and the text colour. Each index in use therefore needs both a widget_hours4x1_N
        // drawable and a txt_widget_color_N colour.
        int selectedBG = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SELECTED_BG", 0);

        // Decodes with sampling aimed at a square of the screen width to bound memory, and the
        // exact size is set in the next step.
        Bitmap bmpBG = ImageHelper.decodeSampledBitmapFromResource(
                context.getResources(),
                context.getResources().getIdentifier("widget_hours4x1_" + selectedBG, "drawable", context.getPackageName()),
                mMetrics.widthPixels,
                mMetrics.widthPixels
        );
        // Forces a 4:1 shape, so a 1080 px wide screen gives a 1080x270 bitmap; every later
        // coordinate is a fraction of these two dimensions.
        bmpBG = Bitmap.createScaledBitmap(bmpBG, mMetrics.widthPixels, mMetrics.widthPixels / 4, true);

        // rez is the output image, the same size as the background. ARGB_8888 keeps alpha, so a
        // background drawn below full opacity leaves see-through pixels.
        Bitmap rez = Bitmap.createBitmap(bmpBG.getWidth(), bmpBG.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);
        // BG_OPACITY is a 0 to 1 fraction turned into a 0 to 255 alpha by truncation, so 1.0 (the
        // default) gives 255 and 0.5 gives 127. The alpha is used only for the background, because
        // icons are drawn with a null paint.
        int alpha = (int) (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getFloat("BG_OPACITY", 1.0f) * 255);
        paintAlpha.setAlpha(alpha);

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier("txt_widget_color_" + selectedBG, "color", context.getPackageName())));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Blur 4 and offset 8 px down in opaque black. The shadow stays on mPaint until it is
        // cleared before the second slot's clock, so only the city name and the first slot's texts
        // carry it.
        mPaint.setShadowLayer(4.0f, 0.0f, 8.0f, 0xFF000000);
        // The font file name comes from a string resource and is loaded from assets.
        mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget)));

        Canvas canvas = new Canvas(rez);
        // The background is drawn first so that all icons and text layer on top of it.
        canvas.drawBitmap(bmpBG, 0, 0, paintAlpha);

        //City name.
        String text;
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getCity().getNameAndCountryFormated();
        }
        // The city name uses the top 20% band; at 270 px tall that band is 54 px high and the text
        // size is 43.2.
        RectF mRectF = new RectF(0, 0, bmpBG.getWidth(), (float) (bmpBG.getHeight() * 0.2));
        Rect bounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 0.8f);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Centred horizontally by the measured text width. The baseline sits 20% of the text
        // height below the band's centre, for example 27 + 0.2 x 30 = 33 for text 30 px tall.
        canvas.drawText(text, mRectF.centerX() - bounds.width() / 2, mRectF.centerY() + bounds.height() * 0.2f, mPaint);


        //Hour 1
        Typeface typefaceTxtBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget));
        // The bold style applies only to the first slot, since the plain asset font is restored
        // before slot 2.
        Typeface typefaceBold = Typeface.create(typefaceTxtBold, Typeface.BOLD);
        mPaint.setTypeface(typefaceBold);

        Bitmap bmpWICON1;
        if (DUMMY == true) {
            bmpWICON1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            // The icon name from GetWidgetIcon is resolved to a drawable id by name at runtime.
            bmpWICON1 = BitmapFactory.decodeResource(
                    context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        // Icons are squares 37% of the bitmap height, so 270 gives 99 px. Slot 1's icon sits at
        // 3.4% of the width and 31.5% of the height.
        bmpWICON1 = Bitmap.createScaledBitmap(bmpWICON1, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        canvas.drawBitmap(bmpWICON1, (float) (bmpBG.getWidth() * 0.034), (float) (bmpBG.getHeight() * 0.315), null);

        //Clock!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            // Every "h" is removed from the first slot's time, because a smaller "h" is drawn
            // separately just after it.
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getDt_textFormatted().replace("h", "");
        }
        // Slot 1's clock box spans 3.2% to 11% of the width and 6% to 31.5% of the height. The
        // text size equals the box height (68.85 at 270 px), so this hour label is larger than the
        // other slots' labels (38.88).
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.032), 0.06f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.11), (float) (bmpBG.getHeight() * 0.315));
        Rect clockBounds = new Rect();
        mPaint.setTextSize(mRectF.height());
        mPaint.getTextBounds(text, 0, text.length(), clockBounds);
        // The baseline is the box bottom at 31.5% of the height, which is where the icon's top
        // edge starts.
        canvas.drawText(text, mRectF.centerX() - clockBounds.width() / 2, mRectF.bottom, mPaint);

        //"h"
        if (!DUMMY) {
            text = "h";
            // Two thirds of the clock's size, using the box from slot 1's clock, which is still
            // held in mRectF.
            mPaint.setTextSize(2 * mRectF.height() / 3);
            // The text was centred, so its right edge is at centerX plus half its width; starting
            // at plus two thirds leaves a gap of one sixth of the clock's width.
            canvas.drawText(text, mRectF.centerX() + 2 * clockBounds.width() / 3, mRectF.bottom, mPaint);
        }

        //Temperature!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            // The formatted temperature is followed by a degree sign.
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(0).getMain().getTemperatureFormatted(context)) + "\u00B0";
        }
        // Slot 1's temperature box spans 68% to 92% of the height, and the text size equals the
        // box height (64.8 at 270 px).
        RectF mRectF1_1 = new RectF((float) (bmpBG.getWidth()*0.032), 0.68f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.11), (float) (bmpBG.getHeight() * 0.92));
        Rect bounds1_1 = new Rect();
        mPaint.setTextSize(mRectF1_1.height());
        mPaint.getTextBounds(text, 0, text.length(), bounds1_1);
        // Offsetting by 40% of the width instead of half shifts the text right of the centre by
        // 10% of its width. The baseline at top plus text height puts the glyph tops near the box
        // top.
        canvas.drawText(text, mRectF1_1.centerX() - (bounds1_1.width()*0.4f), mRectF1_1.top + bounds1_1.height(), mPaint);

        //Hour 2
        typefaceBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_widget));
        // Restores the regular asset font; mPaint keeps it for all remaining slots.
        mPaint.setTypeface(typefaceBold);
        Bitmap bmpWICON2;
        if (DUMMY == true) {
            bmpWICON2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            bmpWICON2 = BitmapFactory.decodeResource(
                    context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        bmpWICON2 = Bitmap.createScaledBitmap(bmpWICON2, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        // Slots 2 to 8 share slot 1's icon row at 31.5% of the height and step about 0.12 of the
        // width. At 1080 px, slot 2 starts at 166.3 px and slot 8 at 943.9 px, ending near 1043 px
        // with a 99 px icon.
        canvas.drawBitmap(bmpWICON2, (float) (bmpBG.getWidth() * 0.154), (float) (bmpBG.getHeight() * 0.315), null);

        //Clock!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            // Later slots keep the full formatted time, including any "h".
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getDt_textFormatted();
        }
        // Clears the shadow, and nothing sets it again, so every later text is drawn flat.
        mPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0x00000000);
        // The clock box is exactly as wide as the icon, so the label centres over it. Vertically
        // it spans 20% to 32% of the height, and text is 1.2 times the box height (0.12 x 270 x
        // 1.2 = 38.88).
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.154), 0.2f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.154) + bmpWICON2.getWidth(), (float) (bmpBG.getHeight() * 0.32));
        clockBounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), clockBounds);
        canvas.drawText(text, mRectF.centerX() - clockBounds.width() / 2, mRectF.bottom, mPaint);

        //Temperature!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(1).getMain().getTemperatureFormatted(context)) + "\u00B0";
        }
        // The temperature box has the icon's width and spans 67% to 79% of the height. The text is
        // 1.2 times that height, centred horizontally, with its glyph tops near the box top.
        RectF mRectF1_2 = new RectF((float) (bmpBG.getWidth() * 0.154), (float) (0.67 * bmpBG.getHeight()), (float) (bmpBG.getWidth() * 0.154) + bmpWICON2.getWidth(), (float) (bmpBG.getHeight() * 0.79));
        Rect bounds1_2 = new Rect();
        mPaint.setTextSize(mRectF1_2.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds1_2);
        canvas.drawText(text, mRectF1_2.centerX() - bounds1_2.width() / 2, mRectF1_2.top + bounds1_2.height(), mPaint);

        //Hour 3
        Bitmap bmpWICON3;
        if (DUMMY == true) {
            // Slot 3 repeats slot 2's drawing steps with list index 2 and x offset 0.2744.
            bmpWICON3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            bmpWICON3 = BitmapFactory.decodeResource(
                    context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        bmpWICON3 = Bitmap.createScaledBitmap(bmpWICON3, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        canvas.drawBitmap(bmpWICON3, (float) (bmpBG.getWidth() * 0.2744
        ), (float) (bmpBG.getHeight() * 0.315), null);

        //Clock!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getDt_textFormatted();
        }
        // The label box starts at the same x fraction as the icon, so changing one offset means
        // changing it in the icon, clock and temperature steps alike.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.2744), 0.2f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.2744) + bmpWICON3.getWidth(), (float) (bmpBG.getHeight() * 0.32));
        clockBounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), clockBounds);
        canvas.drawText(text, mRectF.centerX() - clockBounds.width() / 2, mRectF.bottom, mPaint);

        //Temperature!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(2).getMain().getTemperatureFormatted(context)) + "\u00B0";
        }
        // Slot 3's temperature box uses the same 67% to 79% band as slot 2.
        RectF mRectF1_3 = new RectF((float) (bmpBG.getWidth() * 0.2744
        ), (float) (0.67 * bmpBG.getHeight()), (float) (bmpBG.getWidth() * 0.2744
        ) + bmpWICON3.getWidth(), (float) (bmpBG.getHeight() * 0.79));
        Rect bounds1_3 = new Rect();
        mPaint.setTextSize(mRectF1_3.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds1_3);
        canvas.drawText(text, mRectF1_3.centerX() - bounds1_3.width() / 2, mRectF1_3.top + bounds1_3.height(), mPaint);

        //Hour 4
        Bitmap bmpWICON4;
        if (DUMMY == true) {
            // Slot 4 repeats the steps with list index 3 and x offset 0.394.
            bmpWICON4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            bmpWICON4 = BitmapFactory.decodeResource(
                    context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        bmpWICON4 = Bitmap.createScaledBitmap(bmpWICON4, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        canvas.drawBitmap(bmpWICON4, (float) (bmpBG.getWidth() * 0.394), (float) (bmpBG.getHeight() * 0.315), null);

        //Clock!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getDt_textFormatted();
        }
        // The clock box is again tied to the icon's left edge and width so the label centres over
        // the icon.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.394), 0.2f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.394) + bmpWICON4.getWidth(), (float) (bmpBG.getHeight() * 0.32));
        clockBounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), clockBounds);
        canvas.drawText(text, mRectF.centerX() - clockBounds.width() / 2, mRectF.bottom, mPaint);

        //Temperature!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(3).getMain().getTemperatureFormatted(context)) + "\u00B0";
        }
        // The temperature band is the same as in the earlier slots; only the x offset differs.
        RectF mRectF1_4 = new RectF((float) (bmpBG.getWidth() * 0.394), (float) (0.67 * bmpBG.getHeight()), (float) (bmpBG.getWidth() * 0.394
        ) + bmpWICON4.getWidth(), (float) (bmpBG.getHeight() * 0.79));
        Rect bounds1_4 = new Rect();
        mPaint.setTextSize(mRectF1_4.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds1_4);
        canvas.drawText(text, mRectF1_4.centerX() - bounds1_4.width() / 2, mRectF1_4.top + bounds1_4.height(), mPaint);

        //Hour 5
        Bitmap bmpWICON5;
        if (DUMMY == true) {
            // Slot 5 repeats the steps with list index 4 and x offset 0.514.
            bmpWICON5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            bmpWICON5 = BitmapFactory.decodeResource(
                    context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        bmpWICON5 = Bitmap.createScaledBitmap(bmpWICON5, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        canvas.drawBitmap(bmpWICON5, (float) (bmpBG.getWidth() * 0.514), (float) (bmpBG.getHeight() * 0.315), null);

        //Clock!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getDt_textFormatted();
        }
        // The same 20% to 32% clock band is used, with text 1.2 times its height.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.514), 0.2f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.514) + bmpWICON5.getWidth(), (float) (bmpBG.getHeight() * 0.32));
        clockBounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), clockBounds);
        canvas.drawText(text, mRectF.centerX() - clockBounds.width() / 2, mRectF.bottom, mPaint);

        //Temperature!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(4).getMain().getTemperatureFormatted(context)) + "\u00B0";
        }
        // The same 67% to 79% temperature band is used, centred on the icon's width.
        RectF mRectF1_5 = new RectF((float) (bmpBG.getWidth() * 0.514), (float) (0.67 * bmpBG.getHeight()), (float) (bmpBG.getWidth() * 0.514) + bmpWICON5.getWidth(), (float) (bmpBG.getHeight() * 0.79));
        Rect bounds1_5 = new Rect();
        mPaint.setTextSize(mRectF1_5.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds1_5);
        canvas.drawText(text, mRectF1_5.centerX() - bounds1_5.width() / 2, mRectF1_5.top + bounds1_5.height(), mPaint);

        //Hour 6
        Bitmap bmpWICON6;
        if (DUMMY == true) {
            // Slot 6 repeats the steps with list index 5 and x offset 0.634.
            bmpWICON6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            bmpWICON6 = BitmapFactory.decodeResource(
                    context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        bmpWICON6 = Bitmap.createScaledBitmap(bmpWICON6, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        canvas.drawBitmap(bmpWICON6, (float) (bmpBG.getWidth() * 0.634), (float) (bmpBG.getHeight() * 0.315), null);

        //Clock!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getDt_textFormatted();
        }
        // The clock is centred over the icon using the measured text width.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.634), 0.2f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.634) + bmpWICON6.getWidth(), (float) (bmpBG.getHeight() * 0.32));
        clockBounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), clockBounds);
        canvas.drawText(text, mRectF.centerX() - clockBounds.width() / 2, mRectF.bottom, mPaint);

        //Temperature!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(5).getMain().getTemperatureFormatted(context)) + "\u00B0";
        }
        // The temperature is centred under the icon in the same band as the other slots.
        RectF mRectF1_6 = new RectF((float) (bmpBG.getWidth() * 0.634), (float) (0.67 * bmpBG.getHeight()), (float) (bmpBG.getWidth() * 0.634) + bmpWICON6.getWidth(), (float) (bmpBG.getHeight() * 0.79));
        Rect bounds1_6 = new Rect();
        mPaint.setTextSize(mRectF1_6.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds1_6);
        canvas.drawText(text, mRectF1_6.centerX() - bounds1_6.width() / 2, mRectF1_6.top + bounds1_6.height(), mPaint);

        //Hour 7
        Bitmap bmpWICON7;
        if (DUMMY == true) {
            // Slot 7 repeats the steps with list index 6 and x offset 0.754.
            bmpWICON7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            bmpWICON7 = BitmapFactory.decodeResource(
                    context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        bmpWICON7 = Bitmap.createScaledBitmap(bmpWICON7, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        canvas.drawBitmap(bmpWICON7, (float) (bmpBG.getWidth() * 0.754), (float) (bmpBG.getHeight() * 0.315), null);

        //Clock!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getDt_textFormatted();
        }
        // The clock box is tied to the icon's x offset and width.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.754), 0.2f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.754) + bmpWICON7.getWidth(), (float) (bmpBG.getHeight() * 0.32));
        clockBounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), clockBounds);
        canvas.drawText(text, mRectF.centerX() - clockBounds.width() / 2, mRectF.bottom, mPaint);

        //Temperature!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(6).getMain().getTemperatureFormatted(context)) + "\u00B0";
        }
        // The temperature box uses the same band, shifted to 0.754 of the width.
        RectF mRectF1_7 = new RectF((float) (bmpBG.getWidth() * 0.754), (float) (0.67 * bmpBG.getHeight()), (float) (bmpBG.getWidth() * 0.754) + bmpWICON7.getWidth(), (float) (bmpBG.getHeight() * 0.79));
        Rect bounds1_7 = new Rect();
        mPaint.setTextSize(mRectF1_7.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds1_7);
        canvas.drawText(text, mRectF1_7.centerX() - bounds1_7.width() / 2, mRectF1_7.top + bounds1_7.height(), mPaint);

        //Hour 8
        Bitmap bmpWICON8;
        if (DUMMY == true) {
            // Slot 8, the last, uses list index 7 and x offset 0.874.
            bmpWICON8 = BitmapFactory.decodeResource(context.getResources(), R.drawable.animation_clear_sky_day_1);
        } else {
            bmpWICON8 = BitmapFactory.decodeResource(
                    context.getResources(),
                    context.getResources().getIdentifier(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getWeathers().get(0).GetWidgetIcon(), "drawable", context.getPackageName()));
        }
        bmpWICON8 = Bitmap.createScaledBitmap(bmpWICON8, (int) (bmpBG.getHeight() * 0.37f), (int) (bmpBG.getHeight() * 0.37f), true);
        canvas.drawBitmap(bmpWICON8, (float) (bmpBG.getWidth() * 0.874), (float) (bmpBG.getHeight() * 0.315), null);

        //Clock!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getDt_textFormatted();
        }
        // The rightmost clock box ends at 0.874 of the width plus the icon width.
        mRectF = new RectF((float) (bmpBG.getWidth() * 0.874), 0.2f * bmpBG.getHeight(), (float) (bmpBG.getWidth() * 0.874) + bmpWICON8.getWidth(), (float) (bmpBG.getHeight() * 0.32));
        clockBounds = new Rect();
        mPaint.setTextSize(mRectF.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), clockBounds);
        canvas.drawText(text, mRectF.centerX() - clockBounds.width() / 2, mRectF.bottom, mPaint);

        //Temperature!
        if (DUMMY == true) {
            text = "N/A";
        } else {
            text = String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather().getLists().get(7).getMain().getTemperatureFormatted(context)) + "\u00B0";
        }
        // The last read of bmpBG's size is here, so the recycle below must stay after this point.
        RectF mRectF1_8 = new RectF((float) (bmpBG.getWidth() * 0.874), (float) (0.67 * bmpBG.getHeight()), (float) (bmpBG.getWidth() * 0.874) + bmpWICON8.getWidth(), (float) (bmpBG.getHeight() * 0.79));
        Rect bounds1_8= new Rect();
        mPaint.setTextSize(mRectF1_8.height() * 1.2f);
        mPaint.getTextBounds(text, 0, text.length(), bounds1_8);
        canvas.drawText(text, mRectF1_8.centerX() - bounds1_8.width() / 2, mRectF1_8.top + bounds1_8.height(), mPaint);


        //Recycle
        if (bmpBG != null) {
            // The background's pixels are already drawn into rez, so the scaled background is no
            // longer needed.
            bmpBG.recycle();
        }

        if (bmpWICON8 != null) {
            bmpWICON8.recycle();
        }

        // Set the bitmap and the click pending intent.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_hours4x1);
        // Only the composed bitmap is pushed to the widget, into the layout's background image
        // view.
        views.setImageViewBitmap(R.id.imgBackground, rez);
        Intent intent = new Intent(context, MainActivity.class);
        // The extra tells MainActivity that the launch came from the widget.
        intent.putExtra("OPEN_FROM_WIDGET", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed to start an activity from a non-activity context such as a widget
        // provider.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sets the data to the intent's own URI form, so extras become part of Intent equality,
        // which otherwise ignores them when matching PendingIntents.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent has its
        // extras replaced rather than a new one being created.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgBackground, pendIntent);

        // Instruct the widget manager to update the widget.
        appWidgetManager.updateAppWidget(appWidgetId, views);
        // Runs last, after updateAppWidget, so the bitmap is still live while the views that
        // reference it are handed to the widget manager.
        if (rez != null) {
            rez.recycle();
        }
    }
}
