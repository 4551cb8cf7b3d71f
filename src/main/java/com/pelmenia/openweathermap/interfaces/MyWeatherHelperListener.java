package com.pelmenia.openweathermap.interfaces;

/**
 * Notified once current, five-day and UV results have all arrived, or, while several cities are
 * refreshed one by one, on each city's current weather.
 */
public interface MyWeatherHelperListener {
    void ResultReceived(boolean newResult);
    void ResultReceivedMultipleCities();
}
