package com.pelmenia.openweathermap.weather;

import android.content.Context;

import com.pelmenia.openweathermap.helper.WeatherAdapterItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A forecast response whose entries in mLists are grouped by calendar day into
 * WeatherAdapterItems.
 */
public class FiveDaysWeather
{
	private	String 					cod;
	private	String 					message;
	private	String 					cnt;
	private	City 					mCity;
	private	ArrayList<List>			mLists;

	/**
	 * Stays null until InitWeatherAdapterItems runs, so GetWeatherAdapterItems returns null before
	 * that.
	 */
	ArrayList<WeatherAdapterItem> weatherAdapterItems;

	// Contructor
	public FiveDaysWeather()
	{
		cod 		  = "";
		message 	  = "";
		cnt 		  = "";
		mCity 		  = new City();
		mLists	      = new ArrayList<List>();
	}

	// Contructor
	public FiveDaysWeather(String cod, String message, String cnt, City mCity, ArrayList<List> mLists)
	{
		this.cod 		= cod;
		this.message 	= message;
		this.cnt 		= cnt;
		this.mCity 		= mCity;
		this.mLists		= mLists;
	}

	public	void			setCod(String cod)
	{ this.cod	        = cod; }
	public	void			setMessage(String message)
	{ this.message	    = message; }
	public	void			setCnt(String cnt)
	{ this.cnt	        = cnt; }
	public	void			setCity(City mCity)
	{ this.mCity	    = mCity; }
	public	void			setLists(ArrayList<List> mLists)
	{ this.mLists	    = mLists; }

	public	String 			getCod()
	{
		return cod;
	}
	public	String 			getMessage()
	{
		return message;
	}
	public	String 			getCnt()
	{
		return cnt;
	}
	public	City 			getCity()
	{
		return mCity;
	}
	public	ArrayList<List>	getLists()
	{
		return mLists;
	}

	// Initializing ArrayList of WeatherAdapterItems
	public void InitWeatherAdapterItems(Context context)
	{
		// dt is in seconds and is scaled to milliseconds, e.g. 1500000000 becomes 1500000000000.
		WeatherAdapterItem weatherAdapterItem =	new WeatherAdapterItem(Long.parseLong(mLists.get(0).getDt())*1000);
		weatherAdapterItems	=	new ArrayList<>();

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		// The first entry falls on the same day as the seed item, so its values go into that item,
		// not a new one.
		for (List l: mLists)
		{
			cal1.setTimeInMillis(weatherAdapterItem.getDayTime());
			cal2.setTimeInMillis(Long.parseLong(l.getDt())*1000);

			// A day change closes the current item; the last day's item is added after the loop
			// once its 12:00 entry has given it an icon.
			if (!SameDay(cal1, cal2))
			{
				weatherAdapterItems.add(weatherAdapterItem);

				weatherAdapterItem = new WeatherAdapterItem(Long.parseLong(l.getDt())*1000);
				// Each later entry of the same day overwrites the temperature, while the minimum and
				// maximum setters keep the day's lowest and highest values.
				weatherAdapterItem.setTemperature(l.getMain().getTemperatureFormatted(context));
				weatherAdapterItem.setTemperatureMin(l.getMain().getTemperature_min(context));
                weatherAdapterItem.setTemperatureMax(l.getMain().getTemperature_max(context));
			}
			else
			{
				weatherAdapterItem.setTemperature(l.getMain().getTemperatureFormatted(context));
                weatherAdapterItem.setTemperatureMin(l.getMain().getTemperature_min(context));
				weatherAdapterItem.setTemperatureMax(l.getMain().getTemperature_max(context));

				// Only the 12:00:00 entry sets a day's icon; a day without one keeps a null icon.
				if (l.getDt_text().contains("12:00:00"))
				{ weatherAdapterItem.setIcon(l.getWeathers().get(0).getIconFormatted()); }
			}
		}
		if (weatherAdapterItem.getIcon() != null)
		{ weatherAdapterItems.add(weatherAdapterItem); }

		// Gives the first day a fallback icon from the first entry, since it may start after noon;
		// this throws if the forecast holds a single day without a 12:00 entry.
		if (weatherAdapterItems.get(0).getIcon() == null)
		{ weatherAdapterItems.get(0).setIcon(mLists.get(0).getWeathers().get(0).getIconFormatted()); }
	}
	public ArrayList<WeatherAdapterItem> GetWeatherAdapterItems()
	{ return weatherAdapterItems; }

	/**
	 * Compares era, year and day of year in the default time zone of Calendar.getInstance().
	 */
	private boolean SameDay(final Calendar cal1, final Calendar cal2) {
		if (cal1 == null || cal2 == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
				cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
				cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
	}
}
