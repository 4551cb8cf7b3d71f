/*
 * Keeps home-screen weather widgets updated from a long-running started service. Each start marks
 * the service enabled in MY_PREF and registers ScreenStatusReceiver once. It requests weather for
 * the saved city only when a cached result is missing, then hands itself to UpdateWidgetHandler
 * and starts updates. Weather results arrive in ResultReceived, which restarts updates and saves a
 * snapshot of the city to CitiesDB. Later refresh requests come back through onRefreshWeather.
 * Teardown happens in both onTaskRemoved and onDestroy, and onTaskRemoved also schedules an
 * immediate broadcast to one enabled widget.
 */
package com.pelmenia.openweathermap.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.pelmenia.openweathermap.helper.CitiesDB;
import com.pelmenia.openweathermap.helper.MyCity;
import com.pelmenia.openweathermap.helper.MyWeatherHelper;
import com.pelmenia.openweathermap.helper.UpdateWidgetHandler;
import com.pelmenia.openweathermap.interfaces.MyWeatherHelperListener;
import com.pelmenia.openweathermap.interfaces.RefreshWeatherInterface;
import com.pelmenia.openweathermap.receivers.ScreenStatusReceiver;
import com.pelmenia.openweathermap.widgets.WeatherWidget1x1;
import com.pelmenia.openweathermap.widgets.WeatherWidget2x1;
import com.pelmenia.openweathermap.widgets.WeatherWidget4x2;
import com.pelmenia.openweathermap.widgets.WeatherWidget4x4;
import com.pelmenia.openweathermap.widgets.WeatherWidgetDays4x1;
import com.pelmenia.openweathermap.widgets.WeatherWidgetDays4x3;
import com.pelmenia.openweathermap.widgets.WeatherWidgetHours4x1;
import com.pelmenia.openweathermap.widgets.WeatherWidgetHours4x3;

import java.util.ArrayList;

public class ServiceUpdateWidget extends Service implements MyWeatherHelperListener,RefreshWeatherInterface
{
	/**
	 * Non-null exactly while the receiver is registered, so repeated onStartCommand calls register
	 * it only once.
	 */
	private BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * Value passed as the last argument of RequestWeather; it is reset to true on each start and
	 * becomes false after the first request.
	 */
	private boolean showProgressDialog = true;
	/**
	 * Action set on every widget intent built by CheckState.
	 */
	private static final String ACTION_REFRESH_WIDGET="ACTION_REFRESH_WIDGET";
	@Nullable
	@Override
	public IBinder onBind(Intent intent)
	{
		// The service is started only; returning null refuses binding.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.e("WIDGET","Service onStartCommand");
		showProgressDialog = true;
		//Service Enabled
		SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF",Context.MODE_PRIVATE);
		// ScreenStatusReceiver reads this flag before pausing or resuming updates.
		sharedPreferences.edit().putBoolean("SERVICE_ENABLED",true).apply();
		
		//Receiver
		if(mBroadcastReceiver==null)
		{
			// The receiver is registered at runtime with this filter, so it gets screen and
			// connectivity broadcasts only while the service holds it.
			mBroadcastReceiver = new ScreenStatusReceiver();
			IntentFilter theFilter = new IntentFilter();
			theFilter.addAction(Intent.ACTION_SCREEN_OFF);
			theFilter.addAction(Intent.ACTION_SCREEN_ON);
			theFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mBroadcastReceiver,theFilter);
		}	
		
		// A network request is made only if any of the three cached results is missing; otherwise
		// the cached data is reused.
		if(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather()==null
				|| MyWeatherHelper.getMyWeatherHelper().GetFiveDaysWeather()==null
				|| MyWeatherHelper.getMyWeatherHelper().GetUvi()==null)
		{
			Log.e("WIDGET","Service Request for weather");
			//Get Latitude, Longitude
			CitiesDB citiesDB = new CitiesDB(ServiceUpdateWidget.this);
			ArrayList<MyCity> mMyCities = citiesDB.GetAllCities();
			citiesDB.CloseDatabase();
			
			// 0 is the default for a missing key and means no city has been chosen.
			int cityID = sharedPreferences.getInt("CITY_ID",0);
			if(cityID!=0)
			{
				for (MyCity city:mMyCities)
				{
					// City IDs are stored as strings in the database but as an int in preferences,
					// hence the parse. If no city matches, no request is made and
					// showProgressDialog stays true.
					if(Integer.parseInt(city.getCityID())==cityID)
					{
						MyWeatherHelper.getMyWeatherHelper().RequestWeather(ServiceUpdateWidget.this,ServiceUpdateWidget.this,Double.parseDouble(city.getLatitude()),Double.parseDouble(city.getLongitude()),cityID,true,true);
						// Once a request has been sent here, later refreshes through
						// onRefreshWeather pass false.
						showProgressDialog = false;
						break;
					}
				}
			}
			else
			{
				Toast.makeText(ServiceUpdateWidget.this,"No default city selected!",Toast.LENGTH_SHORT).show();
			}
		}
		
