/*
 * Holds one city and its weather as plain strings, in the form CitiesDB stores them, and turns
 * temperature, pressure and wind speed into display text. Each formatted getter reads an integer
 * setting from the private shared preferences named MY_PREF. A value of 0, which is also the
 * default when the key is missing, keeps the stored unit; any other value converts. The stored
 * string is parsed with Double.parseDouble on every call and rounded half away from zero by Round.
 */
package com.pelmenia.openweathermap.helper;

import android.content.Context;

import java.util.Locale;

public class MyCity {

    private String cityID;
    private String cityName;
    private String latitude;
    private String longitude;

    private String temperature;
    private String description;
    private String image;
    private String sunrise;
    private String sunset;
    private String humidity;
    private String pressure;
    private String uvIndex;
    private String windSpeed;
    private String windDeg;

    /**
     * Every field starts empty except the coordinates, which start at "0". An empty temperature or
     * wind speed cannot be parsed by the formatted getters.
     */
    public MyCity(){
        cityID = "";
        cityName = "";
        latitude = "0";
        longitude = "0";
        temperature = "";
        description = "";
        image = "";
        sunrise = "";
        sunset = "";
        humidity = "";
        pressure = "";
        uvIndex = "";
        windSpeed = "";
        windDeg = "";
    }

    /**
     * Stores the given references with no parsing or checks. Humidity comes before pressure and
     * uvIndex in this parameter list, so callers must follow this order rather than the column
     * order.
     */
    public MyCity(String cityID, String cityName, String latitude, String longitude, String temperature, String description, String image, String sunrise, String sunset, String humidity, String pressure, String uvIndex, String windSpeed, String windDeg){
        this.cityID = cityID;
        this.cityName = cityName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.temperature = temperature;
        this.description = description;
        this.image = image;
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.humidity = humidity;
        this.pressure = pressure;
        this.uvIndex = uvIndex;
        this.windSpeed = windSpeed;
        this.windDeg = windDeg;
    }

    public void setCityID(String cityID){
        this.cityID = cityID;
    }
    public void setCityName(String cityName){
        this.cityName = cityName;
    }
    public void setLatitude(String latitude){
        this.latitude = latitude;
    }
    public void setLongitude(String longitude){this.longitude = longitude;}
    public void setTemperature(String temperature){ this.temperature = temperature;}
    public void setDescription(String description){ this.description = description;}
    public void setImage(String image){this.image = image;}
    public void setSunrise(String sunrise){this.sunrise = sunrise;}
    public void setSunset(String sunset){this.sunset = sunset;}
    public void setHumidity(String humidity){this.humidity = humidity;}
    public void setPressure(String pressure){this.pressure = pressure;}
    public void setUvIndex(String uvIndex){this.uvIndex = uvIndex;}
    public void setWindSpeed(String windSpeed){this.windSpeed = windSpeed;}
    public void setWindDeg(String windDeg){this.windDeg = windDeg;}


    public String getCityID(){
        return cityID;
    }
    public String getCityName(){
        return cityName;
    }
    public String getLatitude(){
        return latitude;
    }
    public String getLongitude(){ return longitude; }
    public String getTemperature(){return temperature;}

    /**
     * An empty or non-numeric temperature throws NumberFormatException to the caller, since
     * nothing here catches it. Any setting other than 0 applies the Celsius-to-Fahrenheit formula
     * before rounding.
     */
    public String getTemperatureFormatted(Context m){
        // Temperature is rounded after conversion, so 21.6 becomes 22 and, in the second unit,
        // 21.6 * 9 / 5 + 32 = 70.88 becomes 71.
        int tempTemperature = Round(Double.parseDouble(temperature));

        int tempType = m.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0);

        return tempType == 0? String.valueOf(tempTemperature): String.valueOf(Round(Double.parseDouble(temperature) * 9 / 5 + 32));
    }
    public String getDescription(){ return description;}
    public String getImage(){ return image;}
    public String getSunrise(){return sunrise;}
    public String getSunset(){return sunset;}
    public String getHumidity(){return humidity;}
    public String getPressure(){return pressure;}

    /**
     * Returns the number, a line break and the unit label. For example, 1013.4 under setting 0
     * gives "1013\nmBar".
     */
    public String getPressureFormatted(Context m){
        // Millibars are whole numbers; atmospheres keep two decimals, e.g. 1013 gives 1.00.
        String tempPressure = "0";
        try {
            // 0.000986923 is atmospheres per millibar. Locale.US keeps a dot as the decimal
            // separator whatever the device locale.
            if (m.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("PRESSURE_VALUE", 0) == 0)
                tempPressure = String.valueOf(Round(Double.parseDouble(pressure)));
            else
                tempPressure = String.format(Locale.US, "%.2f", Double.parseDouble(pressure) * (0.000986923));
        }catch (Exception ex){
            // A pressure that is not a number, such as the empty default, shows as 0.
            ex.printStackTrace();
        }


        return m.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("PRESSURE_VALUE", 0) == 0?tempPressure + "\nmBar": tempPressure + "\natm";
    }
    public String getUvIndex(){return uvIndex;}
    public String getWindSpeed(){return windSpeed;}

    /**
     * Under setting 0 the stored speed is rounded, so 3.6 gives "4\nm/s". Under any other setting
     * it is multiplied by 2.2369, the mph per m/s factor, so 3.6 becomes 8.05284 and then
     * "8\nmph".
     */
    public String getWindSpeedFormatted(Context m){
        int tempWindSpeed;
        try {
            if (m.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WIND_SPEED_VALUE", 0) == 0)
                tempWindSpeed = Round(Double.parseDouble(windSpeed));
            else
                tempWindSpeed = Round(Double.parseDouble(windSpeed) * (2.2369));
        }catch (Exception ex){
            ex.printStackTrace();
            if (m.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WIND_SPEED_VALUE", 0) == 0)
                tempWindSpeed = (int)Double.parseDouble(windSpeed);
            else
                tempWindSpeed = (int)(Double.parseDouble(windSpeed) * (2.2369));
        }


        return m.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("WIND_SPEED_VALUE", 0) == 0?tempWindSpeed + "\nm/s": tempWindSpeed + "\nmph";
    }
    public String getWindDeg(){return windDeg;}

    /**
     * Rounds half away from zero by working on the absolute value and restoring the sign
     * afterwards. For example, 2.5 gives 3, -2.5 gives -3 and 2.49 gives 2, whereas Math.round
     * gives -2 for -2.5.
     */
    private int Round(double Rval) {
        double Rpow;
        int Rint;
        int Rlow;

        double Rabs = Math.abs(Rval); // take care of negative numbers by using absolute value
        Rlow = (int) Rabs;  // truncate (round towards zero)
        if (Rabs - Rlow < 0.5) {
            Rpow = Rlow;  // round down
        } else {
            Rpow = Rlow + 1;  // round up
        }
        if (Rval < 0.0) {
            Rpow = -Rpow;  // convert to negative number
        }
        Rint = (int) Rpow;  // convert Rpow back to an int
        return Rint;
    }
}
