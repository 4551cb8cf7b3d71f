/*
 * Holds a location, two date strings and a raw value, all as strings. getValueFormatted turns the
 * value into a label, with the number rounded half away from zero by the private Round helper.
 */
package com.pelmenia.openweathermap.weather;

public class Uvi
{
    private String	latitude;
    private String	longitude;
    private String	date_iso;
    private String	date;
    private String	value;
    private int     mValueFormatted;

    // Contructor
    public Uvi()
    {
        // value starts empty, so getValueFormatted on a default-built instance fails to parse,
        // takes the fallback and returns "Index: ".
        latitude		= "";
        longitude		= "";
        date_iso		= "";
        date			= "";
        value			= "";
    }

    // Contructor
    public Uvi(String latitude, String longitude, String date_iso, String date, String value)
    {
        this.latitude 	= latitude;
        this.longitude 	= longitude;
        this.date_iso   = date_iso;
        this.date 	    = date;
        this.value 	    = value;
    }

    public	void	setLatitude(String latitude)
    { this.latitude	= latitude; }
    public	void	setLongitude(String longitude)
    { this.longitude	= longitude; }
    public	void	setDate_iso(String date_iso)
    { this.date_iso	= date_iso; }
    public	void	setDate(String date)
    { this.date	= date; }
    public	void	setValue(String value)
    { this.value	= value; }

    public	String 	getLatitude()
    {
        return latitude;
    }
    public	String 	getLongitude()
    {
        return longitude;
    }
    public	String 	getDate_iso()
    {
        return date_iso;
    }
    public 	String 	getDate()
    {
        return date;
    }
    public	String 	getValue()
    {
        return value;
    }
    public	String 	getValueFormatted()
    {
        String valueFormatted = "";

        // A numeric value is rounded, so "6.72" gives "Index: 7" and "6.4" gives "Index: 6". Any
        // failure, such as non-numeric text, prints the stack trace and falls back to the raw
        // text, so "n/a" gives "Index: n/a".
        try
        { valueFormatted = "Index: " + Round(Double.parseDouble(value)); }
        catch (Exception e)
        {
            e.printStackTrace();
            valueFormatted = "Index: " + value;
        }

        return valueFormatted;
    }

    private	int	Round(double value)
    {
        double tmp = Math.abs(value);
        int		roundedValue = (int) tmp;

        if ((tmp - (int) tmp) < 0.5)
        {
            if (value < 0)
            { roundedValue = -roundedValue; }
        }
        else
        {
            if (value < 0)
            { roundedValue = -(roundedValue + 1); }
            else
            { roundedValue += 1; }
        }

        return roundedValue;
    }
}
