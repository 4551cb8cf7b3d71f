/*
 * Stores and reads cities with their latest weather in the SQLite city table that DatabaseHelper
 * creates. The constructor opens a writable database at once and keeps it in mDatabase. Every
 * other method uses that shared handle, so they can be called right away, and CloseDatabase has to
 * come last. Each row maps column by column to a MyCity, with every value held as text.
 * GetAllCities feeds both callers that list cities and the duplicate-name check in
 * InsertCityToDatabase. All queries and writes name columns through the constants below, which
 * must match the names DatabaseHelper uses to build the table.
 */
package com.pelmenia.openweathermap.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class CitiesDB {

    // Column names for City Table
    private static final String ROW_CITY_ID = "cityID";
    /**
     * These names must stay identical to the ones in DatabaseHelper; that class creates the
     * columns, and this one only refers to them by name, so a mismatch makes inserts, updates and
     * getColumnIndex lookups fail.
     */
    private static final String ROW_CITY_NAME = "cityName";
    private static final String ROW_CITY_LATITUDE = "cityLatitude";
    private static final String ROW_CITY_LONGITUDE = "cityLongitude";
    private static final String ROW_WEATHER_TEMPERATURE = "weatherTemperature";
    private static final String ROW_WEATHER_TEMPERATURE_DESCRIPTION = "weatherTemperatureDescription";
    private static final String ROW_WEATHER_IMAGE = "weatherImage";
    private static final String ROW_WEATHER_SUNRISE = "weatherSunrise";
    private static final String ROW_WEATHER_SUNSET = "weatherSunset";
    private static final String ROW_WEATHER_HUMIDITY = "weatherHumidity";
    private static final String ROW_WEATHER_PRESSURE = "weatherPressure";
    private static final String ROW_WEATHER_UVINDEX = "weatherUvIndex";
    private static final String ROW_WEATHER_WIND_SPEED = "weatherWindSpeed";
    private static final String ROW_WEATHER_WIND_DEG = "weatherWindDeg";
    // the city table
    private static final String TABLE_CITY = "city";
    private static final String DATABASE_NAME = "alarms.db";
    /**
     * Opened once in the constructor and shared by all queries and writes; every method assumes it
     * is still open.
     */
    private SQLiteDatabase mDatabase;
    private DatabaseHelper mDatabaseHelper;

    public CitiesDB(Context currentContext){
        mDatabaseHelper = new DatabaseHelper(currentContext);
        OpenDatabase();
    }

    /**
     * On the first run getWritableDatabase triggers DatabaseHelper.onCreate, which builds the city
     * table; if the file cannot be opened, the exception escapes from the constructor.
     */
    private void OpenDatabase() throws SQLException {
        mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    public void CloseDatabase(){
        mDatabase.close();
    }

    /**
     * Returns the new SQLite row ID, or -1 in two cases. One is when a city with the same name,
     * ignoring case, is already stored. The other is when the insert itself fails, for example
     * because a null field breaks one of the not-null columns. The name check loads every row
     * through GetAllCities, so its cost grows with the table. Names such as "Paris" and "paris"
     * count as duplicates even when their IDs differ.
     */
    public long InsertCityToDatabase(MyCity city){
        // check for not insert city with same name
        boolean cityAlreadyInsered = false;
        ArrayList<MyCity> cities = GetAllCities();
        for (MyCity singleCity : cities){
            if(city.getCityName().equalsIgnoreCase(singleCity.getCityName())){
                cityAlreadyInsered = true;
                break;
            }
        }

        long id = -1;
        if(!cityAlreadyInsered){
            ContentValues values = new ContentValues();
            values.put(ROW_CITY_ID, city.getCityID());
            values.put(ROW_CITY_NAME, city.getCityName());
            values.put(ROW_CITY_LATITUDE, city.getLatitude());
            values.put(ROW_CITY_LONGITUDE, city.getLongitude());
            values.put(ROW_WEATHER_TEMPERATURE, city.getTemperature());
            values.put(ROW_WEATHER_TEMPERATURE_DESCRIPTION, city.getDescription());
            values.put(ROW_WEATHER_IMAGE, city.getImage());
            values.put(ROW_WEATHER_SUNRISE, city.getSunrise());
            values.put(ROW_WEATHER_SUNSET, city.getSunset());
            values.put(ROW_WEATHER_UVINDEX, city.getUvIndex());
            values.put(ROW_WEATHER_HUMIDITY, city.getHumidity());
            values.put(ROW_WEATHER_PRESSURE, city.getPressure());
            values.put(ROW_WEATHER_WIND_SPEED, city.getWindSpeed());
            values.put(ROW_WEATHER_WIND_DEG, city.getWindDeg());

            id = mDatabase.insert(TABLE_CITY, null, values);

            Log.e("ALARM_DB", "ID: " + id);
        }

        return id;
    }

    /**
     * Removes every row whose cityID equals the given string. The table has no unique key, so this
     * can delete more than one row, and an unknown ID deletes nothing.
     */
    public void DeleteCity(final String cityID){
        mDatabase.delete(TABLE_CITY, ROW_CITY_ID + " =?", new String[] {String.valueOf(cityID)});
    }

    /**
     * Looks a city up by cityID and builds it from the first matching row only, even if several
     * rows share that ID.
     */
    public MyCity GetSingleCity(String cityID){
        Cursor cursor = mDatabase.query(TABLE_CITY, null, ROW_CITY_ID + " =?", new String[] {cityID}, null, null, null);
        MyCity city = null;
        // On no match null is returned; the cursor is closed either way.
        if (cursor != null && cursor.moveToFirst()){
            String cID = cursor.getString(cursor.getColumnIndex(ROW_CITY_ID));
            String cName = cursor.getString(cursor.getColumnIndex(ROW_CITY_NAME));
            String cLat = cursor.getString(cursor.getColumnIndex(ROW_CITY_LATITUDE));
            String cLon = cursor.getString(cursor.getColumnIndex(ROW_CITY_LONGITUDE));
            String cTemp = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_TEMPERATURE));
            String cTempDesc = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_TEMPERATURE_DESCRIPTION));
            String cImage = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_IMAGE));
            String cSunrise = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_SUNRISE));
            String cSunset = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_SUNSET));
            String cUv = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_UVINDEX));
            String cHumidity = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_HUMIDITY));
            String cPressure = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_PRESSURE));
            String cWindSpeed = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_WIND_SPEED));
            String cWindDeg = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_WIND_DEG));

            // The arguments follow the MyCity constructor's order, where humidity comes before
            // pressure and uvIndex, not the order the columns were read in.
            city = new MyCity(cID, cName, cLat, cLon, cTemp, cTempDesc, cImage, cSunrise, cSunset, cHumidity, cPressure, cUv, cWindSpeed,cWindDeg );
        }
        if (cursor != null)
            cursor.close();
        return city;
    }

    /**
     * Rewrites every column, the ID included, of each row whose cityID matches myCity's. With no
     * match nothing is written and no row is added.
     */
    public void UpdateCity(MyCity myCity)
    {
        ContentValues values = new ContentValues();
        values.put(ROW_CITY_ID, myCity.getCityID());
        values.put(ROW_CITY_NAME, myCity.getCityName());
        values.put(ROW_CITY_LATITUDE, myCity.getLatitude());
        values.put(ROW_CITY_LONGITUDE, myCity.getLongitude());
        values.put(ROW_WEATHER_TEMPERATURE, myCity.getTemperature());
        values.put(ROW_WEATHER_TEMPERATURE_DESCRIPTION, myCity.getDescription());
        values.put(ROW_WEATHER_IMAGE, myCity.getImage());
        values.put(ROW_WEATHER_SUNRISE, myCity.getSunrise());
        values.put(ROW_WEATHER_SUNSET, myCity.getSunset());
        values.put(ROW_WEATHER_UVINDEX, myCity.getUvIndex());
        values.put(ROW_WEATHER_HUMIDITY, myCity.getHumidity());
        values.put(ROW_WEATHER_PRESSURE, myCity.getPressure());
        values.put(ROW_WEATHER_WIND_SPEED, myCity.getWindSpeed());
        values.put(ROW_WEATHER_WIND_DEG, myCity.getWindDeg());

        mDatabase.update(TABLE_CITY, values, ROW_CITY_ID + " =?", new String[] {String.valueOf(myCity.getCityID())});
    }

    /**
     * Writes the same columns as UpdateCity but picks rows by exact text equality of latitude and
     * longitude. The coordinates must therefore be in the same string form as when stored: "51.5"
     * does not match "51.50". The number of changed rows is only logged, not returned.
     */
    public void UpdateCityLatLon(MyCity myCity)
    {
        ContentValues values = new ContentValues();
        values.put(ROW_CITY_ID, myCity.getCityID());
        values.put(ROW_CITY_NAME, myCity.getCityName());
        values.put(ROW_CITY_LATITUDE, myCity.getLatitude());
        values.put(ROW_CITY_LONGITUDE, myCity.getLongitude());
        values.put(ROW_WEATHER_TEMPERATURE, myCity.getTemperature());
        values.put(ROW_WEATHER_TEMPERATURE_DESCRIPTION, myCity.getDescription());
        values.put(ROW_WEATHER_IMAGE, myCity.getImage());
        values.put(ROW_WEATHER_SUNRISE, myCity.getSunrise());
        values.put(ROW_WEATHER_SUNSET, myCity.getSunset());
        values.put(ROW_WEATHER_UVINDEX, myCity.getUvIndex());
        values.put(ROW_WEATHER_HUMIDITY, myCity.getHumidity());
        values.put(ROW_WEATHER_PRESSURE, myCity.getPressure());
        values.put(ROW_WEATHER_WIND_SPEED, myCity.getWindSpeed());
        values.put(ROW_WEATHER_WIND_DEG, myCity.getWindDeg());

        long rowsUpdate = mDatabase.update(TABLE_CITY, values, ROW_CITY_LATITUDE + " =? AND " + ROW_CITY_LONGITUDE + " =?", new String[] {myCity.getLatitude(), myCity.getLongitude()});
        Log.e("WIDGET", "UPDATE: " + rowsUpdate);
    }

    /**
     * Reads every row into a new list in the order the query returns them. An empty table gives an
     * empty list, never null.
     */
    public ArrayList<MyCity> GetAllCities(){
        ArrayList<MyCity> currentCities = new ArrayList<>();
        Cursor cursor = mDatabase.query(TABLE_CITY, null, null, null, null, null, null);
        // moveToFirst is false for an empty result, so the loop is skipped and the list stays
        // empty.
        if (cursor != null && cursor.moveToFirst()){
            while (!cursor.isAfterLast()) {
                String cID = cursor.getString(cursor.getColumnIndex(ROW_CITY_ID));
                String cName = cursor.getString(cursor.getColumnIndex(ROW_CITY_NAME));
                String cLat = cursor.getString(cursor.getColumnIndex(ROW_CITY_LATITUDE));
                String cLon = cursor.getString(cursor.getColumnIndex(ROW_CITY_LONGITUDE));
                String cTemp = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_TEMPERATURE));
                String cTempDesc = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_TEMPERATURE_DESCRIPTION));
                String cImage = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_IMAGE));
                String cSunrise = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_SUNRISE));
                String cSunset = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_SUNSET));
                String cUv = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_UVINDEX));
                String cHumidity = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_HUMIDITY));
                String cPressure = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_PRESSURE));
                String cWindSpeed = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_WIND_SPEED));
                String cWindDeg = cursor.getString(cursor.getColumnIndex(ROW_WEATHER_WIND_DEG));

                MyCity city = null;
                // A row whose MyCity construction throws is logged and left out, so the list can
                // be shorter than the table.
                try {
                    city = new MyCity(cID, cName, cLat, cLon, cTemp, cTempDesc, cImage, cSunrise, cSunset, cHumidity, cPressure, cUv, cWindSpeed,cWindDeg );
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                if(city != null)
                    currentCities.add(city);
                // Advancing here is what lets isAfterLast become true after the last row; without
                // it the loop would keep reading the same row.
                cursor.moveToNext();
            }
        }
        // Closing releases the cursor's resources once all rows have been copied into MyCity
        // objects.
        if (cursor != null)
            cursor.close();

        return currentCities;
    }
}
