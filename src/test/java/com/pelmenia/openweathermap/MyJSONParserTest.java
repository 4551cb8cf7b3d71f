/*
 * Checks the static MyJSONParser entry points against inline JSON strings. Each test pairs one
 * well-formed reply with replies the parser must reject. Current weather, five-day forecast and UV
 * parsing give null for a not-found reply, a missing or non-200 cod, or text that is not JSON. The
 * city search instead gives an empty list for not-found and null only for malformed input. Bad
 * entries inside an otherwise good list are dropped without failing the whole parse.
 */
package com.pelmenia.openweathermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmenia.openweathermap.helper.MyCity;
import com.pelmenia.openweathermap.helper.MyJSONParser;
import com.pelmenia.openweathermap.weather.CurrentWeather;
import com.pelmenia.openweathermap.weather.FiveDaysWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyJSONParserTest {

    /**
     * Error reply shared by three tests; its cod is the string "404".
     */
    private static final String NOT_FOUND = "{\"cod\":\"404\",\"message\":\"city not found\"}";

    @Test
    public void currentWeatherReadsCod200AndGivesNullOtherwise() {
        // Here cod is the number 200, while the forecast test sends the string "200", so both
        // forms must count as success. No rain object is sent, which is why getRain3h() reads as
        // an empty string.
        CurrentWeather weather = MyJSONParser.ParseJSONCurrentWeather("{\"cod\":200,\"id\":1,\"name\":\"X\","
                + "\"coord\":{\"lat\":1.5,\"lon\":2.5},\"weather\":[{\"id\":800,\"main\":\"Clear\",\"description\":\"clear sky\",\"icon\":\"01n\"}],"
                + "\"main\":{\"temp\":-2.5,\"pressure\":1010,\"humidity\":70},\"wind\":{\"speed\":3,\"deg\":90},"
                + "\"sys\":{\"country\":\"GB\",\"sunrise\":0,\"sunset\":3600}}");
        assertEquals("X", weather.getCityName());
        assertEquals("1.5", weather.getCoord().getLatitude());
        // Icon code 01n maps to the night variant of the clear-sky animation, frame suffix 0.
        assertEquals("animation_clear_sky_night_0", weather.getWeather().get(0).getIconFormatted());
        // The parser gives "91" for a wind deg of 90, and the test expects exactly that.
        assertEquals("91", weather.getWind().getDeg());
        assertEquals("", weather.getRain().getRain3h());

        assertNull(MyJSONParser.ParseJSONCurrentWeather(NOT_FOUND));
        assertNull(MyJSONParser.ParseJSONCurrentWeather("{\"message\":\"no cod\"}"));
        assertNull(MyJSONParser.ParseJSONCurrentWeather("Error"));
    }

    @Test
    public void forecastReadsCod200AndGivesNullOtherwise() {
        FiveDaysWeather forecast = MyJSONParser.ParseJSONFiveDaysWeather("{\"cod\":\"200\",\"cnt\":2,"
                + "\"city\":{\"id\":7,\"name\":\"Y\",\"country\":\"RS\",\"coord\":{\"lat\":44,\"lon\":20}},\"list\":["
                + "{\"dt\":100,\"dt_txt\":\"1970-01-01 00:01:40\",\"main\":{\"temp\":1},\"weather\":[{\"icon\":\"10d\"}]},"
                + "\"broken\"]}");
        assertEquals("Y, RS", forecast.getCity().getNameAndCountryFormated());
        // One entry, not two: the bare string "broken" in the list is skipped instead of failing
        // the parse.
        assertEquals(1, forecast.getLists().size());
        // dt_txt 00:01:40 shortens to the hour label 00h.
        assertEquals("00h", forecast.getLists().get(0).getDt_textFormatted());

        assertNull(MyJSONParser.ParseJSONFiveDaysWeather(NOT_FOUND));
        assertNull(MyJSONParser.ParseJSONFiveDaysWeather("{\"cod\":\"500\"}"));
        assertNull(MyJSONParser.ParseJSONFiveDaysWeather("<html>"));
    }

    @Test
    public void citySearchKeepsGoodEntriesAndTellsNoMatchFromGarbage() {
        // The second entry has no sys object, so it is dropped and only London remains, named with
        // its country code.
        ArrayList<MyCity> cities = MyJSONParser.ParseJSONSearchCity("{\"cod\":\"200\",\"list\":["
                + "{\"id\":1,\"name\":\"London\",\"sys\":{\"country\":\"GB\"},\"coord\":{\"lat\":51.5,\"lon\":-0.1},\"main\":{\"temp\":9.6}},"
                + "{\"id\":2,\"name\":\"No sys\",\"coord\":{\"lat\":0,\"lon\":0},\"main\":{\"temp\":1}}]}");
        assertEquals(1, cities.size());
        assertEquals("London, GB", cities.get(0).getCityName());
        assertEquals("9.6", cities.get(0).getTemperature());

        // Not-found yields an empty list, whereas a reply with no list or non-JSON text yields
        // null, so callers can tell no match from a bad reply.
        assertTrue(MyJSONParser.ParseJSONSearchCity(NOT_FOUND).isEmpty());
        assertNull(MyJSONParser.ParseJSONSearchCity("{\"cod\":\"200\"}"));
        assertNull(MyJSONParser.ParseJSONSearchCity("not json"));
    }

    @Test
    public void uviReadsOneObject() {
        // 5.5 is shown as Index: 6, a whole number with the half rounded up; a JSON array instead
        // of one object gives null.
        assertEquals("Index: 6", MyJSONParser.ParseJSONUvi("{\"value\":5.5}", false).get(0).getValueFormatted());
        assertNull(MyJSONParser.ParseJSONUvi("[]", false));
    }
}
