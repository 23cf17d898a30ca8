/*
 * Stores LocationItem entries in SQLite. onCreate makes the table the first time the database is
 * opened, insert writes a row built by toContentValues, and load reads one back by id. Each method
 * opens the database through the helper's getWritableDatabase or getReadableDatabase, so callers
 * need no setup.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.LocationItem;

/**
 * The user's saved locations, table savedlocations of savedlocations.db.
 */
public class SavedLocationsDatabaseHelper extends SQLiteOpenHelper {

    public SavedLocationsDatabaseHelper(Context context) {
        super(context, "savedlocations.db", null, DatabaseConstants.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE savedlocations (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, country TEXT,"
                + " admindiv TEXT, lat REAL, lon REAL, timezone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves the location as a new row and gives it the row's id. */
    public void insert(LocationItem location) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, which then becomes the
        // location's id; the long is cut to int.
        location.id = (int) getWritableDatabase().insert("savedlocations", null, toContentValues(location));
    }

    /** The saved location with this id, or null when there is none. */
    public LocationItem load(int id) {
        LocationItem location = null;
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name, country, admindiv, lat, lon, timezone FROM savedlocations WHERE id = ?",
                new String[] {Integer.toString(id)});
        // Column indexes follow the order of the SELECT list, so changing one means changing the
        // other.
        if (cursor.moveToFirst()) {
            location = new LocationItem();
            location.id = id;
            location.name = cursor.getString(0);
            location.country = cursor.getString(1);
            location.adminDiv = cursor.getString(2);
            location.latitude = cursor.getDouble(3);
            location.longitude = cursor.getDouble(4);
            location.timeZoneId = cursor.getString(5);
        }
        // Closed whether or not a row matched.
        cursor.close();
        return location;
    }

    public static ContentValues toContentValues(LocationItem location) {
        // No id key is put, so AUTOINCREMENT picks it; accuracy is not stored.
        ContentValues row = new ContentValues();
        row.put("name", location.name);
        row.put("country", location.country);
        row.put("admindiv", location.adminDiv);
        row.put("lat", location.latitude);
        row.put("lon", location.longitude);
        row.put("timezone", location.timeZoneId);
        return row;
    }
}
