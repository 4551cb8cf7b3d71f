/*
 * Reacts to screen-off, screen-on and connectivity broadcasts by pausing, restarting or refreshing
 * widget updates through the shared UpdateWidgetHandler. Screen events act only while the
 * SERVICE_ENABLED flag in MY_PREF is true, which ServiceUpdateWidget sets on start and clears on
 * teardown. Connectivity changes are not gated by that flag.
 */
package com.pelmenia.openweathermap.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;

import com.pelmenia.openweathermap.helper.NetworkUtil;
import com.pelmenia.openweathermap.helper.UpdateWidgetHandler;

public class ScreenStatusReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Each intent carries one action, so at most one branch runs and any other action is
		// ignored.
		if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
        {
			Log.e("WIDGET","Broadcast OFF");
			try
			{
				SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREF",Context.MODE_PRIVATE);
				// The default of false means screen events do nothing until the service has stored
				// true.
				boolean isServiceEnabled = sharedPreferences.getBoolean("SERVICE_ENABLED",false);
				if(isServiceEnabled)
				{
					UpdateWidgetHandler.GetInstance().PauseUpdate(context);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
        }
        else
        if(Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
        {
        	Log.e("WIDGET","Broadcast ON");
			try
			{
				SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREF",Context.MODE_PRIVATE);
				boolean isServiceEnabled = sharedPreferences.getBoolean("SERVICE_ENABLED",false);
				if(isServiceEnabled)
				{
					UpdateWidgetHandler.GetInstance().StartUpdate(context);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
        }
        else
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
		{
			int status = NetworkUtil.getConnectivityStatusString(context);
			// Any status other than mobile or Wi-Fi counts as offline and cancels the pending
			// weather refresh.
			if(status==NetworkUtil.TYPE_MOBILE || status==NetworkUtil.TYPE_WIFI)
			{
				Log.e("WIDGET","Internet ON");
				UpdateWidgetHandler.GetInstance().RefreshWeather(context);
			}
			else
			{
				Log.e("WIDGET","Internet OFF");
				UpdateWidgetHandler.GetInstance().RemoveRefreshWeather(context);
			}
		}		
	}
}
