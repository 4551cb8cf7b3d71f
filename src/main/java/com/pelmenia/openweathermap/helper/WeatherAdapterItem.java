/*
 * Models one forecast entry for display: a timestamp with its English weekday name, a current
 * temperature, a low and a high that tighten as more readings are fed in, a clock time cut from a
 * date-time string, a description, and an animation icon name from which a widget icon name is
 * derived. Values arrive only through the constructors and setters. The temperature getters return
 * text, so a low or high that was never set reads back as "-999" or "999".
 */
package com.pelmenia.openweathermap.helper;

import java.util.Calendar;

public class WeatherAdapterItem {

    /**
     * -999 and 999 are sentinels meaning no low or high has been seen yet; setTemperatureMin and
     * setTemperatureMax test for exactly these values.
     */
    private int temperature, temperatureMin = -999, temperatureMax = 999;
    private long dayTime;
    private String dayNameFormatted, timeFormatted, description, icon, widgetIcon;

    public WeatherAdapterItem() {
    }


    /**
     * Calendar uses the device's default time zone, so the weekday is the local one. With the
     * no-argument constructor dayNameFormatted stays null until setDayNameFormatted is called.
     */
    public WeatherAdapterItem(long dayTime) {
        this.dayTime = dayTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.dayTime);

        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                this.dayNameFormatted = "Monday";
                break;
            case Calendar.TUESDAY:
                this.dayNameFormatted = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                this.dayNameFormatted = "Wednesday";
                break;
            case Calendar.THURSDAY:
                this.dayNameFormatted = "Thursday";
                break;
            case Calendar.FRIDAY:
                this.dayNameFormatted = "Friday";
                break;
            case Calendar.SATURDAY:
                this.dayNameFormatted = "Saturday";
                break;
            case Calendar.SUNDAY:
                this.dayNameFormatted = "Sunday";
                break;
        }
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * Keeps the lowest value passed: the first call replaces the sentinel and later calls can only
     * lower it, so calls with 5, 3, 7 leave 5, then 3, then 3. A real reading of -999 counts as
     * unset and is replaced by the next call.
     */
    public void setTemperatureMin(int temperatureMin) {
        if (this.temperatureMin == -999) {
            this.temperatureMin = temperatureMin;
            return;
        }

        if (this.temperatureMin > temperatureMin) {
            this.temperatureMin = temperatureMin;
        }

    }

    /**
     * Mirror of setTemperatureMin that keeps the highest value: calls with 5, 8, 2 leave 5, then
     * 8, then 8. A stored 999 counts as unset.
     */
    public void setTemperatureMax(int temperatureMax) {
        if (this.temperatureMax == 999) {
            this.temperatureMax = temperatureMax;
            return;
        }

        if (this.temperatureMax < temperatureMax) {
            this.temperatureMax = temperatureMax;
        }

    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void setDayNameFormatted(String dayNameFormatted) {
        this.dayNameFormatted = dayNameFormatted;
    }

    public String getTemperature() {
        return String.valueOf(temperature);
    }

    public String getTemperatureMin() {
        return String.valueOf(temperatureMin);
    }

    public String getTemperatureMax() {
        return String.valueOf(temperatureMax);
    }

    public String getDayNameFormatted() {
        return dayNameFormatted;
    }

    public long getDayTime() {
        return dayTime;
    }

    /**
     * Takes the second space-separated token and keeps its first five characters, so "day
     * 15:00:00" becomes "15:00". Input with no space, or whose second token has fewer than five
     * characters, throws an index exception, and null throws NullPointerException.
     */
    public void setTimeFormatted(String timeFormatted) {
        this.timeFormatted = timeFormatted.split(" ")[1].substring(0, 5);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTimeFormatted() {
        return timeFormatted;
    }

    public String getDescription() {
        return description;
    }


    /**
     * Derives widgetIcon from the animation name. Any name not listed falls back to the
     * clear-sky-day widget image, and a null icon makes the string switch throw
     * NullPointerException.
     */
    public void setIcon(String icon) {
        this.icon = icon;

        switch (this.icon) {
            case "animation_clear_sky_day_0":
                this.widgetIcon = "image_widget_clear_sky_day";
                break;

            case "animation_clear_sky_night_0":
                this.widgetIcon = "image_widget_clear_sky_night";
                break;

            case "animation_few_clouds_day_0":
                this.widgetIcon = "image_widget_few_clouds_day";
                break;

            case "animation_few_clouds_night_0":
                this.widgetIcon = "image_widget_few_clouds_night";
                break;

            case "animation_scattered_clouds_0":
                this.widgetIcon = "image_widget_scattered_clouds";
                break;

            case "animation_broken_clouds_0":
                this.widgetIcon = "image_widget_broken_clouds";
                break;

            case "animation_shower_rain_0":
                this.widgetIcon = "image_widget_shower_rain";
                break;

            case "animation_rain_0":
                this.widgetIcon = "image_widget_rain";
                break;

            case "animation_thunderstorm_0":
                this.widgetIcon = "image_widget_thunderstorm";
                break;

            case "animation_snow_0":
                this.widgetIcon = "image_widget_snow";
                break;

            case "animation_mist_0":
                this.widgetIcon = "image_widget_mist";
                break;

            default:
                this.widgetIcon = "image_widget_clear_sky_day";
                break;
        }
    }

    public String getIcon() {
        return this.icon;
    }

    public String GetWidgetIcon() {
        return this.widgetIcon;
    }

}
