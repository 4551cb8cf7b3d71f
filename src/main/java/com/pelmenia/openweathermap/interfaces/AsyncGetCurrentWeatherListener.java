package com.pelmenia.openweathermap.interfaces;

import com.pelmenia.openweathermap.weather.CurrentWeather;

/**
 * Callback for a current-weather request; failure flags tell network errors from API errors.
 */
public interface AsyncGetCurrentWeatherListener {
    void onAsyncGetCurrentWeatherListenerResultSuccess(CurrentWeather currentWeather);
    void onAsyncGetCurrentWeatherListenerResultFailure(boolean network, boolean api);
}
