/*
 * Receives the cities found by a search, or a failure flag for a missing internet connection.
 */
package com.pelmenia.openweathermap.interfaces;

import com.pelmenia.openweathermap.helper.MyCity;

import java.util.ArrayList;

public interface AsyncSearchCityListener {
    void onAsyncSearchCityListenerResultSuccess(ArrayList<MyCity> myCities);
    void onAsyncSearchCityListenerResultFailure(boolean noInternetConnection);
}
