/*
 * Lets the user choose the active location: a top list of fixed actions and, below it, the rows of
 * the savedlocations table. Picking an entry stores its id with AppUtils.setSavedLocationId and
 * closes the screen. The current-location action first makes sure fine-location permission is
 * granted, using request code 55, and then stores defaultPosition. The saved list is reloaded in
 * every onResume, so rows added by the search or new-location screens show up when the user
 * returns. A long press on a saved row opens a context menu handled by LocationItemClickListener.
 */
package com.teltero.evdavio.locationsetting;

import location.ui.LocationItemClickListener;
import location.ui.LocationListAdapter;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BaseActivity;

import com.teltero.evdavio.R;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.location.setup.ActionClickListener;

import java.util.ArrayList;

import dialogs.LocationDialogs;

import model.LocationItem;

import app.evdavio.util.AppUtils;

import state.AppState;

public class LocationActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * The id stored as the chosen location when the user picks the current-location action.
     */
    public static final int defaultPosition = 0;

    /**
     * Rebuilt by reloadSavedLocations in the same order as the saved list, so a list position
     * indexes it directly.
     */
    public ArrayList savedLocations;

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.settings_location);

        ListView list = findViewById(R.id.list_location_actions);

        Drawable divider = new ColorDrawable(getResources().getColor(R.color.divider));
        list.setDivider(divider);
        list.setDividerHeight(2);
        list.setOnItemClickListener(this);

        // This adapter gets mode 0 and resources as its data; the saved list uses mode 1 with a
        // list of LocationItem.
        LocationListAdapter adapter = new LocationListAdapter(0);
        adapter.inflater = LayoutInflater.from(this);
        adapter.data = getResources();
        // Both adapters are given the currently stored location id.
        adapter.selectedIndex = AppUtils.getSavedLocationId(this);

        list.setAdapter(adapter);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // One listener serves both lists, and the list's view id decides which branch runs.
        switch (adapter.getId()) {
            case R.id.list_location_actions:
                // Position 0 is the current location, 1 opens city search and 2 opens the
                // new-location form. Any other position does nothing.
                switch (position) {
                    case 0:
                        // Without permission, a request is made, and the flow continues in
                        // onRequestPermissionsResult under code 55. With permission, the default
                        // id is stored and the screen closes at once.
                        if (!LocationDialogs.hasLocationPermission(this)) {
                            ActivityCompat.requestPermissions(this, new String[]{ "android.permission.ACCESS_FINE_LOCATION" }, 55);
                        } else {
                            AppUtils.setSavedLocationId(LocationActivity.this, LocationActivity.defaultPosition);
                            LocationActivity.this.finish();
                        }
                        break;

                    case 1:
                        startActivity(new Intent(this, LocationSearchActivity.class));
                        break;

                    case 2:
                        startActivity(new Intent(this, LocationNewActivity.class));
                        break;
                }

                break;

            case R.id.list_location_saved:
                // Relies on savedLocations having been reloaded in onResume, so the position
                // matches the rows shown.
                LocationItem location = (LocationItem) savedLocations.get(position);

                AppUtils.setSavedLocationId(LocationActivity.this, location.id);
                LocationActivity.this.finish();

                break;
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        // Only the saved list registers this listener (in reloadSavedLocations), so the position
        // always indexes savedLocations.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertdialog);

        String title = ((LocationItem) savedLocations.get(position)).displayName();
        builder.setTitle(title);
        LocationItemClickListener listener = new LocationItemClickListener(this, position, 0);
        builder.setItems(R.array.context_menu_items_saved_location, listener);
        builder.setCancelable(true);

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();

        // Returning true consumes the long press, so no onItemClick follows it.
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 55, sent by both permission requests here, is handled.
        switch (requestCode) {
            case 55:
                if (!LocationDialogs.hasLocationPermission(this)) {
                    // Without a rationale to show, point the user to the app settings instead
                    if (Build.VERSION.SDK_INT < 33 &&
                        TextUtils.equals("android.permission.POST_NOTIFICATIONS", "android.permission.ACCESS_FINE_LOCATION")) {

                    } else if (shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                        // When a rationale can still be shown, nothing more happens; a later tap
                        // on the action asks for the permission again.
                        return;
                    }

                    // Cancel just closes the dialog, and the Settings button is handled by
                    // ActionClickListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage("Location permission is required to use the current location");

                    builder.setNegativeButton("Cancel", null);
                    ActionClickListener listener = new ActionClickListener(3, this);
                    builder.setPositiveButton("Settings", listener);

                    builder.show();
                } else {
                    // Once permission is granted, this ends the same way as a direct tap on
                    // position 0: it stores defaultPosition and closes.
                    if (!LocationDialogs.hasLocationPermission(this)) {
                        ActivityCompat.requestPermissions(this, new String[]{ "android.permission.ACCESS_FINE_LOCATION" }, 55);
                    } else {
                        AppUtils.setSavedLocationId(LocationActivity.this, LocationActivity.defaultPosition);
                        LocationActivity.this.finish();
                    }
                }
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Child screens insert rows and then finish, which resumes this activity, so reloading
        // here shows their entries.
        reloadSavedLocations();
    }

    /**
     * Queries every saved row, maps columns 0–6 onto a LocationItem in the SELECT's order, and
     * installs a new adapter each time. Listeners are attached on every call.
     */
    public final void reloadSavedLocations() {
        ListView list = findViewById(R.id.list_location_saved);

        Drawable divider = new ColorDrawable(getResources().getColor(R.color.divider));
        list.setDivider(divider);
        list.setDividerHeight(2);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);

        SQLiteOpenHelper helper = AppState.getInstance().savedLocationsHelper();

        ArrayList results = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows come back with the highest id first, and list position i is cursor row i.
            cursor = helper.getReadableDatabase()
                    .rawQuery("SELECT id, name, country, admindiv, lat, lon, timezone FROM savedlocations order by id desc;",
                    null);
            // An empty table leaves results empty, so the saved list shows no rows.
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    LocationItem item = new LocationItem();
                    cursor.moveToPosition(i);
                    item.id = cursor.getInt(0);
                    item.name = cursor.getString(1);
                    item.country = cursor.getString(2);
                    item.adminDiv = cursor.getString(3);
                    item.latitude = cursor.getDouble(4);
                    item.longitude = cursor.getDouble(5);
                    item.timeZoneId = cursor.getString(6);
                    results.add(item);
                }
            }
        } finally {
            // The finally block closes the cursor even if reading a column throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        savedLocations = results;

        LocationListAdapter adapter = new LocationListAdapter(1);
        adapter.inflater = LayoutInflater.from(this);
        adapter.data = savedLocations;
        adapter.selectedIndex = AppUtils.getSavedLocationId(this);

        list.setAdapter(adapter);
    }
}
