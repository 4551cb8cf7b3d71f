/*
 * Holds wind speed and direction as strings. setDeg adjusts the direction as it is stored, and
 * getSpeedFormatted renders the speed with a unit chosen by a "MY_PREF" shared-preference flag
 * read on each call.
 */
package com.pelmenia.openweathermap.weather;

import android.content.Context;

public class Wind
{
	private String	speed;
	private String	deg;
	
	// Contructor
	public Wind()
	{
		speed       		= "";
		deg 	    		= "";
	}
	
	// Contructor
	public Wind(String speed, String deg)
	{
		this.speed      	= speed;
		this.deg 	    	= deg;
	}
	
	public	void	setSpeed(String speed)
	{ this.speed	= speed; }
	public	void	setDeg(String deg)
	{
        // An empty direction becomes "0", and exactly "90", "180" or "270" become one degree more,
        // so "90" is stored as "91". Any other text, such as "90.0" or "45", is kept unchanged.
        // The two-argument constructor skips this step and stores deg as passed.
        if (deg.equals(""))
        { this.deg = "0"; }
        else if (deg.equals("90") || deg.equals("180") || deg.equals("270"))
        { this.deg	= String.valueOf(Integer.valueOf(deg) + 1); }
        else
        { this.deg	= deg; }
    }
	
	public	String 	getSpeed()
	{
		return speed;
	}
	public	String 	getDeg()
	{
		return deg;
	}

    public	String 	getSpeedFormatted(Context c)
    {
        int			windSpeedTpm = 0;

        try
        {
            // Flag 0 rounds the stored speed, so "4.6" gives 5 and "5\nm/s". Any other flag
            // multiplies by 2.2369 first, so "4.6" gives 10.29 and "10\nmph".
            if (c.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WIND_SPEED_VALUE", 0) == 0)
            { windSpeedTpm = Round(Double.parseDouble(speed)); }
            else
            { windSpeedTpm = Round((Double.parseDouble(speed) * 2.2369)); }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if (c.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WIND_SPEED_VALUE", 0) == 0)
            { windSpeedTpm = (int) Double.parseDouble(speed); }
            else
            { windSpeedTpm = (int) (Double.parseDouble(speed) * 2.2369); }
        }

        String		windSpeedFormatted;

        if (c.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WIND_SPEED_VALUE", 0) == 0)
        { windSpeedFormatted = windSpeedTpm + "\nm/s"; }
        else
        { windSpeedFormatted = windSpeedTpm + "\nmph"; }

        return windSpeedFormatted;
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
