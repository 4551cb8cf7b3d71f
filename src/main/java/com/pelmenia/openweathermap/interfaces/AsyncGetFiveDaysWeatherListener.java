package com.pelmenia.openweathermap.interfaces;

import com.pelmenia.openweathermap.weather.FiveDaysWeather;

/**
 * Callback for a five-day forecast request; the failure flags tell no connection from no Wi-Fi.
 */
public interface AsyncGetFiveDaysWeatherListener {
    void onAsyncGetFiveDaysWeatherListenerResultSuccess(FiveDaysWeather fiveDaysWeather);
    void onAsyncGetFiveDaysWeatherListenerResultFailure(boolean noInternetConnection, boolean noWiFiConnection);
}