		// The service passes itself for both arguments, since it is both a Context and a
		// RefreshWeatherInterface.
		UpdateWidgetHandler.GetInstance().Init(this,this);
		UpdateWidgetHandler.GetInstance().StartUpdate(this);
        // START_STICKY has the system recreate the service after killing it and call
        // onStartCommand again, so the flag and the receiver are set up again.
        return START_STICKY;
    }
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.e("WIDGET","Service onCreate");
	}

	@Override
    public void onTaskRemoved(Intent rootIntent)
	{
		super.onTaskRemoved(rootIntent);
		Log.e("WIDGET","Service onTaskRemoved");
		
		//Service Enabled
		SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF",Context.MODE_PRIVATE);
		// Clearing the flag makes ScreenStatusReceiver ignore screen events once the task is gone.
		sharedPreferences.edit().putBoolean("SERVICE_ENABLED",false).apply();
		
		//Receiver
		if(mBroadcastReceiver!=null)
		{
			unregisterReceiver(mBroadcastReceiver);
			// Setting null lets a later onDestroy skip unregistering. A second unregister of the
			// same receiver would throw IllegalArgumentException.
			mBroadcastReceiver=null;
		}
		
		try
		{
			// A failure here is only printed, so the rest of the teardown still runs.
			UpdateWidgetHandler.GetInstance().RemoveUpdate(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		//Schedule a refresh broadcast to an enabled widget
		Intent mIntent = CheckState();
		if(mIntent!=null)
		{
			mIntent.putExtra("REFRESH_WIDGET",true);
			AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			if(alarm!=null)
			{
				// The trigger time is now, so the alarm fires at once. On M and above it may also
				// fire in Doze. Each branch uses request code 9000 with flags 0, so every
				// scheduling refers to the same PendingIntent for a matching intent.
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
				{
					alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),PendingIntent.getBroadcast(this,9000,mIntent,0));
				}
				else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
				{
					alarm.setExact(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),PendingIntent.getBroadcast(this,9000,mIntent,0));
				}
				else
				{
					alarm.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),PendingIntent.getBroadcast(this,9000,mIntent,0));
				}
			}
		}
	}
	
	@Override
    public void onDestroy()
	{
		super.onDestroy();
		Log.e("WIDGET","Service onDestroy");

		//Service Enabled
		SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF",Context.MODE_PRIVATE);
		// This teardown mirrors onTaskRemoved. Whichever runs first does the work, and the null
		// check keeps the second one harmless.
		sharedPreferences.edit().putBoolean("SERVICE_ENABLED",false).apply();
		
		//Receiver
		if(mBroadcastReceiver!=null)
		{
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver=null;
		}

		try
		{
			UpdateWidgetHandler.GetInstance().RemoveUpdate(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
    }

	// MyWeatherHelper / Weather //
	@Override
	public void ResultReceived(boolean newResult)
	{
		Log.e("WIDGET","Service Weather ResultReceived");
		// Updates restart before the snapshot is saved, so widgets refresh even if the database
		// step fails.
		UpdateWidgetHandler.GetInstance().StartUpdate(this);
		//Save Weather
		MyCity city = new MyCity();
		city.setCityID(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityID());
		city.setCityName(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCityName());
		city.setLatitude(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCoord().getLatitude());
		city.setLongitude(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getCoord().getLongitude());
		city.setTemperature(String.valueOf(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getTemperature()));
		city.setDescription(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getMain());
		city.setImage(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWeather().get(0).getIconFormatted());
		city.setSunrise(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunriseFormatted());
		city.setSunset(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getSys().getSunsetFormatted());
		city.setUvIndex(MyWeatherHelper.getMyWeatherHelper().GetUvi().getValueFormatted());
		city.setHumidity(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getHumidityFormatted());
		city.setPressure(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getMain().getPressure());
		city.setWindSpeed(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getSpeed());
		city.setWindDeg(MyWeatherHelper.getMyWeatherHelper().GetCurrentWeather().getWind().getDeg());
		CitiesDB citiesDB = new CitiesDB(this);
		// UpdateCity writes the snapshot. The database is opened and closed for each use rather
		// than kept open.
		citiesDB.UpdateCity(city);
		citiesDB.CloseDatabase();
	}
	/**
	 * Intentionally empty: this service never asks for multiple-city results.
	 */
	@Override
	public void ResultReceivedMultipleCities()
	{

	}

	// RefreshWeatherInterface //
	@Override
	public void onRefreshWeather()
	{
		// Uses the same city lookup as onStartCommand but skips the cache check and forwards the
		// current showProgressDialog value.
		Log.e("WIDGET","Service Weather ResultRequested");
		CitiesDB citiesDB = new CitiesDB(this);
		ArrayList<MyCity> mMyCities = citiesDB.GetAllCities();
		citiesDB.CloseDatabase();

		SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF",Context.MODE_PRIVATE);
		int cityID = sharedPreferences.getInt("CITY_ID",0);
		if(cityID!=0)
		{
			for (MyCity city:mMyCities)
			{
				if(Integer.parseInt(city.getCityID())==cityID)
				{
					// The flag is true here only if onStartCommand did not already send a request
					// since the last start.
					MyWeatherHelper.getMyWeatherHelper().RequestWeather(ServiceUpdateWidget.this,ServiceUpdateWidget.this,Double.parseDouble(city.getLatitude()),Double.parseDouble(city.getLongitude()),cityID,true,showProgressDialog);
					showProgressDialog = false;
					break;
				}
			}
		}
		else
		{
			Toast.makeText(this,"No default city selected!", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Checks eight widget keys in MY_PREF, where a value of 1 means enabled. Each match overwrites
	 * mIntent, so the last enabled widget in this order wins. For example, if both
	 * WeatherWidget1x1 and WeatherWidgetDays4x1 are 1, the Days4x1 intent is returned.
	 */
	private Intent CheckState()
	{
		Intent mIntent = null;
		if(getApplicationContext().getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).getInt("WeatherWidget1x1",0)==1)
		{
			mIntent = new Intent(this,WeatherWidget1x1.class);
			mIntent.setAction(ACTION_REFRESH_WIDGET);
			Log.e("WIDGET","WeatherWidget1x1 Enabled");
		}
		else
		{
			Log.e("WIDGET","WeatherWidget1x1 Disabled");
		}
		if(getApplicationContext().getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).getInt("WeatherWidget2x1",0)==1)
		{
			mIntent = new Intent(this,WeatherWidget2x1.class);
			mIntent.setAction(ACTION_REFRESH_WIDGET);
			Log.e("WIDGET","WeatherWidget2x1 Enabled");
		}
		else
		{
			Log.e("WIDGET","WeatherWidget2x1 Disabled");
		}
		if(getApplicationContext().getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).getInt("WeatherWidget4x2",0)==1)
		{
			mIntent = new Intent(this,WeatherWidget4x2.class);
			mIntent.setAction(ACTION_REFRESH_WIDGET);
			Log.e("WIDGET","WeatherWidget4x2 Enabled");
		}
		else
		{
			Log.e("WIDGET","WeatherWidget4x2 Disabled");
		}
		if(getApplicationContext().getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).getInt("WeatherWidget4x4",0)==1)
		{
			mIntent = new Intent(this,WeatherWidget4x4.class);
			mIntent.setAction(ACTION_REFRESH_WIDGET);
			Log.e("WIDGET","WeatherWidget4x4 Enabled");
		}
		else
		{
			Log.e("WIDGET","WeatherWidget4x4 Disabled");
		}
		if(getApplicationContext().getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).getInt("WeatherWidgetDays4x1",0)==1)
		{
			mIntent = new Intent(this,WeatherWidgetDays4x1.class);//Days
			mIntent.setAction(ACTION_REFRESH_WIDGET);
			Log.e("WIDGET","WeatherWidgetDays4x1 Enabled");
		}
		else
		{
			Log.e("WIDGET","WeatherWidgetDays4x1 Disabled");
		}
		if(getApplicationContext().getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).getInt("WeatherWidgetDays4x3",0)==1)
		{
			mIntent = new Intent(this,WeatherWidgetDays4x3.class);//Days
			mIntent.setAction(ACTION_REFRESH_WIDGET);
			Log.e("WIDGET","WeatherWidgetDays4x3 Enabled");
		}
		else
		{
			Log.e("WIDGET","WeatherWidgetDays4x3 Disabled");
		}
		if(getApplicationContext().getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).getInt("WeatherWidgetHours4x1",0)==1)
		{
			mIntent = new Intent(this,WeatherWidgetHours4x1.class);//Hours
			mIntent.setAction(ACTION_REFRESH_WIDGET);
			Log.e("WIDGET","WeatherWidgetHours4x1 Enabled");
		}
		else
		{
			Log.e("WIDGET","WeatherWidgetHours4x1 Disabled");
		}
		if(getApplicationContext().getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).getInt("WeatherWidgetHours4x3",0)==1)
		{
			mIntent = new Intent(this,WeatherWidgetHours4x3.class);//Hours
			mIntent.setAction(ACTION_REFRESH_WIDGET);
			Log.e("WIDGET","WeatherWidgetHours4x3 Enabled");
		}
		else
		{
			Log.e("WIDGET","WeatherWidgetHours4x3 Disabled");
		}
		// This is null when no key equals 1, and onTaskRemoved then schedules nothing.
		return mIntent;
	}
}
