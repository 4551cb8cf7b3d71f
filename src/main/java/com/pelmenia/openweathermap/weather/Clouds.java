/*
 * Holds one string value, cloudsAll, as a mutable bean; the default constructor starts it as an
 * empty string rather than null.
 */
package com.pelmenia.openweathermap.weather;

public class Clouds
{
    private String	cloudsAll;

    // Contructor
    public Clouds()
    {
        cloudsAll 		= "";
    }

    // Contructor
    public Clouds(String cloudsAll)
    {
        this.cloudsAll 		= cloudsAll;
    }

    public	void	setCloudsAll(String cloudsAll)
    { this.cloudsAll	= cloudsAll; }

    public String 	getCloudsAll()
    {
        return cloudsAll;
    }
}
