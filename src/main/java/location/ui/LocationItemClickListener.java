/*
 * Handles dialog clicks for one saved location in two modes. Mode 0 answers a three-choice menu
 * (edit, show on map, delete), where delete opens a confirmation dialog whose Yes button gets a
 * second listener in mode 1. Any other mode deletes the saved location from the database and
 * reloads the activity's list.
 */
package location.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.appcompat.app.AlertDialog;

import state.AppState;

import com.teltero.evdavio.R;
import com.teltero.evdavio.locationsetting.LocationActivity;
import com.teltero.evdavio.locationsetting.LocationNewActivity;
import com.teltero.evdavio.map.MapActivity;

import model.LocationItem;

import util.StringUtil;

import java.io.Serializable;

public final class LocationItemClickListener implements DialogInterface.OnClickListener {
    public final LocationActivity activity;
    public final int mode;
    /**
     * In mode 0 this is an index into the activity's savedLocations list.
     */
    public final int position;

    public LocationItemClickListener(LocationActivity locationActivity, int position, int mode) {
        this.mode = mode;
        this.activity = locationActivity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                // Choices 0 and 1 both pass the whole LocationItem under the "saved_location_item"
                // extra; choices other than 0 to 2 do nothing.
                if (which == 0) {
                    LocationItem item = (LocationItem) this.activity.savedLocations.get(this.position);
                    this.activity.startActivity(new Intent(this.activity, LocationNewActivity.class).putExtra("saved_location_item", item));
                } else if (which == 1) {
                    this.activity.startActivity(new Intent(this.activity, MapActivity.class).putExtra("saved_location_item", (Serializable) this.activity.savedLocations.get(this.position)));
                } else if (which == 2) {
                    int id = ((LocationItem) this.activity.savedLocations.get(this.position)).id;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.alertdialog);
                    builder.setTitle("Confirm delete.");
                    builder.setMessage("Are you sure you want to delete this entry? ");
                    // The delete listener gets the location's id rather than its list index, so
                    // the deletion targets that row even if the list changes before Yes is
                    // pressed.
                    LocationItemClickListener deleteListener = new LocationItemClickListener(this.activity, id, 1);
                    builder.setPositiveButton("Yes", deleteListener);
                    // Cancel has no listener, so the dialog only closes and nothing is deleted.
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
                return;
            default:
                // here position holds the id of the saved location to delete
                int fromIdentity = LocationActivity.defaultPosition;
                SQLiteOpenHelper dBHelper = AppState.getInstance().savedLocationsHelper();
                String format = StringUtil.wrap(this.position, "delete from savedlocations where id=", ";");
                LocationActivity activity = this.activity;
                // The row is deleted before the reload so the refreshed list no longer contains
                // it.
                dBHelper.getWritableDatabase().execSQL(format);
                activity.reloadSavedLocations();
        }
    }
}
