/*
 * Fetches the current weather for one place on a background thread and reports the outcome to a
 * listener. The constructor builds the request URL from string resources, using either coordinates
 * or a city ID. It also records the connectivity type and the Wi-Fi-only preference at that
 * moment, so later network changes do not affect the decision. doInBackground picks a status
 * string, calling SendRequest to fill mCurrentWeather when the network allows it. onPostExecute
 * turns that status into one listener callback and then dismisses the progress dialog.
 */
package com.pelmenia.openweathermap.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.dialogs.ProgressDialog;
import com.pelmenia.openweathermap.helper.MyJSONParser;
import com.pelmenia.openweathermap.helper.NetworkUtil;
import com.pelmenia.openweathermap.helper.QueryHelper;
import com.pelmenia.openweathermap.interfaces.AsyncGetCurrentWeatherListener;
import com.pelmenia.openweathermap.weather.CurrentWeather;

public class AsyncGetCurrentWeather extends AsyncTask<Void, Void, String> {

    private AsyncGetCurrentWeatherListener mAsyncGetCurrentWeatherListener;
    boolean showProgressDialog;
    private ProgressDialog mProgressDialog;

    /**
     * Status strings passed from doInBackground to onPostExecute. Each is a final field set from a
     * literal, which makes it a compile-time constant that can serve as a case label in the switch
     * there.
     */
    private final String RESULT_OK = "RESULT_OK";
    private final String RESULT_NOT_OK = "RESULT_NOT_OK";
    private final String NO_INTERNET = "NO_INTERNET";
    private final String NO_WIFI = "NO_WIFI";

    /**
     * The constructor overwrites this with NetworkUtil.getConnectivityStatus; only TYPE_MOBILE and
     * TYPE_WIFI count as connected in doInBackground.
     */
    private int CONNECTIVITY_STATUS = 1;

    private String query = "";
    private boolean onlyWiFI = false;

    /**
     * Written by SendRequest on the background thread and read by onPostExecute only for
     * RESULT_OK, so a failed parse never reaches the success callback.
     */
    private CurrentWeather mCurrentWeather = null;

    public AsyncGetCurrentWeather(final Context context, double latitude, double longitude, int cityID, AsyncGetCurrentWeatherListener listener, boolean useCityID, boolean showProgressDialog) {

        mAsyncGetCurrentWeatherListener = listener;

        // When useCityID is false the cityID argument is ignored; when it is true the coordinates
        // are ignored. A double is appended in its Java string form, so latitude 48.85 becomes the
        // text 48.85 in the URL.
        if (!useCityID) {
            query = context.getString(R.string.BASE_QUERY) + context.getString(R.string.WEATHER) + context.getString(R.string.LAT) + latitude + "&" + context.getString(R.string.LON) + longitude + "&" + context.getString(R.string.UNITS_METRIC) + "&" + context.getString(R.string.APPID) + context.getString(R.string.OPEN_WEATHER_MAP_API_KEY);
        } else {
            query = context.getString(R.string.BASE_QUERY) + context.getString(R.string.WEATHER) + context.getString(R.string.ID) + cityID + "&" + context.getString(R.string.UNITS_METRIC) + "&" + context.getString(R.string.APPID) + context.getString(R.string.OPEN_WEATHER_MAP_API_KEY);
        }

        CONNECTIVITY_STATUS = NetworkUtil.getConnectivityStatus(context);
        // A missing ONLY_WIFI key defaults to false, which allows mobile data.
        onlyWiFI = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("ONLY_WIFI", false);

        // The dialog is built even when showProgressDialog is false, and onPostExecute dismisses
        // it in both cases.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage("Getting data, please wait...");

        this.showProgressDialog = showProgressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            if (mProgressDialog != null && showProgressDialog) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {

        String result;

        try {
            // Wi-Fi always sends the request. Mobile data sends it unless Wi-Fi-only is set, which
            // gives NO_WIFI. Any other status gives NO_INTERNET and the network is not touched.
            if (CONNECTIVITY_STATUS == NetworkUtil.TYPE_MOBILE || CONNECTIVITY_STATUS == NetworkUtil.TYPE_WIFI) {
                if (onlyWiFI) {
                    if (CONNECTIVITY_STATUS == NetworkUtil.TYPE_WIFI) {
                        result = SendRequest();
                    } else {
                        result = NO_WIFI;
                    }
                } else {
                    result = SendRequest();
                }
            } else {
                result = NO_INTERNET;
            }
        } catch (Exception e) {
            // Any exception from the request or the parser becomes RESULT_NOT_OK, so onPostExecute
            // receives one of the four known statuses.
            e.printStackTrace();
            result = RESULT_NOT_OK;
        }

        return result;
    }

    private String SendRequest() {

        String result;

        String strResult = QueryHelper.SendQuery(query);

        // SendQuery reports failure by returning the literal text Error instead of throwing. Any
        // other reply goes to the parser, and a null result from the parser also counts as
        // failure.
        if (strResult.equals("Error")) {
            result = RESULT_NOT_OK;
        } else {
            mCurrentWeather = MyJSONParser.ParseJSONCurrentWeather(strResult);

            if (mCurrentWeather != null) {
                result = RESULT_OK;
            } else {
                result = RESULT_NOT_OK;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Failure flags: (true, false) means no usable connection, (false, true) means mobile data
        // blocked by the Wi-Fi-only setting, and (false, false) means a request or parse error.
        switch (result) {
            case RESULT_OK:
                mAsyncGetCurrentWeatherListener.onAsyncGetCurrentWeatherListenerResultSuccess(mCurrentWeather);
                break;
            case RESULT_NOT_OK:
                mAsyncGetCurrentWeatherListener.onAsyncGetCurrentWeatherListenerResultFailure(false, false);
                break;
            case NO_INTERNET:
                mAsyncGetCurrentWeatherListener.onAsyncGetCurrentWeatherListenerResultFailure(true, false);
                break;
            case NO_WIFI:
                mAsyncGetCurrentWeatherListener.onAsyncGetCurrentWeatherListenerResultFailure(false, true);
                break;
        }

        try {
            // The dialog is dismissed only after the listener has run, and the reference is then
            // dropped.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
