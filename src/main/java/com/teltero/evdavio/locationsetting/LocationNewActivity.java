/*
 * A form that creates a new saved location or edits an existing one. The location comes from the
 * saved bundle, or else from the "saved_location_item" extra; an id above 0 means edit mode. For a
 * new entry with permission granted, LocationHelper requests a fix, onLocationResult fills the
 * empty coordinate fields, and the time zone starts as the device default. The time zone picker
 * returns through onActivityResult with code 111. Saving reads the form into location, rejects
 * incomplete data, inserts or updates the row, returns the item as the result and stores its id as
 * the chosen location.
 */
package com.teltero.evdavio.locationsetting;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import astro.CoordinateParser;

import base.BaseActivity;

import com.teltero.evdavio.R;

import app.location.LocationHelper;

import java.util.TimeZone;

import locating.LocationCallback;
import dialogs.LocationDialogs;

import model.LocationItem;

import app.evdavio.util.AppUtils;

import state.AppState;
import data.SavedLocationsDatabaseHelper;

public class LocationNewActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, LocationCallback {
    public EditText nameEdit;
    public EditText adminDivEdit;
    public EditText countryEdit;
    public EditText latitudeEdit;
    public EditText longitudeEdit;
    public TextView timeZoneText;

    /**
     * Null until it is loaded from state or the intent, or until readFormIntoLocation creates it.
     */
    public LocationItem location = null;

    @Override
    public final void onLocationResult(Location location) {
        // Only empty fields are filled, so a fix that arrives late never overwrites coordinates
        // the user has typed.
        if (location != null) {
            if (latitudeEdit.getText().length() == 0) {
                // Double.toString gives text such as "48.5", which readFormIntoLocation parses
                // back.
                latitudeEdit.setText(Double.toString(location.getLatitude()));
            }

            if (longitudeEdit.getText().length() == 0) {
                longitudeEdit.setText(Double.toString(location.getLongitude()));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Matches the request code in onClick. A cancelled pick leaves the previous time zone
            // text unchanged.
            case 111: {
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen zone id in the "zone" extra.
                    String timeZone = data.getStringExtra("zone");

                    timeZoneText.setTextColor(Color.BLACK);
                    timeZoneText.setText(timeZone);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lyt_timezone:
                startActivityForResult(new Intent(this, LocationTimeZoneActivity.class), 111);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.location_new);

        // The saved bundle is checked first, so after recreation the edited copy wins over the
        // original in the intent.
        if (icicle != null) {
            location = (LocationItem) icicle.getSerializable("location_item");
        }
        if ((location == null) && getIntent().hasExtra("saved_location_item")) {
            location = (LocationItem) getIntent().getSerializableExtra("saved_location_item");
        }

        setTitle(((location != null) && (location.id > 0)) ? R.string.location_title_edit
                                                           : R.string.location_title_new);

        // The result stays cancelled unless a successful save replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        findViewById(R.id.lyt_timezone).setOnClickListener(this);

        nameEdit = findViewById(R.id.edt_name);
        adminDivEdit = findViewById(R.id.edt_adminDiv);
        countryEdit = findViewById(R.id.edt_country);
        latitudeEdit = findViewById(R.id.edt_latitude);
        longitudeEdit = findViewById(R.id.edt_longitude);
        timeZoneText = findViewById(R.id.txt_timezone);

        if (location != null) {
            nameEdit.setText(location.name);
            adminDivEdit.setText(location.adminDiv);
            countryEdit.setText(location.country);
            latitudeEdit.setText(Double.toString(location.latitude));
            longitudeEdit.setText(Double.toString(location.longitude));
            timeZoneText.setText(location.timeZoneId);
        } else {
            // Without permission no fix is requested and the device time zone is not filled in, so
            // the user has to enter both.
            if (!LocationDialogs.hasLocationPermission(this)) {
                return;
            }

            new LocationHelper().requestLocation(this, this);
            timeZoneText.setText(TimeZone.getDefault().getID());
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save: {
                // Always leaves location non-null, so the checks below cannot hit a null item.
                readFormIntoLocation();

                // An empty name or time zone, or either coordinate equal to 0.0, is rejected. A
                // coordinate that failed to parse stays 0.0 and is rejected here as well, as is an
                // entered 0.
                if ((location.name.length() == 0) || (location.timeZoneId.length() == 0) ||
                        (location.latitude == 0.0) || (location.longitude == 0.0)) {
                    Toast.makeText(this, "Incomplete data", Toast.LENGTH_LONG).show();
                    return true;
                }

                // An id of 0 or less means the item was never stored, so it is inserted. Otherwise
                // the row with that id is updated and the number of updated rows is logged.
                if (location.id <= 0) {
                    AppState.getInstance().savedLocationsHelper().insert(location);
                } else {
                    SQLiteOpenHelper helper = AppState.getInstance().savedLocationsHelper();
                    String[] whereArgs = new String[1];
                    ContentValues values = SavedLocationsDatabaseHelper.toContentValues(location);
                    SQLiteDatabase db = helper.getWritableDatabase();
                    whereArgs[0] = Integer.toString(location.id);
                    Log.i("Val", "row " + db.update("savedlocations", values, "id=?", whereArgs));
                }

                // Returns the saved item to the caller and records its id as the chosen location
                // before closing.
                setResult(RESULT_OK, new Intent().putExtra("saved_location_item", location));
                AppUtils.setSavedLocationId(this, location.id);
                LocationNewActivity.this.finish();

                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The form is copied into an existing location first, so unsaved edits survive
        // recreation. A new entry keeps its text in the views' own state and asks for GPS again.
        if (location != null) {
            readFormIntoLocation();
        }
        outState.putSerializable("location_item", location);
    }

    /**
     * Trims every field and parses the latitude (true) and longitude (false) with
     * CoordinateParser. The first failure shows a toast and leaves the remaining values at 0.0; if
     * only the longitude fails, the latitude keeps its parsed value. Every field except id is
     * overwritten.
     */
    public final void readFormIntoLocation() {
        String name = nameEdit.getText().toString().trim();
        String adminDiv = adminDivEdit.getText().toString().trim();
        String country = countryEdit.getText().toString().trim();

        String latitude = latitudeEdit.getText().toString().trim();
        String longitude = longitudeEdit.getText().toString().trim();

        double latitudeVal = 0.0;
        double longitudeVal = 0.0;

        String timezone = timeZoneText.getText().toString().trim();

        try {
            latitudeVal = CoordinateParser.parseCoordinate(latitude, true);
            longitudeVal = CoordinateParser.parseCoordinate(longitude, false);
        } catch (Exception e) {
            Toast.makeText(this, "Location input error", Toast.LENGTH_LONG).show();
        }

        if (location == null) { location = new LocationItem(); }

        location.country = country;
        location.name = name;
        location.adminDiv = adminDiv;
        location.latitude = latitudeVal;
        location.longitude = longitudeVal;
        location.timeZoneId = timezone;
    }
}
