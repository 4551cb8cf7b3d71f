/*
 * Single callback through which a weather refresh is requested.
 */
package com.pelmenia.openweathermap.interfaces;

public interface RefreshWeatherInterface {
    void onRefreshWeather();
}
