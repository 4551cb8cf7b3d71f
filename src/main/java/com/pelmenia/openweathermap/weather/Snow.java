/*
 * Holds one string value, snow3h, as a mutable bean; the default constructor sets it to an empty
 * string instead of null.
 */
package com.pelmenia.openweathermap.weather;

public class Snow
{
    private String	snow3h;

    // Contructor
    public Snow()
    {
        snow3h		= "";
    }

    // Contructor
    public Snow(String snow3h)
    {
        this.snow3h 	= snow3h;
    }

    public	void	setSnow3h(String snow3h)
    { this.snow3h	= snow3h; }

    public	String 	getSnow3h()
    {
        return snow3h;
    }
}
