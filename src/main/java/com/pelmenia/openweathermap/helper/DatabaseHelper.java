/*
 * Creates and versions the SQLite file that CitiesDB reads and writes. Android's SQLiteOpenHelper
 * calls onCreate with the table statement the first time the file is opened, and calls onUpgrade
 * when DATABASE_VERSION is raised above the version stored in the file. The one-argument
 * constructor fixes the file name and version. The other two pass their arguments straight to the
 * superclass.
 */
package com.pelmenia.openweathermap.helper;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database version (always increase version number when a change is made in database structure)
    private static final int DATABASE_VERSION = 1;

    // Name of database
    private static final String DATABASE_NAME = "alarms.db";

    // Column names for City Table
    private static final String TABLE_CITY = "city";
    /**
     * Each value is duplicated in CitiesDB, so renaming one here without renaming it there breaks
     * that class's queries and writes.
     */
    private static final String ROW_CITY_ID = "cityID";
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

    // SQL Statement to create the city table
    private static final String TABLE_CREATE =
            "create table " + TABLE_CITY + "( "
                    + ROW_CITY_ID + "  text not null, "
                    + ROW_CITY_NAME + "  text not null, "
                    + ROW_CITY_LATITUDE + "  text not null, "
                    + ROW_CITY_LONGITUDE + "  text not null, "
                    + ROW_WEATHER_TEMPERATURE + "  text not null, "
                    + ROW_WEATHER_TEMPERATURE_DESCRIPTION + "  text not null, "
                    + ROW_WEATHER_IMAGE + "  text not null, "
                    + ROW_WEATHER_SUNRISE + "  text not null, "
                    + ROW_WEATHER_SUNSET + "  text not null, "
                    + ROW_WEATHER_UVINDEX + "  text not null, "
                    + ROW_WEATHER_PRESSURE + "  text not null, "
                    + ROW_WEATHER_HUMIDITY + "  text not null, "
                    + ROW_WEATHER_WIND_SPEED + "  text not null, "
                    + ROW_WEATHER_WIND_DEG + "  text not null);";

    /**
     * Allows a custom file name, version and error handler. The table is still built by onCreate
     * with the same statement.
     */
    public DatabaseHelper(Context context,
                          String name,
                          SQLiteDatabase.CursorFactory factory,
                          int version,
                          DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public DatabaseHelper(Context context,
                          String name,
                          SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses the fixed file name and version 1; this is the constructor CitiesDB calls.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Create database
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist, so a changed TABLE_CREATE reaches
        // existing installs only through onUpgrade. Every column is text not null with no primary
        // key, so IDs and coordinates are compared as strings, and a null value makes an insert
        // fail.
        db.execSQL(TABLE_CREATE);
    }

    // Called whenever the database version is increased; no migration is done
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
