package com.pelmenia.openweathermap.interfaces;

import com.pelmenia.openweathermap.weather.FiveDaysWeather;

/**
 * Callback for a five-day forecast request; failure flags separate network and API errors.
 */
public interface AsyncGetFiveDaysWeatherListener {
    void onAsyncGetFiveDaysWeatherListenerResultSuccess(FiveDaysWeather fiveDaysWeather);
    void onAsyncGetFiveDaysWeatherListenerResultFailure(boolean network, boolean api);
}
