/*
 * Receives the UV index list on success, or failure flags separating no connection from no Wi-Fi.
 */
package com.pelmenia.openweathermap.interfaces;

import com.pelmenia.openweathermap.weather.Uvi;

import java.util.ArrayList;

public interface AsyncGetUVIListener {
    void onAsyncGetUVIListenerResultSuccess(ArrayList<Uvi> uvis);
    void onAsyncGetUVIListenerResultFailure(boolean noInternetConnection, boolean noWiFiConnection);
}
