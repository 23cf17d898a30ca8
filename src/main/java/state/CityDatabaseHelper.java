/*
 * Opens locations.db at version 1 and reads pages of cities from it, each joined to the name of
 * its country. onCreate and onUpgrade are empty, so the tables have to be in the file already when
 * it is first opened. Callers page through the cities by id range with loadCities.
 */
package state;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.CityEntry;

/**
 * The bundled city database, copied from assets/database/locations.db: tables cities, countries
 * and zones, cities numbered in name order.
 */
public class CityDatabaseHelper extends SQLiteOpenHelper {

    public CityDatabaseHelper(Context context) {
        // Because the version is 1 and onUpgrade does nothing, a changed schema would only be
        // picked up by replacing the file itself.
        super(context, "locations.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The cities whose id is at least from and below to, in id order. */
    public ArrayList<CityEntry> loadCities(int from, int to) {
        ArrayList<CityEntry> cities = new ArrayList<>();
        // The left join keeps cities that have no matching country, and their country comes back
        // null. The bounds are bound as strings and cast to INTEGER so that the comparison is
        // numeric: from=100 and to=150 give ids 100 to 149, and from >= to gives an empty list.
        // Try-with-resources closes the cursor even when reading fails.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT cities._id, cities.name, cities.divisionname, countries.name"
                + " FROM cities left join countries on (cities.country_id = countries._id)"
                + " WHERE cities._id >= CAST(? AS INTEGER) AND cities._id < CAST(? AS INTEGER) ORDER BY cities._id",
                new String[]{Integer.toString(from), Integer.toString(to)})) {
            while (cursor.moveToNext()) {
                CityEntry city = new CityEntry();
                city.id = cursor.getInt(0);
                city.name = cursor.getString(1);
                // The city field repeats the name.
                city.city = city.name;
                city.region = cursor.getString(2);
                city.country = cursor.getString(3);
                cities.add(city);
            }
        }
        return cities;
    }
}
