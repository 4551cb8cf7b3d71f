/*
 * Lets the user choose a location to add and hands it back to the calling screen through
 * setResult: either a city found by text search or the device's current position. Text search runs
 * AsyncSearchCity, whose success callback fills the list, and tapping a row returns that city's
 * coordinates and ID with USE_CITY_ID true. The location button checks both location permissions;
 * if they are missing, a dialog's Yes button leads to requestPermissions and then to
 * onRequestPermissionsResult, which calls requestLocation. requestLocation needs the GPS provider
 * enabled, otherwise it opens location settings and retries on return, and the first fix it
 * receives is returned with CITY_ID -1 and USE_CITY_ID false. mLocationListener is shared by
 * requestLocation and onDestroy so that a pending request can be removed.
 */
package com.pelmenia.openweathermap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmenia.openweathermap.adapters.SearchCityAdapter;
import com.pelmenia.openweathermap.dialogs.NotificationDialog;
import com.pelmenia.openweathermap.dialogs.ProgressDialog;
import com.pelmenia.openweathermap.dialogs.UniversalDialog;
import com.pelmenia.openweathermap.helper.MyCity;
import com.pelmenia.openweathermap.helper.NetworkUtil;
import com.pelmenia.openweathermap.interfaces.AsyncSearchCityListener;
import com.pelmenia.openweathermap.interfaces.OnDialogClickInterface;
import com.pelmenia.openweathermap.interfaces.RecyclerClickListener;
import com.pelmenia.openweathermap.tasks.AsyncSearchCity;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.util.ArrayList;

