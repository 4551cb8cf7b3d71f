/*
 * Downloads a multi-day forecast for one place in the background and delivers it, or a failure
 * reason, to a listener. The constructor builds a forecast URL from string resources keyed by
 * either coordinates or a city ID. It also captures the Wi-Fi-only preference and the connectivity
 * type once, so the network check reflects the state at construction. doInBackground decides
 * whether to call SendRequest, which stores the parsed FiveDaysWeather. onPostExecute maps the
 * returned status string to a success or failure callback before closing the progress dialog.
 */
package com.pelmenia.openweathermap.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.dialogs.ProgressDialog;
import com.pelmenia.openweathermap.helper.MyJSONParser;
import com.pelmenia.openweathermap.helper.NetworkUtil;
import com.pelmenia.openweathermap.helper.QueryHelper;
import com.pelmenia.openweathermap.interfaces.AsyncGetFiveDaysWeatherListener;
import com.pelmenia.openweathermap.weather.FiveDaysWeather;

public class AsyncGetFiveDaysWeather extends AsyncTask<Void, Void, String> {

    private AsyncGetFiveDaysWeatherListener mAsyncGetFiveDaysWeatherListener;
    boolean showProgressDialog;
    private ProgressDialog mProgressDialog;

    /**
     * Case labels for the switch in onPostExecute. They work there because a final field
     * initialised with a string literal is a compile-time constant.
     */
    private final String RESULT_OK = "RESULT_OK";
    private final String RESULT_NOT_OK = "RESULT_NOT_OK";
    private final String NO_INTERNET = "NO_INTERNET";
    private final String NO_WIFI = "NO_WIFI";

    /**
     * Replaced in the constructor by NetworkUtil.getConnectivityStatus; doInBackground treats only
     * TYPE_MOBILE and TYPE_WIFI as online.
     */
    private int CONNECTIVITY_STATUS = 1;

    private String query = "";
    private boolean onlyWiFI = false;

    /**
     * Filled on the background thread by SendRequest and passed to the success callback only when
     * the parser returned non-null.
     */
    private FiveDaysWeather mFiveDaysWeather = null;

    public AsyncGetFiveDaysWeather(final Context context, double latitude, double longitude, int cityID, AsyncGetFiveDaysWeatherListener listener, boolean useCityID, boolean showProgressDialog) {

        mAsyncGetFiveDaysWeatherListener = listener;

        // The FORECAST resource is what separates this URL from the current-weather one. With a
        // city ID the coordinates are not used, and without it cityID is not used.
        if (!useCityID) {
            query = context.getString(R.string.BASE_QUERY) + context.getString(R.string.FORECAST) + context.getString(R.string.LAT) + latitude + "&" + context.getString(R.string.LON) + longitude + "&" + context.getString(R.string.UNITS_METRIC) + "&" + context.getString(R.string.APPID) + context.getString(R.string.OPEN_WEATHER_MAP_API_KEY);
        } else {
            query = context.getString(R.string.BASE_QUERY) + context.getString(R.string.FORECAST) + context.getString(R.string.ID) + cityID + "&" + context.getString(R.string.UNITS_METRIC) + "&" + context.getString(R.string.APPID) + context.getString(R.string.OPEN_WEATHER_MAP_API_KEY);
        }

        // Read once here, so changing the ONLY_WIFI preference after construction has no effect on
        // this task; its default is false.
        onlyWiFI = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("ONLY_WIFI", false);
        CONNECTIVITY_STATUS = NetworkUtil.getConnectivityStatus(context);

        // Always created; showProgressDialog only controls whether onPreExecute shows it.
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
            // Example: when connected by mobile data with ONLY_WIFI true, the result is NO_WIFI
            // and no request is sent. With ONLY_WIFI false, the same connection sends the request.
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
            // Exceptions are collapsed into RESULT_NOT_OK, so the UI sees a generic failure
            // instead of a crash.
            e.printStackTrace();
            result = RESULT_NOT_OK;
        }

        return result;
    }

    private String SendRequest() {

        String result;

        String strResult = QueryHelper.SendQuery(query);

        // The helper returns the text Error on failure. Otherwise a null from
        // ParseJSONFiveDaysWeather is also treated as RESULT_NOT_OK.
        if (strResult.equals("Error")) {
            result = RESULT_NOT_OK;
        } else {
            mFiveDaysWeather = MyJSONParser.ParseJSONFiveDaysWeather(strResult);

            if (mFiveDaysWeather != null) {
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

        // NO_INTERNET sets the first failure flag, NO_WIFI sets the second, and a request or parse
        // failure sets neither.
        switch (result) {
            case RESULT_OK:
                mAsyncGetFiveDaysWeatherListener.onAsyncGetFiveDaysWeatherListenerResultSuccess(mFiveDaysWeather);
                break;
            case RESULT_NOT_OK:
                mAsyncGetFiveDaysWeatherListener.onAsyncGetFiveDaysWeatherListenerResultFailure(false, false);
                break;
            case NO_INTERNET:
                mAsyncGetFiveDaysWeatherListener.onAsyncGetFiveDaysWeatherListenerResultFailure(true, false);
                break;
            case NO_WIFI:
                mAsyncGetFiveDaysWeatherListener.onAsyncGetFiveDaysWeatherListenerResultFailure(false, true);
                break;
        }

        try {
            // Closing happens after the callback has run, and clearing the field drops the dialog
            // reference.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
