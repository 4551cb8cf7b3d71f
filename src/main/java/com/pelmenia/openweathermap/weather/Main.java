/*
 * Keeps one set of readings as raw strings and turns temperatures, pressure and humidity into
 * display values. The formatted getters read integer flags from the "MY_PREF" shared preferences
 * on each call, so a unit change applies on the next read without rebuilding the object. Every
 * numeric result passes through the private Round helper.
 */
package com.pelmenia.openweathermap.weather;

import android.content.Context;

import java.util.Locale;

public class Main
{
    private String	temperature;
    private String	pressure;
    private String	humidity;
    private String	temperature_min;
    private String	temperature_max;
    private String	sea_level;
    private String	grnd_level;
    private String	temp_kf;

    // Contructor
    public Main()
    {
        // With these empty strings the temperature getters return 0 and getPressureFormatted
        // returns "0" with its unit, because parsing "" fails and the failure is caught.
        temperature 		= "";
        pressure 		    = "";
        humidity 		    = "";
        temperature_min		= "";
        temperature_max		= "";
        sea_level		    = "";
        grnd_level			= "";
        temp_kf			    = "";
    }

    // Contructor
    public Main(String temperature, String pressure, String humidity, String tempMin,
                String tempMax, String sea_level, String grnd_level, String temp_kf)
    {
        this.temperature    = temperature;
        this.pressure       = pressure;
        this.humidity 		= humidity;
        this.temperature_min= tempMin;
        this.temperature_max= tempMax;
        this.sea_level      = sea_level;
        this.grnd_level		= grnd_level;
        this.temp_kf		= temp_kf;
    }

    public	void	setTemperature(String temperature)
    { this.temperature	    = temperature; }
    public	void	setPressure(String pressure)
    { this.pressure	        = pressure; }
    public	void	setHumidity(String humidity)
    { this.humidity	        = humidity; }
    public	void	setTemperature_min(String tempMin)
    { this.temperature_min	= tempMin; }
    public	void	setTemperature_max(String tempMax)
    { this.temperature_max	= tempMax; }
    public	void	setSea_level(String sea_level)
    { this.sea_level	    = sea_level; }
    public	void	setGrnd_level(String grnd_level)
    { this.grnd_level	    = grnd_level; }
    public	void	setTemp_kf(String temp_kf)
    { this.temp_kf		    = temp_kf; }

    public	int 	getTemperatureFormatted(Context c)
    {
        int		temperatureTmp = 0;

        try
        {
            // TEMPERATURE_VALUE 0 keeps the stored value and only rounds it, so "20.4" gives 20.
            // Any other flag applies value * 9 / 5 + 32 before rounding, so "20.4" gives 68.72 and
            // then 69. A non-numeric value is caught and returns 0.
            if (c.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0)
            { temperatureTmp = Round(Double.parseDouble(temperature)); }
            else
            { temperatureTmp = Round(Double.parseDouble(temperature) * 9 / 5 + 32); }
        }
        catch(NumberFormatException nfe)
        { }

        return temperatureTmp;
    }
    public	int 	getTemperature_min(Context c)
    {
        int		temperatureTmp = 0;

        try
        {
            // Uses the same flag and conversion as getTemperatureFormatted, applied to
            // temperature_min; FiveDaysWeather passes the result to the day item's minimum setter.
            if (c.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0)
            { temperatureTmp = Round(Double.parseDouble(temperature_min)); }
            else
            { temperatureTmp = Round(Double.parseDouble(temperature_min) * 9 / 5 + 32); }
        }
        catch(NumberFormatException nfe)
        { }

        return temperatureTmp;
    }
    public	int 	getTemperature_max(Context c)
    {
        int		temperatureTmp = 0;

        try
        {
            // Same as the minimum getter, but reads temperature_max.
            if (c.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0)
            { temperatureTmp = Round(Double.parseDouble(temperature_max)); }
            else
            { temperatureTmp = Round(Double.parseDouble(temperature_max) * 9 / 5 + 32); }
        }
        catch(NumberFormatException nfe)
        { }

        return temperatureTmp;
    }
    public	String 	getPressure()
    {
        return pressure;
    }
    public	String 	getHumidity()
    {
        return humidity;
    }
    public	String	getSea_level()
    { return sea_level; }
    public	String	getGrnd_level()
    { return grnd_level; }
    public	String	getTemp_kf()
    { return temp_kf; }

    /**
     * Any PRESSURE_VALUE other than 0 scales the value by 0.000986923 and keeps two decimals, e.g.
     * 1013 becomes 1.00 atm; an empty or non-numeric value gives 0.
     */
    public	String 	getPressureFormatted(Context c)
    {
        String	pressureTmp = "0";

        try
        {
            // PRESSURE_VALUE 0 rounds the stored value, so "1012.6" gives "1013"; if parsing
            // fails, the catch leaves "0".
            if (c.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("PRESSURE_VALUE", 0) == 0)
            { pressureTmp = String.valueOf(Round(Double.parseDouble(pressure))); }
            else
            { pressureTmp = String.format(Locale.US, "%.2f", Double.parseDouble(pressure) * 0.000986923); }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String	pressureFormatted = "";

        // The flag is read a second time to pick the unit, so the result is the number, a line
        // break and the unit, for example "1013\nmBar".
        if (c.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("PRESSURE_VALUE", 0) == 0)
        { pressureFormatted = pressureTmp + "\nmBar"; }
        else
        { pressureFormatted = pressureTmp + "\natm"; }

        return pressureFormatted;
    }
    public	String 	getHumidityFormatted()
    {
        // Appends a percent sign to the stored text as it is, so "65" gives "65%"; an empty value
        // gives just "%".
        return humidity + "%";
    }
    public	String 	getTemperature()
    {
        return temperature;
    }

    /**
     * Rounds half away from zero using the fraction of the absolute value: 2.5 gives 3, 2.4 gives
     * 2, -2.5 gives -3 and -2.4 gives -2.
     */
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
