/*
 * Holds one string value, rain3h, as a mutable bean; the default constructor sets it to an empty
 * string instead of null.
 */
package com.pelmenia.openweathermap.weather;

public class Rain
{
    private String	rain3h;

    // Contructor
    public Rain()
    {
        rain3h		= "";
    }

    // Contructor
    public Rain(String rain3h)
    {
        this.rain3h 	= rain3h;
    }

    public	void	setRain3h(String rain3h)
    { this.rain3h	= rain3h; }

    public	String 	getRain3h()
    {
        return rain3h;
    }
}
