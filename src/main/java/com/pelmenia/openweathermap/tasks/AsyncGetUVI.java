/*
 * Requests ultraviolet index data for a coordinate pair in the background and returns a list of
 * Uvi values to a listener. The array flag selects between the UVI_ARRAY endpoint, which adds
 * cnt=3, and the single-value UVI endpoint. The same flag is passed to the parser so it reads the
 * matching reply shape. Connectivity and the Wi-Fi-only preference are captured in the
 * constructor, and doInBackground uses them to choose between calling SendRequest and returning a
 * status. onPostExecute converts that status into one listener call and closes the progress
 * dialog.
 */
package com.pelmenia.openweathermap.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.dialogs.ProgressDialog;
import com.pelmenia.openweathermap.helper.MyJSONParser;
import com.pelmenia.openweathermap.helper.NetworkUtil;
import com.pelmenia.openweathermap.helper.QueryHelper;
import com.pelmenia.openweathermap.interfaces.AsyncGetUVIListener;
import com.pelmenia.openweathermap.weather.Uvi;

import java.util.ArrayList;

public class AsyncGetUVI extends AsyncTask<Void, Void, String> {

    private AsyncGetUVIListener mAsyncGetUVIListener;
    boolean showProgressDialog;
    private ProgressDialog mProgressDialog;

    /**
     * Status tokens shared by doInBackground and the switch in onPostExecute. As final fields set
     * from literals they are compile-time constants, which case labels require.
     */
    private final String RESULT_OK = "RESULT_OK";
    private final String RESULT_NOT_OK = "RESULT_NOT_OK";
    private final String NO_INTERNET = "NO_INTERNET";
    private final String NO_WIFI = "NO_WIFI";

    /**
     * Overwritten from NetworkUtil.getConnectivityStatus in the constructor, before any background
     * work runs.
     */
    private int CONNECTIVITY_STATUS = 1;

    private String query = "";
    private boolean onlyWiFI = false;
    /**
     * Kept on the instance, but after the constructor they are used only in the query built there.
     */
    private double latitude;
    private double longitude;

    /**
     * Holds the parsed list; it is written in SendRequest and handed to the success callback only
     * when the parser did not return null.
     */
    private ArrayList<Uvi> mUviArrayList = null;

    /**
     * Selects both the endpoint in the constructor and the parsing mode in SendRequest, so the two
     * always agree.
     */
    private boolean array;

    public AsyncGetUVI(final Context context, double latitude, double longitude, AsyncGetUVIListener listener, boolean array, boolean showProgressDialog) {

        this.latitude = latitude;
        this.longitude = longitude;

        mAsyncGetUVIListener = listener;

        this.array = array;
        // -1 marks an unknown coordinate; no query is built then
        if (array) {
            if (latitude != -1 && longitude != -1) {
                // Example: for latitude 10.5 and longitude 20.0 with array true, the URL carries
                // 10.5 and 20.0 as text, the metric units parameter, cnt=3 and the API key after
                // the UVI_ARRAY path.
                query = context.getString(R.string.BASE_QUERY) + context.getString(R.string.UVI_ARRAY) + context.getString(R.string.LAT) + this.latitude + "&" + context.getString(R.string.LON) + this.longitude + "&" + context.getString(R.string.UNITS_METRIC) + "&" + "cnt=3" + "&" + context.getString(R.string.APPID) + context.getString(R.string.OPEN_WEATHER_MAP_API_KEY);
            } else {
                query = "";
            }
        } else {
            if (latitude != -1 && longitude != -1) {
                // Same as the array form but with the UVI path and without cnt.
                query = context.getString(R.string.BASE_QUERY) + context.getString(R.string.UVI) + context.getString(R.string.LAT) + this.latitude + "&" + context.getString(R.string.LON) + this.longitude + "&" + context.getString(R.string.UNITS_METRIC) + "&" + context.getString(R.string.APPID) + context.getString(R.string.OPEN_WEATHER_MAP_API_KEY);
            } else {
                query = "";
            }
        }

        // A missing ONLY_WIFI entry reads as false, which allows mobile data.
        onlyWiFI = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("ONLY_WIFI", false);
        CONNECTIVITY_STATUS = NetworkUtil.getConnectivityStatus(context);

        // Built regardless of showProgressDialog; onPostExecute dismisses it either way.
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
            // Wi-Fi sends the request. Mobile data sends it only when Wi-Fi-only is off, and
            // otherwise gives NO_WIFI. Every other connectivity status gives NO_INTERNET.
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
            // Any exception here becomes RESULT_NOT_OK, so the result is always one of the four
            // status strings.
            e.printStackTrace();
            result = RESULT_NOT_OK;
        }

        return result;
    }

    private String SendRequest() {

        String result;

        String strResult = QueryHelper.SendQuery(query);

        // Failure is signalled by the literal reply Error. A null list from ParseJSONUvi is also
        // turned into RESULT_NOT_OK.
        if (strResult.equals("Error")) {
            result = RESULT_NOT_OK;
        } else {
            mUviArrayList = MyJSONParser.ParseJSONUvi(strResult, array);

            if (mUviArrayList != null) {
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

        // The failure flags are (true, false) for no connection, (false, true) for a blocked
        // mobile connection, and (false, false) for request or parse errors.
        switch (result) {
            case RESULT_OK:
                mAsyncGetUVIListener.onAsyncGetUVIListenerResultSuccess(mUviArrayList);
                break;
            case RESULT_NOT_OK:
                mAsyncGetUVIListener.onAsyncGetUVIListenerResultFailure(false, false);
                break;
            case NO_INTERNET:
                mAsyncGetUVIListener.onAsyncGetUVIListenerResultFailure(true, false);
                break;
            case NO_WIFI:
                mAsyncGetUVIListener.onAsyncGetUVIListenerResultFailure(false, true);
                break;
        }

        try {
            // Dismissed after the listener call, then the field is cleared.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
