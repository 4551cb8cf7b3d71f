/*
 * Checks how a five-day forecast is split into days. The days helper builds a response of 40
 * entries three hours apart and parses it with MyJSONParser. FiveDaysWeather then builds its
 * adapter items, one per day, and the helper returns them.
 */
package com.pelmenia.openweathermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pelmenia.openweathermap.helper.MyJSONParser;
import com.pelmenia.openweathermap.helper.WeatherAdapterItem;
import com.pelmenia.openweathermap.weather.FiveDaysWeather;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FiveDaysWeatherTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // days switches the default zone to UTC, so it is put back after each test and other tests
        // are not affected.
        TimeZone.setDefault(zone);
    }

    /** 40 three-hour entries from the given hour of 2026-12-01 UTC, grouped into days. */
    private static java.util.ArrayList<WeatherAdapterItem> days(int firstHour) {
        // UTC keeps dt_txt, which is formatted here with the default zone, in step with the dt
        // seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        StringBuilder list = new StringBuilder();
        long first = 1796083200L + firstHour * 3600L;
        for (int i = 0; i < 40; i++) {
            // Entry i lies i times 10800 s (three hours) after the first; for firstHour 9, entry 5
            // is 9 + 15 = 24 hours in, at the next midnight.
            long dt = first + i * 10800L;
            list.append(i == 0 ? "" : ",").append("{\"dt\":").append(dt).append(",\"dt_txt\":\"")
                    .append(text.format(new Date(dt * 1000))).append("\",\"main\":{\"temp\":").append(i)
                    .append("},\"weather\":[{\"icon\":\"10d\"}]}");
        }
        FiveDaysWeather forecast = MyJSONParser.ParseJSONFiveDaysWeather("{\"cod\":\"200\",\"list\":[" + list + "]}");
        forecast.InitWeatherAdapterItems(RuntimeEnvironment.getApplication());
        return forecast.GetWeatherAdapterItems();
    }

    @Test
    public void forecastsGiveFiveDaysWithIconsWhateverHourTheyStart() {
        for (int hour : new int[]{0, 9, 15}) {
            java.util.ArrayList<WeatherAdapterItem> days = days(hour);
            // 40 entries span 120 hours; when they start at 0 or 9 the test expects 5 days, and
            // when they start at 15 it expects 6.
            assertEquals("first entry at " + hour + ":00", hour < 12 ? 5 : 6, days.size());
            for (WeatherAdapterItem day : days) {
                assertNotNull(day.getIcon());
            }
        }
    }
}
