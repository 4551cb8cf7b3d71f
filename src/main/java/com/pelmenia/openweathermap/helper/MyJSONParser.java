/*
 * Turns JSON response text into the app's weather model objects: UV index readings, city search
 * results, five-day forecasts and current weather. Each public parse method builds a root
 * JSONObject or JSONArray, checks the "cod" status where the response has one, and hands
 * sub-objects to private Get* helpers that fill one model object each. The helpers share a
 * convention: a missing key yields "" for a text field, and a missing sub-object yields an empty
 * model object rather than null. Null return values are kept for unparsable text or a non-success
 * status, so callers must null-check results.
 */
package com.pelmenia.openweathermap.helper;

import android.util.Log;

import com.pelmenia.openweathermap.weather.City;
import com.pelmenia.openweathermap.weather.Clouds;
import com.pelmenia.openweathermap.weather.Coord;
import com.pelmenia.openweathermap.weather.CurrentWeather;
import com.pelmenia.openweathermap.weather.FiveDaysWeather;
import com.pelmenia.openweathermap.weather.List;
import com.pelmenia.openweathermap.weather.Main;
import com.pelmenia.openweathermap.weather.Rain;
import com.pelmenia.openweathermap.weather.Snow;
import com.pelmenia.openweathermap.weather.Sys;
import com.pelmenia.openweathermap.weather.Uvi;
import com.pelmenia.openweathermap.weather.Weather;
import com.pelmenia.openweathermap.weather.Wind;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONParser {

    /**
     * Returns a list in both modes: with forecastUVI set, JSONStr must be a JSON array and each
     * element becomes one Uvi (an empty array gives an empty list); otherwise JSONStr must be a
     * single object and the list holds exactly one Uvi. Any exception, such as passing an object
     * while forecastUVI is true, discards partial work and returns null.
     */
    public static ArrayList<Uvi> ParseJSONUvi(String JSONStr, boolean forecastUVI){
        ArrayList<Uvi> mUviArrayList = null;
        try {
            if (forecastUVI){
                mUviArrayList = new ArrayList<Uvi>();
                JSONArray jsonArray = new JSONArray(JSONStr);
                for (int i =0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Uvi mUvi = GetUvi(jsonObject);
                    mUviArrayList.add(mUvi);
                }
            } else {
                mUviArrayList = new ArrayList<Uvi>();
                JSONObject jsonObject = new JSONObject(JSONStr);
                Uvi mUvi = GetUvi(jsonObject);
                mUviArrayList.add(mUvi);
            }
        } catch (Exception e){
            e.printStackTrace();
            mUviArrayList = null;
        }
        return mUviArrayList;
    }

    /**
     * Returns null only when JSONStr itself is not a JSON object or its "list" text is not an
     * array; a "cod" other than "200" (including a missing one, read as "") returns an empty,
     * non-null list. Each city element is parsed in its own try, so an element lacking name, id,
     * sys.country, coord.lat/lon or main.temp is skipped while the others are kept.
     */
    public static ArrayList<MyCity> ParseJSONSearchCity(String JSONStr){
        ArrayList<MyCity> myCities = new ArrayList<>();
        try {
            JSONObject JsonObject = new JSONObject(JSONStr);
            String cod = GetElementFromJSON(JsonObject, "cod");
            if (cod!=null && cod.equals("200")){
                // "list" is read back as text and re-parsed, so a list element that is not an
                // array throws here and the outer catch turns the whole result into null.
                String list = GetElementFromJSON(JsonObject, "list");
                JSONArray jsonArray = new JSONArray(list);
                for (int i =0; i<jsonArray.length(); i++){
                    try {
                        MyCity myCity = new MyCity();

                        JSONObject currentElement = jsonArray.getJSONObject(i);
                        String cityName = currentElement.getString("name");
                        String cityID = currentElement.getString("id");
                        myCity.setCityID(cityID);
                        JSONObject sys = currentElement.getJSONObject("sys");
                        String country = sys.getString("country");
                        // The display name joins city and country, so "Paris" and "FR" become
                        // "Paris, FR".
                        cityName += ", "+country;
                        myCity.setCityName(cityName);
                        JSONObject coord = currentElement.getJSONObject("coord");
                        String lat = coord.getString("lat");
                        String lon = coord.getString("lon");
                        myCity.setLatitude(lat);
                        myCity.setLongitude(lon);
                        JSONObject main = currentElement.getJSONObject("main");
                        String temp = main.getString("temp");
                        myCity.setTemperature(temp);
                        myCities.add(myCity);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            myCities = null;
        }
        return myCities;
    }


    public static FiveDaysWeather ParseJSONFiveDaysWeather(String JSONStr) {
        FiveDaysWeather mFiveDaysWeather = null;
        try {
            JSONObject JsonObject = new JSONObject(JSONStr);
            String cod = GetElementFromJSON(JsonObject, "cod");
            // GetElementFromJSON returns "" rather than null for a missing key, so a response
            // without "cod" falls through to the final else branch and yields null.
            if (cod == null) {

            } else if (cod.equals("200")) {

                mFiveDaysWeather = new FiveDaysWeather();

                mFiveDaysWeather.setCod(cod);

                String message = GetElementFromJSON(JsonObject, "message");
                Log.e("message", message);
                mFiveDaysWeather.setMessage(message);

                String cnt = GetElementFromJSON(JsonObject, "cnt");
                Log.e("cnt", cnt);
                mFiveDaysWeather.setCnt(cnt);

                // City and list parsing never return null; missing "city" or "list" keys give an
                // empty City or an empty list, so a 200 response always yields a populated
                // FiveDaysWeather shell.
                City mCity = GetCity(JsonObject);
                mFiveDaysWeather.setCity(mCity);

                ArrayList<List> mListArrayList = GetList(JsonObject);
                mFiveDaysWeather.setLists(mListArrayList);

            } else if (cod.equals("404")) {
                String message = GetElementFromJSON(JsonObject, "message");
                Log.e("JSON_PARSER", "Error msg: " + message);
                mFiveDaysWeather = null;
            } else {
                mFiveDaysWeather = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mFiveDaysWeather = null;
        }
        return mFiveDaysWeather;
    }

    /**
     * Same status handling as the five-day parser, but the root object carries the fields of one
     * observation directly instead of a "list" of them.
     */
    public static CurrentWeather ParseJSONCurrentWeather(String JSONStr) {
        CurrentWeather mCurrentWeather = null;
        try {
            JSONObject JsonObject = new JSONObject(JSONStr);
            String cod = GetElementFromJSON(JsonObject, "cod");
            if ( cod == null ) {

            } else if (cod.equals("200")){
                mCurrentWeather = new CurrentWeather();

                mCurrentWeather.setCod(cod);

                String cityName = GetElementFromJSON(JsonObject, "name");
                Log.e("cityName", cityName);
                mCurrentWeather.setCityName(cityName);

                String cityID = GetElementFromJSON(JsonObject, "id");
                Log.e("cityID", cityID);
                mCurrentWeather.setCityID(cityID);

                Coord mCoord = GetCoords(JsonObject);
                mCurrentWeather.setCoord(mCoord);

                ArrayList<Weather> mWeathers = GetWeathers(JsonObject);
                mCurrentWeather.setWeathers(mWeathers);

                String base = GetElementFromJSON(JsonObject, "base");
                Log.e("base", base);
                mCurrentWeather.setBase(base);

                Main mMain = GetMain(JsonObject);
                mCurrentWeather.setMain(mMain);

                String visibility = GetElementFromJSON(JsonObject, "visibility");
                Log.e("visibility", visibility);
                mCurrentWeather.setVisibility(visibility);

                Wind mWind = GetWind(JsonObject);
                mCurrentWeather.setWind(mWind);

                Clouds mClouds = GetClouds(JsonObject);
                mCurrentWeather.setClouds(mClouds);

                // "rain" and "snow" are often absent from responses; the helpers then print a
                // stack trace and return empty Rain and Snow objects, and parsing continues.
                Rain mRain = GetRain(JsonObject);
                mCurrentWeather.setRain(mRain);

                Snow mSnow = GetSnow(JsonObject);
                mCurrentWeather.setSnow(mSnow);

                String dt = GetElementFromJSON(JsonObject, "dt");
                Log.e("dt", dt);
                mCurrentWeather.setDt(dt);

                Sys mSys = GetSys(JsonObject);
                mCurrentWeather.setSys(mSys);
            } else if (cod.equals("404")) {
                String message = GetElementFromJSON(JsonObject, "message");
                Log.e("JSON_PARSER", "Error msg: " + message);
                mCurrentWeather = null;
            } else {
                mCurrentWeather = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mCurrentWeather = null;
        }

        return mCurrentWeather;
    }

    /**
     * Returns "" instead of throwing when the key is absent or cannot be read as text, which is
     * why callers can log and store every field without null checks. Because "" also stands for a
     * missing value, callers cannot tell an absent field from an empty one.
     */
    private static String GetElementFromJSON(JSONObject obj, String k){
        String result = "";
        try{
            result = obj.getString(k);
        }catch (JSONException ex){

        }
        return result;
    }

    /**
     * Returns null when the key is missing or its value is not an object, after printing the stack
     * trace; every caller tests for null before reading fields.
     */
    private static JSONObject GetJSONObjectFromJSON(JSONObject obj, String k){
        JSONObject object = null;
        try{
            object = obj.getJSONObject(k);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * Like GetJSONObjectFromJSON but for arrays: null when the key is absent or not an array.
     */
    private static JSONArray GetJSONArrayFromJSON(JSONObject obj, String k){
        JSONArray array = null;
        try{
            array = obj.getJSONArray(k);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return array;
    }

    /**
     * Reads the nested "city" object of a forecast response and reuses GetCoords on it, so
     * coordinates come from "city.coord" rather than the root. Without a "city" key the returned
     * City has none of its fields set.
     */
    private static City GetCity(JSONObject jsonObject){
        City mCity = new City();

        JSONObject city = GetJSONObjectFromJSON(jsonObject, "city");
        if (city!=null){
            String cityId = GetElementFromJSON(city, "id");
            Log.e("cityId", cityId);
            mCity.setId(cityId);

            String cityName = GetElementFromJSON(city, "name");
            Log.e("cityName", cityName);
            mCity.setName(cityName);

            String country = GetElementFromJSON(city, "country");
            Log.e("cityCountry", country);
            mCity.setCountry(country);

            String population = GetElementFromJSON(city, "population");
            Log.e("cityPopulation", population);
            mCity.setPopulation(population);

            Coord mCoord = GetCoords(city);
            mCity.setCoord(mCoord);
        }

        return mCity;
    }

    /**
     * Called both on a response root (current weather) and on the "city" object (forecast),
     * reading "coord" relative to whichever object it is given.
     */
    private static Coord GetCoords(JSONObject jsonObject){
        Coord mCoord = new Coord();

        JSONObject coord = GetJSONObjectFromJSON(jsonObject, "coord");
        if (coord!=null){
            String lon = GetElementFromJSON(coord, "lon");
            Log.e("cityLon", lon);
            mCoord.setLongitude(lon);

            String lat = GetElementFromJSON(coord, "lat");
            Log.e("cityLat", lat);
            mCoord.setLatitude(lat);
        }

        return mCoord;
    }

    /**
     * Shared by current weather and each forecast entry; keys a given response lacks, such as
     * "temp_kf" or "sea_level" in some responses, are stored as "".
     */
    private static Main GetMain(JSONObject jsonObject){
        JSONObject main = GetJSONObjectFromJSON(jsonObject, "main");
        Main mMain = new Main();
        if (main!=null){
            String temp = GetElementFromJSON(main, "temp");
            Log.e("listTemp", temp);
            mMain.setTemperature(temp);

            String temp_min = GetElementFromJSON(main, "temp_min");
            Log.e("listTemp_min", temp_min);
            mMain.setTemperature_min(temp_min);

            String temp_max = GetElementFromJSON(main, "temp_max");
            Log.e("listTemp_max", temp_max);
            mMain.setTemperature_max(temp_max);

            String pressure = GetElementFromJSON(main, "pressure");
            Log.e("listPressure", pressure);
            mMain.setPressure(pressure);

            String humidity = GetElementFromJSON(main, "humidity");
            Log.e("listHumidity", humidity);
            mMain.setHumidity(humidity);

            String sea_level = GetElementFromJSON(main, "sea_level");
            Log.e("listSea_level", sea_level);
            mMain.setSea_level(sea_level);

            String grnd_level = GetElementFromJSON(main, "grnd_level");
            Log.e("listGrnd_level", grnd_level);
            mMain.setGrnd_level(grnd_level);

            String temp_kf = GetElementFromJSON(main, "temp_kf");
            Log.e("listTemp_kf", temp_kf);
            mMain.setTemp_kf(temp_kf);
        }
        return mMain;
    }

    /**
     * Returns an empty list when "weather" is missing. If an element is not an object,
     * getJSONObject throws, the loop stops, and the weathers already added are still returned.
     */
    private static ArrayList<Weather> GetWeathers(JSONObject jsonObject){
        ArrayList<Weather> mWeatherArrayList = new ArrayList<>();

        JSONArray weatherArray = GetJSONArrayFromJSON(jsonObject, "weather");
        if (weatherArray!=null){
            try {
                for (int j=0; j<weatherArray.length(); j++){
                    JSONObject weather = weatherArray.getJSONObject(j);
                    Weather mWeather = new Weather();

                    String id = GetElementFromJSON(weather, "id");
                    Log.e("weatherId", id);
                    mWeather.setId(id);

                    String main = GetElementFromJSON(weather, "main");
                    Log.e("weatherMain", main);
                    mWeather.setMain(main);

                    String description = GetElementFromJSON(weather, "description");
                    Log.e("weatherDescription", description);
                    mWeather.setDescription(description);

                    String icon = GetElementFromJSON(weather, "icon");
                    Log.e("weatherIcon", icon);
                    mWeather.setIcon(icon);
                    mWeatherArrayList.add(mWeather);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
        return mWeatherArrayList;
    }

    /**
     * Reads only "clouds.all"; without a "clouds" object the Clouds is returned with no value set.
     */
    private static Clouds GetClouds(JSONObject jsonObject){
        Clouds mClouds = new Clouds();

        JSONObject clouds = GetJSONObjectFromJSON(jsonObject, "clouds");
        if (clouds!=null){
            String all = GetElementFromJSON(clouds, "all");
            Log.e("listClouds", all);
            mClouds.setCloudsAll(all);
        }
        return mClouds;
    }

    /**
     * Reads "wind.speed" and "wind.deg"; each missing key becomes "" while the object itself is
     * still returned.
     */
    private static Wind GetWind(JSONObject jsonObject){
        Wind mWind = new Wind();

        JSONObject wind = GetJSONObjectFromJSON(jsonObject, "wind");
        if (wind!=null){
            String speed = GetElementFromJSON(wind, "speed");
            Log.e("listWindSpeed", speed);
            mWind.setSpeed(speed);

            String deg = GetElementFromJSON(wind, "deg");
            Log.e("listWindDeg", deg);
            mWind.setDeg(deg);
        }
        return mWind;
    }

    /**
     * The precipitation amount is read from the key "3h" inside "rain"; GetSnow below reads the
     * same key inside "snow".
     */
    private static Rain GetRain(JSONObject jsonObject){
        Rain mRain = new Rain();

        JSONObject rain = GetJSONObjectFromJSON(jsonObject, "rain");
        if (rain!=null){
            String rain3h = GetElementFromJSON(rain, "3h");
            Log.e("listRain3h", rain3h);
            mRain.setRain3h(rain3h);
        }
        return mRain;
    }

    /**
     * Mirrors GetRain for the "snow" object, returning an empty Snow when it is absent.
     */
    private static Snow GetSnow(JSONObject listObject){
        Snow mSnow = new Snow();

        JSONObject snow = GetJSONObjectFromJSON(listObject, "snow");
        if (snow!=null){
            String snow3h = GetElementFromJSON(snow, "3h");
            Log.e("listSnow3h", snow3h);
            mSnow.setSnow3h(snow3h);
        }
        return mSnow;
    }

    /**
     * Used for both the current-weather "sys" (type, id, message, country, sunrise, sunset) and
     * the forecast entry "sys" (usually only "pod"), so in either case the fields the response
     * lacks are stored as "".
     */
    private static Sys GetSys(JSONObject jsonObject){
        Sys mSys = new Sys();

        JSONObject sys = GetJSONObjectFromJSON(jsonObject, "sys");
        if (sys!=null){
            String sysType = GetElementFromJSON(sys, "type");
            Log.e("sysType", sysType);
            mSys.setType(sysType);

            String sysId = GetElementFromJSON(sys, "id");
            Log.e("sysId", sysId);
            mSys.setId(sysId);

            String sysMessage = GetElementFromJSON(sys, "message");
            Log.e("sysMessage", sysMessage);
            mSys.setMessage(sysMessage);

            String sysCountry = GetElementFromJSON(sys, "country");
            Log.e("sysCountry", sysCountry);
            mSys.setCountry(sysCountry);

            String sysSunset = GetElementFromJSON(sys, "sunset");
            Log.e("sysSunset", sysSunset);
            mSys.setSunset(sysSunset);

            String sysSunrise = GetElementFromJSON(sys, "sunrise");
            Log.e("sysSunrise", sysSunrise);
            mSys.setSunrise(sysSunrise);

            String pod = GetElementFromJSON(sys, "pod");
            Log.e("sysPod", pod);
            mSys.setPod(pod);
        }

        return mSys;
    }

    /**
     * Builds one List per element of "list" by reusing the same helpers as the current-weather
     * parser on each element. As in GetWeathers, a non-object element ends the loop and the
     * entries parsed before it are returned.
     */
    private static ArrayList<List> GetList(JSONObject jsonObject){
        ArrayList<List> mListArrayList = new ArrayList<>();
        JSONArray listArray = GetJSONArrayFromJSON(jsonObject, "list");
        if (listArray!=null){
            try {
                Log.e("List", "Size: "+listArray.length());
                for (int i =0; i<listArray.length(); i++){
                    List mList = new List();

                    JSONObject listObject = listArray.getJSONObject(i);
                    String listDt = GetElementFromJSON(listObject, "dt");
                    Log.e("listDt", listDt);
                    mList.setDt(listDt);

                    Main mMain = GetMain(listObject);
                    mList.setMain(mMain);

                    ArrayList<Weather> mWeathers = GetWeathers(listObject);
                    mList.setWeathers(mWeathers);

                    Clouds mClouds = GetClouds(listObject);
                    mList.setClouds(mClouds);

                    Wind mWind = GetWind(listObject);
                    mList.setWind(mWind);

                    Rain mRain = GetRain(listObject);
                    mList.setRain(mRain);

                    Snow mSnow = GetSnow(listObject);
                    mList.setSnow(mSnow);

                    Sys mSys = GetSys(listObject);
                    mList.setSys(mSys);

                    String listDt_txt = GetElementFromJSON(listObject, "dt_txt");
                    Log.e("listDt_txt", listDt_txt);
                    // The "dt_txt" key is stored through setDt_text, so the JSON key and the
                    // setter name differ.
                    mList.setDt_text(listDt_txt);

                    mListArrayList.add(mList);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
        return mListArrayList;
    }

    /**
     * Used for both single and forecast UV responses; each of lat, lon, date_iso, date and value
     * that is absent is stored as "", and the method never throws.
     */
    private static Uvi GetUvi(JSONObject jsonObject){
        Uvi mUvi = new Uvi();
        String latitude = GetElementFromJSON(jsonObject, "lat");
        Log.e("UVI", "lat: "+ latitude);
        mUvi.setLatitude(latitude);

        String longitude = GetElementFromJSON(jsonObject, "lon");
        Log.e("UVI", "lon: "+ longitude);
        mUvi.setLongitude(longitude);

        String date_iso = GetElementFromJSON(jsonObject, "date_iso");
        Log.e("UVI", "date_iso: "+ date_iso);
        mUvi.setDate_iso(date_iso);

        String date = GetElementFromJSON(jsonObject, "date");
        Log.e("UVI", "date: "+ date);
        mUvi.setDate(date);

        String value = GetElementFromJSON(jsonObject, "value");
        Log.e("UVI", "value: "+ value);
        mUvi.setValue(value);
        return mUvi;
    }
}
