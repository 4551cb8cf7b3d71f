/*
 * Holds the sys fields of a weather response as strings, each empty by default, and turns the
 * sunrise and sunset epoch seconds into "HH:mm" in the device's default time zone.
 */
package com.pelmenia.openweathermap.weather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The sys block of a response; sunrise and sunset are epoch seconds, shown as local "HH:mm".
 */
public class Sys
{
	private	String	type;
	private	String	id;
	private	String	message;
	private	String	country;
	private	String	sunrise;
	private	String	sunset;
	private	String	pod;

	// Contructor
	public Sys()
	{
		type		= "";
		id			= "";
		message		= "";
		country		= "";
		sunrise		= "";
		sunset		= "";
		pod			= "";
	}

	public	void	setType(String type)
	{ this.type	= type; }
	public	void	setId(String id)
	{ this.id	= id; }
	public	void	setMessage(String message)
	{ this.message	= message; }
	public	void	setCountry(String country)
	{ this.country	= country; }
	public	void	setSunrise(String sunrise)
	{ this.sunrise	= sunrise; }
	public	void	setSunset(String sunset)
	{ this.sunset	= sunset; }
	public	void	setPod(String pod)
	{ this.pod	= pod; }

	public	String	getSunriseFormatted()
	{
		return FormatTime(sunrise);
	}
	public	String	getSunsetFormatted()
	{
		return FormatTime(sunset);
	}

	/**
	 * A missing or non-numeric time gives "".
	 */
	private	String	FormatTime(String epochSeconds)
	{
		// Seconds are multiplied by 1000 for Date, so "3600" becomes 3600000 ms, which is "01:00"
		// in UTC; parseLong also throws NumberFormatException on null or empty input.
		try
		{ return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(epochSeconds) * 1000)); }
		catch (NumberFormatException e)
		{ return ""; }
	}
}
