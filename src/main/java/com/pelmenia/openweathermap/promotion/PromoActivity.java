/*
 * Fetches a JSON list of promoted apps from a URL assembled from three string resources and shows
 * their icons in a vertical list through PromoAdapter. onCreate builds the views and starts
 * AsyncHelper. AsyncHelper checks connectivity, runs SendQuery and then ParseJSON in the
 * background, and reports back through onSuccess or onFailed before dismissing its progress
 * dialog. An empty or failed result shows the noApp text instead of the list. Leaving the screen
 * first offers an interstitial, and a banner is placed in BannerHolder once one is ready.
 */
package com.pelmenia.openweathermap.promotion;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.dialogs.ProgressDialog;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoActivity extends WAMSActivity implements ReadingDataFinished {

    // This activity is used for displaying Cross-Promotion from json Link.
    TextView noApp;
    PromoAdapter mPromoAdapter;
    RecyclerView mRecyclerView;
    /**
     * Receives the banner view in onWAMSBannerReady.
     */
    RelativeLayout BannerHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);

        TextView txtTittle = findViewById(R.id.txtTittle);
        noApp = findViewById(R.id.noApp);

        // Try To Load Font.
        try {
            // A missing or unreadable font asset throws here; the exception is logged and both
            // views keep their default typeface.
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_interface));
            txtTittle.setTypeface(myTypeface);
            noApp.setTypeface(myTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRecyclerView = findViewById(R.id.recyclerPromo);
        // The adapter starts with an empty list and is filled only by onSuccess.
        mPromoAdapter = new PromoAdapter(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mPromoAdapter);

        BannerHolder = findViewById(R.id.BannerHolder);

        // Start Reading Data From Json.
        AsyncHelper asyncHelper = new AsyncHelper(this, this);
        // The activity is passed as both the Context and the result listener, so the callbacks
        // below run on it once the background work ends.
        asyncHelper.execute();

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A false result finishes the activity at once; otherwise finishing waits for
        // onInterstitialClose to report the same Back action string.
        boolean result = WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this);

        if (!result) {
            finish();
        }
    }

    @Override
    public void onInterstitialClose(String sAction) {
        // Only a close tied to the Back action ends the screen; closes for other actions leave it
        // open.
        if (sAction.equalsIgnoreCase(getString(R.string.Back))) {
            finish();
        }
    }

    @Override
    public void onWAMSBannerReady(String sAction) {
        // addBanner may return null, and in that case the holder is left as it is. Otherwise old
        // views are removed first so that only one banner is shown.
        View v2 = WAMS.getInstance().addBanner(PromoActivity.this, getString(R.string.Banner));
        if (null != v2) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(v2);
        }
    }

    /**
     * Start-up events from the ad library that this screen leaves unhandled.
     */
    @Override
    public void onAppStartLoaded(int bannerCount, ProviderManager providerManager) {

    }

    @Override
    public void onAppStartAllFailed() {

    }

    @Override
    public void onAppStartReady(boolean isReady) {

    }

    @Override
    public void onSuccess(ArrayList<MoreAppsItem> appsItems) {
        // ParseJSON returns an empty list, not null, when the JSON cannot be parsed, so a
        // malformed response also ends up here and shows the noApp text.
        if (appsItems.size() == 0) {
            noApp.setVisibility(View.VISIBLE);
        } else {
            mPromoAdapter.SetItems(appsItems);
        }
    }

    @Override
    public void onFailed() {
        // Reached when the list is null: no network at start, a non-200 reply, or an exception
        // during the request.
        noApp.setVisibility(View.VISIBLE);
    }

    /**
     * Static nested task, so it reaches the activity only through the listener it is given. It
     * holds the query, the dialog and the result between the background step and the UI-thread
     * step.
     */
    private static class AsyncHelper extends AsyncTask<Void, Void, Void> {

        private String query = "";
        private ReadingDataFinished mReadingDataFinished;
        private ProgressDialog mProgressDialog;
        private ArrayList<MoreAppsItem> mMoreAppsItems;
        private boolean isNetworkAvailable = true;

        AsyncHelper(Context context, ReadingDataFinished mPromoInterface) {

            // The three resources are joined with no separator added, so any slashes must already
            // be part of the resource values.
            query = context.getString(R.string.cross_promotion_link) +
                    context.getString(R.string.cross_promotion_directory) +
                    context.getString(R.string.cross_promotion_json);

            this.mReadingDataFinished = mPromoInterface;

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Getting data...");

            // Connectivity is checked once, on the constructing thread before execute;
            // doInBackground uses this stored value and does not check again.
            isNetworkAvailable = isNetworkAvailable(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A failure to show the dialog is logged and ignored, so the fetch still runs.
                if (mProgressDialog != null) mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (isNetworkAvailable) {
                String response = SendQuery(query);
                // "Error" is the marker SendQuery returns for any failure; a response body that is
                // exactly that text is also treated as a failure.
                if (response.equals("Error")) {
                    mMoreAppsItems = null;
                } else {
                    mMoreAppsItems = ParseJSON(response);
                }
            } else {
                mMoreAppsItems = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The listener is called before the dialog is dismissed: a null list means failure,
            // any list, even an empty one, means success.
            if (mReadingDataFinished != null) {
                if (mMoreAppsItems != null) {
                    mReadingDataFinished.onSuccess(mMoreAppsItems);
                } else {
                    mReadingDataFinished.onFailed();
                }
            }
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    // Clearing the reference keeps a later call from dismissing the same dialog
                    // again.
                    mProgressDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocking GET that returns the body with its lines joined, or "Error" on a non-200 status or
     * any exception. Since readLine drops line breaks, a body of "[", "{}" and "]" on three lines
     * comes back as "[{}]". It must run off the main thread, where Android forbids network calls.
     */
    public static String SendQuery(String query) {

        HttpURLConnection connection = null;
        StringBuilder stringBuffer = new StringBuilder();

        try {
            URL url = new URL(query);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod("GET");
            connection.connect();

            Log.e("HttpURLConnection", "CODE: " + connection.getResponseCode());

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStreamReader inputStreamReader =
                        new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String inputLine;
                while ((inputLine = bufferedReader.readLine()) != null)
                    stringBuffer.append(inputLine);

                connection.disconnect();
                bufferedReader.close();

            } else {
                connection.disconnect();
                stringBuffer = new StringBuilder("Error");
            }

        } catch (Exception e) {
            if (connection != null) connection.disconnect();
            e.printStackTrace();
            stringBuffer = new StringBuilder("Error");
        }

        return stringBuffer.toString();
    }

    public static ArrayList<MoreAppsItem> ParseJSON(String response) {
        ArrayList<MoreAppsItem> appsItems = new ArrayList<>();
        try {
            // Expects a top-level JSON array of objects. Any exception ends the loop and keeps
            // what was already added: if element 2 is not an object, items 0 and 1 are returned.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject object = jsonArray.getJSONObject(i);
                MoreAppsItem moreAppsItem = new MoreAppsItem();

                // A missing key yields "" instead of skipping the item, so every array element
                // parsed becomes an item.
                String gameIconLink = GetElementFromJSON(object, "gameIconLink");
                Log.e("gameIconLink", gameIconLink);
                String googlePlayLink = GetElementFromJSON(object, "googlePlayLink");
                Log.e("googlePlayLink", googlePlayLink);

                moreAppsItem.setGameIconLink(gameIconLink);
                moreAppsItem.setGooglePlayLink(googlePlayLink);

                appsItems.add(moreAppsItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appsItems;
    }

    /**
     * Returns "" when the key is absent or its value cannot be read as a string, since getString
     * throws JSONException in those cases.
     */
    private static String GetElementFromJSON(JSONObject obj, String key) {
        String converted = "";
        try {
            converted = obj.getString(key);
        } catch (JSONException ignored) {
        }
        return converted;
    }

    /**
     * False when no ConnectivityManager is available, when there is no active network, or when the
     * active network is not connected.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        return activeNetwork != null && activeNetwork.isConnected();
    }
}