public class SearchCityActivity extends WAMSActivity implements
        View.OnClickListener,
        AsyncSearchCityListener,
        RecyclerClickListener,
        OnDialogClickInterface {

    /**
     * Gets an adapter only after a search returns at least one city.
     */
    RecyclerView mRecyclerView;
    /**
     * Null until the first non-empty search; onItemClicked reads the tapped city from it.
     */
    SearchCityAdapter searchCityAdapter;
    EditText        extSearch;

    ImageView imgGPSLocation,imgSearch;
    RelativeLayout    BannerHolder;
    /**
     * The latest location listener; it is replaced on each request and removed in onDestroy.
     */
    LocationListener  mLocationListener;

    //permissions
    private static String[] PERMISSION_LIST = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * PERMISSION_LIST and this code are passed to ActivityCompat.requestPermissions, and
     * onRequestPermissionsResult acts only on this code.
     */
    private static int PERMISSION_REQUEST = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);

        imgGPSLocation  = findViewById(R.id.imgGPSLocation);
        imgGPSLocation.setOnClickListener(this);
        imgSearch       = findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
        extSearch       = findViewById(R.id.etxSearch);
        mRecyclerView   = findViewById(R.id.recycleSearchCity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Results are listed top to bottom.
        mRecyclerView.setLayoutManager(linearLayoutManager);

        BannerHolder    = findViewById(R.id.BannerHolder);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //show the notification dialog unless the preference is set
        if (!getSharedPreferences("MY_PREF",MODE_PRIVATE).getBoolean("DIALOG_NOTIFICATION",false)){
            // The dialog appears every time the screen opens until "DIALOG_NOTIFICATION" in
            // "MY_PREF" is true; this code only reads that flag.
            NotificationDialog mNotificationDialog = new NotificationDialog(this);
            mNotificationDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgGPSLocation:
                //Check permissions
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED) {

                    // Both fine and coarse location must be granted before a location is
                    // requested.
                    requestLocation();
                } else {
                    // This activity is the dialog's click interface, so its Yes button arrives in
                    // onDialogItemClick.
                    final UniversalDialog mUniversalDialog = new  UniversalDialog(this, SearchCityActivity.this,"Please allow the following permission to see the weather forecast for your location." );
                    mUniversalDialog.ShowOneButtonDialog();
                }
                break;
            case R.id.imgSearch:
                //check if internet is on
                if (NetworkUtil.isNetworkAvailable(this)) {
                    // Empty search text is ignored silently and no task is started.
                    if (extSearch.getText().toString().length()>0)
                        new AsyncSearchCity(this,extSearch.getText().toString(),this,true).execute();
                }else{
                    Toast.makeText(this, "Please,enable internet connection!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The lint warning is suppressed; onClick and onRequestPermissionsResult reach this only after
     * permissions are granted.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        // The dialog is built on every call but shown only when the GPS provider is on.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Getting location, please wait...");
        //get location and return it to the caller
        final LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        // The GPS provider must be enabled even when the network provider ends up being used
        // below.
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mProgressDialog.show();
            // A repeated tap replaces the listener of the earlier one.
            if (mLocationListener != null) {
                locationManager.removeUpdates(mLocationListener);
            }

            // The network provider is used when it is enabled, and GPS otherwise; 0 ms and 0 m ask
            // for updates as often as possible.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // The listener removes itself on the first fix, so at most one result is
                        // returned.
                        locationManager.removeUpdates(this);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        Intent resultIntent = new Intent();

                        resultIntent.putExtra("CITY_LATITUDE", location.getLatitude());
                        resultIntent.putExtra("CITY_LONGITUDE", location.getLongitude());
                        // CITY_ID -1 and USE_CITY_ID false tell the caller to look up weather by
                        // the coordinates rather than by an ID.
                        resultIntent.putExtra("CITY_ID", -1);
                        resultIntent.putExtra("USE_CITY_ID", false);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {}

                    @Override
                    public void onProviderEnabled(String provider) {}

                    @Override
                    public void onProviderDisabled(String provider) {}
                });
            }else{
                // GPS fallback, used when the network provider is off; the listener behaves the
                // same as the network one.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        locationManager.removeUpdates(this);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        Intent resultIntent = new Intent();

                        resultIntent.putExtra("CITY_LATITUDE", location.getLatitude());
                        resultIntent.putExtra("CITY_LONGITUDE", location.getLongitude());
                        resultIntent.putExtra("CITY_ID", -1);
                        resultIntent.putExtra("USE_CITY_ID", false);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {}

                    @Override
                    public void onProviderEnabled(String provider) {}

                    @Override
                    public void onProviderDisabled(String provider) {}
                });
            }
        }else{
            Toast.makeText(this, "Please, enable GPS to get location for weather!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // This request code is checked in onActivityResult, which retries once the user
            // returns from settings.
            startActivityForResult(intent,123456);
        }
    }

    private void requestPermissions(){
        // The rationale is checked for the same location permissions that PERMISSION_LIST requests.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // When Android advises a rationale for either permission, the user sees an explanation
            // first and the request is sent from its Ok button.
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(getString(R.string.permission_have_to));
            adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(SearchCityActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
                }
            });
            AlertDialog dialogA = adb.create();
            dialogA.show();
        } else
            ActivityCompat.requestPermissions(this, PERMISSION_LIST, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this screen's request code is handled; results of any other length are ignored.
        if (requestCode == PERMISSION_REQUEST){
            if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                // When neither permission may show a rationale any more, for example after the
                // user chose not to be asked again, the only way forward is the app's settings
                // page.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setTitle(getString(R.string.permission_have_to));
                    adb.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details screen through a "package:" URI; the flags
                            // start it in a new task that stays out of history and recents.
                            Intent settingsIntent = new Intent();
                            settingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(settingsIntent);
                        }
                    });
                    // "No" only closes the dialog and requests nothing.
                    adb.setPositiveButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialogA = adb.create();
                    dialogA.show();
                }
            } else if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                Log.v("PERMISSION_TEST", "wams instantiate 1");
                requestLocation();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is ignored; GPS is checked again, and if it is still off, nothing happens.
        if (requestCode == 123456){
            //returned from location settings
            LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

            if (locationManager!=null) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    requestLocation();
                }
            }
        }
    }

    @Override
    public void onAsyncSearchCityListenerResultSuccess(ArrayList<MyCity> myCities) {
        // Each search builds a new adapter, so the list shows only the latest results.
        if (myCities.size()>0) {
            searchCityAdapter = new SearchCityAdapter(this, myCities, SearchCityActivity.this);
            mRecyclerView.setAdapter(searchCityAdapter);
        }else{
            Toast.makeText(this, "No city found!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed search shows nothing to the user.
     */
    @Override
    public void onAsyncSearchCityListenerResultFailure(boolean noInternetConnection) {

    }

    @Override
    public void onItemClicked(View view, int position) {
        Intent resultIntent = new Intent();

        // Coordinates and the ID are stored as strings and parsed here; a non-numeric value throws
        // NumberFormatException.
        resultIntent.putExtra("CITY_LATITUDE",Double.parseDouble(searchCityAdapter.GetMyCities().get(position).getLatitude()));
        resultIntent.putExtra("CITY_LONGITUDE",Double.parseDouble(searchCityAdapter.GetMyCities().get(position).getLongitude()));
        resultIntent.putExtra("CITY_ID",Integer.parseInt(searchCityAdapter.GetMyCities().get(position).getCityID()));
        // true tells the caller to use the city ID rather than the coordinates.
        resultIntent.putExtra("USE_CITY_ID",true);
        setResult(RESULT_OK,resultIntent);
        finish();
    }

    @Override
    public void onWAMSBannerReady(String msg) {
        // Existing children are cleared first, so the holder keeps at most one banner.
        View banner = WAMS.getInstance().addBanner(this,getString(R.string.Banner));
        if (banner!=null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }
    }

    @Override
    public void onAppStartLoaded(int i, ProviderManager providerManager) {

    }

    @Override
    public void onAppStartAllFailed() {

    }

    @Override
    public void onAppStartReady(boolean b) {

    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops a location request that is still waiting, so no fix arrives
        // after the screen is destroyed.
        super.onDestroy();
        // A location request still waiting for its fix ends with the screen.
        if (mLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        }
    }

    @Override
    public void onBackPressed() {
        // When no interstitial is shown the screen finishes now; otherwise finishing waits for
        // onInterstitialClose with the Back key.
        if (!WAMS.getInstance().showInterstitial(this,getString(R.string.Back),this))
            finish();
    }

    @Override
    public void onInterstitialClose(String s) {
        // Only the close event whose key matches R.string.Back, ignoring case, finishes the
        // screen.
        if (s.equalsIgnoreCase(getString(R.string.Back)))
            finish();
    }

    //Dialog callback from the permission dialog
    @Override
    public void onDialogItemClick(int resId) {
        // Only the Yes button leads to the permission request; any other button ID is ignored.
        switch (resId){
            case R.id.btnDialogUniversalYes:
                requestPermissions();
                break;
        }
    }
}
