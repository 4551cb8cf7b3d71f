package com.pelmenia.openweathermap.weather;

/**
 * Holds a position as the latitude and longitude strings of the response.
 */
public class Coord
{
	private	String	latitude;
	private	String	longitude;

	// Contructor
	public Coord()
	{
		// Both fields start empty, so a position that was never set reads as "" rather than null.
		latitude	= "";
		longitude	= "";
	}

	public	void	setLatitude(String latitude)
	{ this.latitude	= latitude; }
	public	void	setLongitude(String longitude)
	{ this.longitude	= longitude; }

	public	String	getLatitude()
	{
		return latitude;
	}
	public	String	getLongitude()
	{
		return longitude;
	}
}
