package com.pelmenia.openweathermap.weather;

/**
 * The city block of a forecast response.
 */
public class City
{
	private	String	id;
	private	String	name;
	private	String	country;
	private	String	population;
	private	Coord	mCoord;

	// Contructor
	public City()
	{
		// Fields start as empty strings rather than null, so formatting an unset city works unless
		// a setter is given null.
		id			= "";
		name		= "";
		country		= "";
		population	= "";
		mCoord		= new Coord();
	}

	public	void	setId(String id)
	{ this.id	= id; }
	public	void	setName(String name)
	{ this.name	= name; }
	public	void	setCountry(String country)
	{ this.country	= country; }
	public	void	setPopulation(String population)
	{ this.population	= population; }
	public	void	setCoord(Coord mCoord)
	{ this.mCoord	= mCoord; }

	public	String	getName()
	{
		return name;
	}

	/**
	 * Gives the name and country code as the search list shows them, e.g. "London, GB"; without a
	 * country just the name.
	 */
	public	String	getNameAndCountryFormated()
	{
		// An empty country, the default, gives no trailing comma.
		return country.equals("") ? name : name + ", " + country;
	}
}
