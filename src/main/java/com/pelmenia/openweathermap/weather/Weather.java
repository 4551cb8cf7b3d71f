/*
 * Holds one weather entry (id, main, description and an icon code) and maps the icon code to three
 * families of resource-style names. getIconFormatted gives names ending in "_0",
 * getIconFormattedForAnimation gives the same names without that suffix, and GetWidgetIcon gives
 * "image_widget_" names. All three use the same grouping and the same clear-sky-day fallback, so a
 * new code must be added to each switch to keep them consistent. FiveDaysWeather takes
 * getIconFormatted of an entry's first weather for each day.
 */
package com.pelmenia.openweathermap.weather;

public class Weather
{
	/**
	 * id, main and description are only stored and returned; no method of this class reads them.
	 */
	private	String 	id;
	private	String 	main;
	private	String 	description;
	private	String 	icon;
    private String  widgetIcon;

    // Contructor
	public Weather()
	{
		// icon starts as an empty string, which matches no case, so all three mappers return the
		// clear-sky-day name until setIcon is called.
		id 			= "";
		main 		= "";
		description = "";
		icon 		= "";
	}

	// Contructor
	public Weather(String id, String main, String description, String icon)
	{
		this.id 			= id;
		this.main 			= main;
		this.description 	= description;
		this.icon 			= icon;
	}

	public	void	setId(String id)
	{ this.id	= id; }
	public	void	setMain(String main)
	{ this.main	= main; }
	public	void	setDescription(String description)
	{ this.description	= description; }
	public	void	setIcon(String icon)
	{ this.icon	= icon; }

	public	String 	getId()
	{
		return id;
	}
	public	String 	getMain()
	{
		return main;
	}
	public	String 	getDescription()
	{
		return description;
	}
	public	String 	getIcon()
	{
		return icon;
	}

    public  String  getIconFormatted()
    {
        String  iconFormatted = "";

        // Only codes 01 and 02 give separate names for the "d" and "n" suffixes; from 03 on, both
        // suffixes share one name, so "10n" gives "animation_rain_0". A switch on a String calls
        // the string's hashCode, so a null icon set through the constructor or setIcon throws
        // NullPointerException.
        switch (icon)
        {
            case "01d" :
                iconFormatted = "animation_clear_sky_day_0";
                break;
            case "01n" :
                iconFormatted = "animation_clear_sky_night_0";
                break;
            case "02d" :
                iconFormatted = "animation_few_clouds_day_0";
                break;
            case "02n" :
                iconFormatted = "animation_few_clouds_night_0";
                break;
            case "03d" :
            case "03n" :
                iconFormatted = "animation_scattered_clouds_0";
                break;
            case "04d" :
            case "04n" :
                iconFormatted = "animation_broken_clouds_0";
                break;
            case "09d" :
            case "09n" :
                iconFormatted = "animation_shower_rain_0";
                break;
            case "10d" :
            case "10n" :
                iconFormatted = "animation_rain_0";
                break;
            case "11d" :
            case "11n" :
                iconFormatted = "animation_thunderstorm_0";
                break;
            case "13d" :
            case "13n" :
                iconFormatted = "animation_snow_0";
                break;
            case "50d" :
            case "50n" :
                iconFormatted = "animation_mist_0";
                break;

            // Any code not listed, including the empty default, falls back to the clear-sky-day
            // name rather than to an empty string.
            default:
                iconFormatted = "animation_clear_sky_day_0";
                break;
        }

        return iconFormatted;
    }

    public  String  getIconFormattedForAnimation()
    {
        String  iconFormatted = "";

        // Uses the same grouping as getIconFormatted without the "_0" suffix, so "02n" gives
        // "animation_few_clouds_night" here and "animation_few_clouds_night_0" there.
        switch (icon)
        {
            case "01d" :
                iconFormatted = "animation_clear_sky_day";
                break;
            case "01n" :
                iconFormatted = "animation_clear_sky_night";
                break;
            case "02d" :
                iconFormatted = "animation_few_clouds_day";
                break;
            case "02n" :
                iconFormatted = "animation_few_clouds_night";
                break;
            case "03d" :
            case "03n" :
                iconFormatted = "animation_scattered_clouds";
                break;
            case "04d" :
            case "04n" :
                iconFormatted = "animation_broken_clouds";
                break;
            case "09d" :
            case "09n" :
                iconFormatted = "animation_shower_rain";
                break;
            case "10d" :
            case "10n" :
                iconFormatted = "animation_rain";
                break;
            case "11d" :
            case "11n" :
                iconFormatted = "animation_thunderstorm";
                break;
            case "13d" :
            case "13n" :
                iconFormatted = "animation_snow";
                break;
            case "50d" :
            case "50n" :
                iconFormatted = "animation_mist";
                break;

            // The fallback matches getIconFormatted's default, minus the suffix.
            default:
                iconFormatted = "animation_clear_sky_day";
                break;
        }

        return iconFormatted;
    }

    public  String  GetWidgetIcon()
    {
        // This local shadows the widgetIcon field, so the result is only returned and the field
        // keeps its value.
        String  widgetIcon = "";

        // Uses the same codes and grouping as the other two mappers, so "13d" gives
        // "image_widget_snow"; a null icon throws here as well.
        switch (icon)
        {
            case "01d" :
                widgetIcon = "image_widget_clear_sky_day";
                break;
            case "01n" :
                widgetIcon = "image_widget_clear_sky_night";
                break;
            case "02d" :
                widgetIcon = "image_widget_few_clouds_day";
                break;
            case "02n" :
                widgetIcon = "image_widget_few_clouds_night";
                break;
            case "03d" :
            case "03n" :
                widgetIcon = "image_widget_scattered_clouds";
                break;
            case "04d" :
            case "04n" :
                widgetIcon = "image_widget_broken_clouds";
                break;
            case "09d" :
            case "09n" :
                widgetIcon = "image_widget_shower_rain";
                break;
            case "10d" :
            case "10n" :
                widgetIcon = "image_widget_rain";
                break;
            case "11d" :
            case "11n" :
                widgetIcon = "image_widget_thunderstorm";
                break;
            case "13d" :
            case "13n" :
                widgetIcon = "image_widget_snow";
                break;
            case "50d" :
            case "50n" :
                widgetIcon = "image_widget_mist";
                break;

            // Unknown codes give the clear-sky-day widget name.
            default:
                widgetIcon = "image_widget_clear_sky_day";
                break;
        }

        return widgetIcon;
    }
}
