package com.pelmenia.openweathermap.interfaces;

import com.pelmenia.openweathermap.weather.CurrentWeather;

/**
 * Callback for a current-weather request; the failure flags tell no connection from no Wi-Fi.
 */
public interface AsyncGetCurrentWeatherListener {
    void onAsyncGetCurrentWeatherListenerResultSuccess(CurrentWeather currentWeather);
    void onAsyncGetCurrentWeatherListenerResultFailure(boolean noInternetConnection, boolean noWiFiConnection);
}
