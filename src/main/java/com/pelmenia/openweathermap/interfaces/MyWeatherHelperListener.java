package com.pelmenia.openweathermap.interfaces;

/**
 * Notified when weather results arrive, separately when several cities are returned.
 */
public interface MyWeatherHelperListener {
    void ResultReceived(boolean finished);
    void ResultReceivedMultipleCities();
}
