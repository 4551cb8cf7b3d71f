/*
 * Searches for cities matching free text in the background and passes the matching MyCity list, or
 * a failure flag, to a listener. The constructor URL-encodes the text, builds the search URL from
 * string resources, and checks at that moment whether any network is connected. doInBackground
 * sends the request and parses the reply only when that check succeeded. onPostExecute calls
 * exactly one listener method and then closes the progress dialog. Unlike the weather tasks, no
 * Wi-Fi-only preference is consulted, and any connected network counts.
 */
package com.pelmenia.openweathermap.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.dialogs.ProgressDialog;
import com.pelmenia.openweathermap.helper.MyCity;
import com.pelmenia.openweathermap.helper.MyJSONParser;
import com.pelmenia.openweathermap.helper.QueryHelper;
import com.pelmenia.openweathermap.interfaces.AsyncSearchCityListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AsyncSearchCity extends AsyncTask<Void, Void, String> {

    private AsyncSearchCityListener mAsyncSearchCityListener;
    boolean showProgressDialog;
    private ProgressDialog mProgressDialog;

    /**
     * Compile-time constant strings, which lets them serve as case labels in onPostExecute.
     */
    private final String RESULT_OK = "RESULT_OK";
    private final String RESULT_NOT_OK = "RESULT_NOT_OK";
    private final String NO_INTERNET = "NO_INTERNET";

    private String query = "";

    /**
     * Written by doInBackground and passed to the success callback only when parsing returned a
     * non-null list.
     */
    private ArrayList<MyCity> mMyCities = null;

    /**
     * Set once in the constructor; a connection gained or lost after that does not change the
     * task's decision.
     */
    private boolean isNetworkAvailable = true;

    public AsyncSearchCity(Context context, String city, AsyncSearchCityListener listener, boolean showProgressDialog) {

        mAsyncSearchCityListener = listener;

        // The city text is URL-encoded, so a name with a space stays one query value.
        try {
            city = URLEncoder.encode(city, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        query = context.getString(R.string.BASE_QUERY) + context.getString(R.string.SEARCH) + city + "&" + context.getString(R.string.TYPE) + "&" + context.getString(R.string.UNITS_METRIC) + "&" + context.getString(R.string.APPID) + context.getString(R.string.OPEN_WEATHER_MAP_API_KEY);

        isNetworkAvailable = isNetworkAvailable(context);

        mProgressDialog = new ProgressDialog(context);
        // Unlike the weather tasks, this dialog cannot be dismissed by the user and stays until
        // onPostExecute closes it.
        mProgressDialog.setCancelable(false);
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
            if (isNetworkAvailable) {
                // The literal reply Error marks a failed request. Any other reply is parsed, and a
                // null list is also reported as RESULT_NOT_OK.
                String strResult = QueryHelper.SendQuery(query);

                if (strResult.equals("Error")) {
                    result = RESULT_NOT_OK;
                } else {
                    mMyCities = MyJSONParser.ParseJSONSearchCity(strResult);

                    if (mMyCities != null) {
                        result = RESULT_OK;
                    } else {
                        result = RESULT_NOT_OK;
                    }
                }
            } else
                result = NO_INTERNET;

        } catch (Exception e) {
            // Exceptions map to RESULT_NOT_OK, so the result is always one of the three status
            // strings.
            e.printStackTrace();
            result = RESULT_NOT_OK;
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The failure callback's flag is false for request or parse errors and true when no
        // network was available.
        switch (result) {
            case RESULT_OK:
                mAsyncSearchCityListener.onAsyncSearchCityListenerResultSuccess(mMyCities);
                break;
            case RESULT_NOT_OK:
                mAsyncSearchCityListener.onAsyncSearchCityListenerResultFailure(false);
                break;
            // The default branch is reached only for NO_INTERNET, because doInBackground produces
            // no other value.
            default: // NO_INTERNET
                mAsyncSearchCityListener.onAsyncSearchCityListenerResultFailure(true);
                break;
        }

        try {
            // Closed after the listener runs; the reference is then dropped.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a ConnectivityManager exists, reports an active network, and that
     * network is connected. A missing manager or no active network gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
