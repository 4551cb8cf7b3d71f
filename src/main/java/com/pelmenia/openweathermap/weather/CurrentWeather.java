/*
 * Mutable holder that groups one current-conditions reading: plain string fields sit next to
 * sub-objects for coordinates, weather entries, Main readings, wind, clouds, rain, snow and Sys.
 * Callers fill it through the setters or the full constructor and read it back through the
 * matching getters; no method here derives or checks any value.
 */
package com.pelmenia.openweathermap.weather;

import java.util.ArrayList;

public class CurrentWeather
{
	private String 								cod;
	private String 								cityName;
	private String 								cityID;
	private Coord 								mCoord;
	private ArrayList<Weather>					mWeather;
	private String 								base;
	private Main							 	mMain;
	private String 								visibility;
	private Wind 								mWind;
	private Clouds 								mClouds;
	private Rain 								mRain;
	private Snow 								mSnow;
	private String 								dt;
	private Sys			 						mSys;

	// Contructor
	public CurrentWeather()
	{
		// Empty strings and fresh empty sub-objects mean getters on a default-built instance
		// return non-null values, so callers can chain calls such as getWind().getSpeed() before
		// any data is set.
		cod 		        = "";
		cityName 	        = "";
		cityID 		        = "";
		mCoord 		        = new Coord();
		mWeather	        = new ArrayList<Weather>();
		base 		        = "";
		mMain 				= new Main();
		visibility 	        = "";
		mWind 		        = new Wind();
		mClouds 	        = new Clouds();
		mRain 		        = new Rain();
		mSnow		        = new Snow();
		dt 			        = "";
		mSys		        = new Sys();
	}

	// Contructor
	public CurrentWeather(String cod, String cityName, String cityID, Coord mCoord, ArrayList<Weather> mWeather,
						  String base, Main mMain, String visibility, Wind mWind, Clouds mClouds, Rain mRain, Snow mSnow, String dt, Sys mSys)
	{
		// Each argument is stored by reference, so later changes to the passed list or sub-objects
		// show through this instance; null arguments are kept as given.
		this.cod 		    = cod;
		this.cityName 		= cityName;
		this.cityID 	   	= cityID;
		this.mCoord 	   	= mCoord;
		this.mWeather	   	= mWeather;
		this.base 		   	= base;
		this.mMain 		   	= mMain;
		this.visibility    	= visibility;
		this.mWind 		   	= mWind;
		this.mClouds 	   	= mClouds;
		this.mRain 		   	= mRain;
		this.mSnow			= mSnow;
		this.dt 		   	= dt;
		this.mSys		   	= mSys;
	}

	public	void setCod(String cod)
	{ this.cod	= cod; }
	public void setCityName(String cityName)
	{ this.cityName	= cityName; }
	public void setCityID(String cityID)
	{ this.cityID	= cityID; }
	public void setCoord(Coord mCoord)
	{ this.mCoord	= mCoord; }
	/**
	 * The setter is named setWeathers while the getter is getWeather; both work on the same list
	 * field, which this setter replaces by reference.
	 */
	public void setWeathers(ArrayList<Weather> mWeather)
	{ this.mWeather	= mWeather; }
	public void setBase(String base)
	{ this.base	= base; }
	public void setMain(Main mMain)
	{ this.mMain = mMain; }
	public void setVisibility(String visibility)
	{ this.visibility = visibility; }
	public void setWind(Wind mWind)
	{ this.mWind = mWind; }
	public void setClouds(Clouds mClouds)
	{ this.mClouds = mClouds; }
	public void setRain(Rain mRain)
	{ this.mRain = mRain; }
	public void setSnow(Snow mSnow)
	{ this.mSnow = mSnow; }
	public void setDt(String dt)
	{ this.dt = dt; }
	public void setSys(Sys mSys)
	{ this.mSys = mSys; }

	public String 				getCod()
	{
		return cod;
	}
	public String 				getCityName()
	{
		return cityName;
	}
	public String 				getCityID()
	{
		return cityID;
	}
	public Coord 				getCoord()
	{
		return mCoord;
	}
	/**
	 * Returns the live list, not a copy, so adding or removing entries through it changes this
	 * instance.
	 */
	public ArrayList<Weather> 	getWeather()
	{
		return mWeather;
	}
	public String 				getBase()
	{
		return base;
	}
	public Main				 	getMain()
	{
		return mMain;
	}
	public String 				getVisibility()
	{
		return visibility;
	}
	public Wind 				getWind()
	{
		return mWind;
	}
	public Clouds 				getClouds()
	{
		return mClouds;
	}
	public Rain 				getRain()
	{
		return mRain;
	}
	public Snow 				getSnow()
	{
		return mSnow;
	}
	public String 				getDt()
	{
		return dt;
	}
	public Sys	 				getSys()
	{
		return mSys;
	}
}
