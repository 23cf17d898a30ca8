/*
 * Prepares location data in the background. It checks whether the saved-locations table already
 * has a row and copies the bundled locations database out of the app assets when no file exists
 * yet. It then records the database version in shared preferences and seeds a default set of saved
 * locations into an empty table. The caller must set context and owner before executing; helper is
 * filled in from AppState during the run. The Boolean result is false only when the asset copy
 * fails, and onPostExecute hands it to the owning activity.
 */
package app.location.setup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.teltero.evdavio.compass.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import data.DatabaseConstants;
import data.SavedLocationsDatabaseHelper;
import state.AppState;
import tasks.ShowErrorTask;

public final class SavedLocationsInitTask extends AsyncTask<Void, Void, Boolean> {
  public MainActivity context;
  public SavedLocationsDatabaseHelper helper;
  public MainActivity owner;
  public static final int NO_ERROR = 0;

  @Override
  public Boolean doInBackground(Void[] nothing) {
    InputStream inputStream = null;
    FileOutputStream outputStream = null;
    int existing;
    MainActivity context = this.context;
    AppState state = AppState.getInstance();
    SavedLocationsDatabaseHelper db = state.savedLocationsHelper();
    helper = db;
    SQLiteDatabase readable = db.getReadableDatabase();
    // The limit "1" fetches at most one row, which is enough to tell whether the table is empty.
    // existing becomes 1 when a row was found and 0 otherwise.
    Cursor existingRecs = readable.query("savedlocations", null, null, null, null, null, null, "1");
    if (existingRecs == null || !existingRecs.moveToFirst()) {
      existing = 0;
    } else {
      while (true) {
        existing = 1;
        break;
      }
    }
    if (existingRecs != null) {
      existingRecs.close();
    }
    int dbVersion = DatabaseConstants.DB_VERSION;
    File target = context.getDatabasePath("locations.db");
    // Copy the bundled locations database on first run
    if (!target.exists()) {
      try {
        outputStream = new FileOutputStream(target);
        inputStream = context.getAssets().open("database/locations.db");
        // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte asset is
        // written as 1024, 1024 and then 452 bytes.
        byte[] buffer = new byte[1024];
        while (true) {
          int read = inputStream.read(buffer);
          if (read == -1) {
            break;
          }
          outputStream.write(buffer, 0, read);
        }
      } catch (Exception e) {
        // On failure the error is shown on the UI thread and the partial file is deleted, so the
        // next run repeats the copy instead of finding a truncated file.
        context.runOnUiThread(new ShowErrorTask(this, e, 2, false));
        target.delete();
        return Boolean.FALSE;
      } finally {
        try {
          outputStream.close();
        } catch (Exception ignored) {
        }
        try {
          inputStream.close();
        } catch (Exception ignored) {
        }
      }
    }
    // This step is reached only when the file already existed or the copy succeeded, so the
    // version is not recorded after a failed copy.
    context.getSharedPreferences("EvdaVioPrefs", Context.MODE_PRIVATE).edit()
        .putInt("db_init_version", DatabaseConstants.DB_VERSION).commit();
    // Seed default locations when no saved location exists yet
    if (existing == 0 && !isCancelled()) {
      SQLiteDatabase writable = helper.getWritableDatabase();
      // All eleven inserts share one transaction. setTransactionSuccessful is called only after
      // the last insert, so an exception rolls every insert back, and the task still returns true.
      writable.beginTransaction();
      try {
        insertLocation(writable, -90.0, 0.0, "South Pole", "", "", "GMT");
        insertLocation(writable, 90.0, 0.0, "North Pole", "", "", "GMT");
        insertLocation(writable, 1.2896699905395508, 103.85006713867188, "Singapore", "", "Singapore", "Asia/Singapore");
        insertLocation(writable, -34.61315155029297, -58.37723159790039, "Buenos Aires", "Buenos Aires", "Argentina", "America/Argentina/Buenos_Aires");
        insertLocation(writable, 35.6148796081543, 139.581298828125, "Tokyo", "T\u014dky\u014d", "Japan", "Asia/Tokyo");
        insertLocation(writable, -33.86785125732422, 151.2073211669922, "Sydney", "New South Wales", "Australia", "Australia/Sydney");
        insertLocation(writable, 52.52436828613281, 13.410530090332031, "Berlin", "Berlin", "Germany", "Europe/Berlin");
        insertLocation(writable, 59.9127311706543, 10.746089935302734, "Oslo", "Oslo", "Norway", "Europe/Oslo");
        insertLocation(writable, 51.50852966308594, -0.12574000656604767, "London", "England", "United Kingdom", "Europe/London");
        insertLocation(writable, 34.05223083496094, -118.24368286132812, "Los Angeles", "California", "United States", "America/Los_Angeles");
        insertLocation(writable, 40.714271545410156, -74.00596618652344, "New York", "New York", "United States", "America/New_York");
        Log.i("EVDAVIO", "Saved locations initialisation completed");
        writable.setTransactionSuccessful();
      } catch (Exception e) {
      } finally {
        writable.endTransaction();
      }
    }
    return Boolean.TRUE;
  }

  @Override
  public void onPostExecute(Boolean isCalibrated) {
    // Clears the owner's reference to this task and passes the copy result on to the owner.
    owner.dbInitTask = null;
    owner.isCalibrated = isCalibrated;
  }

  
  /**
   * Inserts one row into savedlocations; stateProvince goes to the admindiv column, and empty
   * strings are stored as given.
   */
  public static void insertLocation(SQLiteDatabase writable, 
      double latitude, 
      double longitude,
      String name, 
      String stateProvince,
      String country,
      String timeZoneId) {
    ContentValues row = new ContentValues();
    row.put("name", name);
    row.put("country", country);
    row.put("admindiv", stateProvince);
    row.put("lat", latitude);
    row.put("lon", longitude);
    row.put("timezone", timeZoneId);
    writable.insert("savedlocations", null, row);
  }
}
