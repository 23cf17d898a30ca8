package state;

import android.app.ProgressDialog;

import java.util.Date;

import data.SavedLocationsDatabaseHelper;
import model.LocationItem;
import sensors.AppContext;

/**
 * What the screens share while the app runs: the location and the date the compass screen shows,
 * and the saved-locations database.
 */
public final class AppState {
    private static final AppState INSTANCE = new AppState();

    public LocationItem location;
    public Date selectedDate;
    public ProgressDialog progressDialog;
    private SavedLocationsDatabaseHelper savedLocations;
    private CityDatabaseHelper cities;

    public static AppState getInstance() {
        return INSTANCE;
    }

    /** The date the compass screen shows, or now when it has shown none. */
    public Date getSelectedDate() {
        return selectedDate != null ? selectedDate : new Date();
    }

    public synchronized SavedLocationsDatabaseHelper savedLocationsHelper() {
        if (savedLocations == null) {
            savedLocations = new SavedLocationsDatabaseHelper(AppContext.instance.applicationContext);
        }
        return savedLocations;
    }

    /** The bundled city database (cities, countries, zones). */
    public synchronized CityDatabaseHelper cityDatabase() {
        if (cities == null) {
            cities = new CityDatabaseHelper(AppContext.instance.applicationContext);
        }
        return cities;
    }
}
