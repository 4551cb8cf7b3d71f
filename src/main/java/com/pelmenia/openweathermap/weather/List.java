/*
 * Holds one forecast entry: dt, its text form dt_text, Main readings, weather entries and wind,
 * clouds, rain, snow and Sys parts. FiveDaysWeather reads dt as seconds by multiplying it by 1000,
 * checks dt_text for a "12:00:00" entry and takes the first weather's icon. getDt_textFormatted
 * turns dt_text into a short hour label.
 */
package com.pelmenia.openweathermap.weather;

import java.util.ArrayList;

public class List
{
    private String				dt;
    private String				dt_text;
    private	Main				mMain;
    private	ArrayList<Weather>  mWeathers;
    private	Clouds				mClouds;
    private	Wind				mWind;
    private	Rain				mRain;
    private	Snow				mSnow;
    private	Sys					mSys;

    // Contructor
    public List()
    {
        dt 			= "";
        dt_text     = "";
        mMain 		= new Main();
        mWeathers	= new ArrayList<Weather>();
        mClouds 	= new Clouds();
        mWind 		= new Wind();
        mRain		= new Rain();
        mSnow		= new Snow();
        mSys		= new Sys();
    }

    // Contructor
    public List(String dt, String dt_text, Main mMain, ArrayList<Weather> mWeathers, Clouds mClouds, Wind mWind, Rain mRain, Sys mSys)
    {
        this.dt 		= dt;
        this.dt_text    = dt_text;
        this.mMain 		= mMain;
        this.mWeathers	= mWeathers;
        this.mClouds 	= mClouds;
        this.mWind 		= mWind;
        this.mRain 		= mRain;
        // This constructor has no snow parameter, so it always starts with an empty Snow; use
        // setSnow to supply one.
        this.mSnow		= new Snow();
        this.mSys 		= mSys;
    }

    public	void	setDt(String dt)
    { this.dt	= dt; }
    public	void	setDt_text(String dt_text)
    { this.dt_text	= dt_text; }
    public	void	setMain(Main mMain)
    { this.mMain	= mMain; }
    public	void	setWeathers(ArrayList<Weather> mWeathers)
    { this.mWeathers	= mWeathers; }
    public	void	setClouds(Clouds mClouds)
    { this.mClouds	= mClouds; }
    public	void	setWind(Wind mWind)
    { this.mWind	= mWind; }
    public	void	setRain(Rain mRain)
    { this.mRain	= mRain; }
    public	void	setSys(Sys mSys)
    { this.mSys	= mSys; }
    public	void	setSnow(Snow mSnow)
    { this.mSnow	= mSnow; }

    public String 				getDt()
    {
        return dt;
    }
    public String 				getDt_text()
    {
        return dt_text;
    }
    public String 				getDt_textFormatted()
    {
        // Expects a date, a space and a time: for a text whose time part is "15:00:00" the second
        // piece starts with "15", giving "15h". A text with no space, or a time part shorter than
        // two characters, throws.
        String time[]       = dt_text.split(" ");
        String hourFormatted  = time[1].substring(0, 2) + "h";

        return hourFormatted;

    }
    public Main 				getMain()
    {
        return mMain;
    }
    public ArrayList<Weather> 	getWeathers()
    {
        return mWeathers;
    }
    public Clouds 				getClouds()
    {
        return mClouds;
    }
    public Wind 				getWind()
    {
        return mWind;
    }
    public Rain 				getRain()
    {
        return mRain;
    }
    public Sys 					getSys()
    {
        return mSys;
    }
    public Snow 				getSnow()
    {
        return mSnow;
    }
}
