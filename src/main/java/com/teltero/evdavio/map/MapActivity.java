/*
 * Shows a map with a marker for a chosen or saved place and keeps an overlay, driven by a
 * date-time slider, in step with the map's center. onCreate takes the start place from the intent
 * or AppState, or from the bundle on restore, and binds the slider and overlay views; setupMap
 * then registers the map listeners and draws the first marker. Camera stops, slider changes and
 * time zone changes each start a MapOverlayUpdateThread for a date. The flags markerIsSaved,
 * markerChanged and needsCameraUpdate carry state between these callbacks.
 */
package com.teltero.evdavio.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import state.AppState;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.teltero.evdavio.R;
import com.teltero.evdavio.slider.DateTimeSelectionToolbarView;
import com.google.android.gms.maps.model.LatLng;

import slider.DateChangeListener;

import java.util.Date;

import model.LocationItem;

import maplisteners.MapEventListener;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends app.map.MapActivity implements DateChangeListener
{
    public final String logTag = this.getClass().getSimpleName();

    @BindView(R.id.date_time_slider)
    DateTimeSelectionToolbarView mDateTimeSlider;

    @BindView(R.id.map_overlay)
    MapOverlayView mOverlayView;

    /**
     * True while the marker shows a stored place by its name; dragging the marker clears it, and
     * titles then fall back to coordinates.
     */
    public boolean markerIsSaved = true;
    public boolean markerChanged = false;
    /**
     * When set, the next marker update that is not a reassignment moves the camera to the marker
     * once and then clears the flag.
     */
    public boolean needsCameraUpdate = true;

    // From BaseMapActivity
    @Override
    public final void setupViews() {
        this.setContentView(R.layout.map_page);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results for request code 657 are handled here and never passed to the superclass; a
        // result code of -1 equals RESULT_OK.
        if (requestCode == 657)
        {
            if (resultCode == -1)
            {
                LocationItem loc = (LocationItem) data.getSerializableExtra("saved_location_item");
                if (loc != null)
                {
                    markerLocation = loc;
                    markerChanged = true;
                    markerIsSaved = true;
                    showMarker(false, null, true, false);
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        Date d;

        super.onCreate(savedInstanceState);

        // The same object as pointerLocation, not a copy, so the writes below move the pointer to
        // the place handed in.
        LocationItem defaultLoc = pointerLocation;

        if ((savedInstanceState == null) && this.getIntent().hasExtra("saved_location_item"))
        {
            markerLocation = (LocationItem) this.getIntent().getSerializableExtra("saved_location_item");
            // Accuracy is floored at 10: 4.0 becomes 10.0, while 25.0 stays 25.0.
            defaultLoc.accuracy = markerLocation.accuracy < 10.0F ? 10.0F : markerLocation.accuracy;
            defaultLoc.latitude = markerLocation.latitude;
            defaultLoc.longitude = markerLocation.longitude;
            defaultLoc.timeZoneId = markerLocation.timeZoneId;
        }

        needsCameraUpdate = true;

        if (savedInstanceState == null)
        {
            LocationItem loc = AppState.getInstance().location;
            if (loc == null)
            {
                Toast.makeText(this, "Your location is not detected yet", Toast.LENGTH_SHORT).show();
                finish();
                // Returning here skips the view binding, so nothing below runs for this instance.
                return;
            }
            d = AppState.getInstance().getSelectedDate();
            // Only a location with a positive id counts as saved and lends its name to the marker:
            // the place handed in, else the shown location.
            LocationItem named = getIntent().hasExtra("saved_location_item") ? markerLocation : loc;
            markerIsSaved = named.id > 0;
            if (markerIsSaved)
            {
                // When the intent supplied the place, named is markerLocation itself and this
                // assignment leaves the name unchanged.
                markerLocation.name = named.name;
            }
        }
        else
        {
            d = (Date) savedInstanceState.getSerializable("selected_date");
            // Reads the values written by onSaveInstanceState, then pushes the location and date
            // back into AppState so the shared state matches the restored screen.
            markerIsSaved = savedInstanceState.getBoolean("marker_is_saved");

            AppState appState = AppState.getInstance();
            appState.location = markerLocation;
            appState.selectedDate = d;
        }

        // Fills mDateTimeSlider and mOverlayView, so it has to run before the slider is used
        // below.
        ButterKnife.bind(this);

        mDateTimeSlider.setCallback(this);

        mDateTimeSlider.updateDisplay(d, defaultLoc);
    }

    @Override
    public final void onTimeZoneChanged(String newTimezone)
    {
        String logMsg = "onTimeZoneChanged: " + newTimezone;
        Log.d(logTag, logMsg);

        Date selected = mDateTimeSlider.getDate();

        // The overlay is recomputed for the slider's current date; the new zone itself is only
        // logged.
        new MapOverlayUpdateThread(this, selected).start();

        mDateTimeSlider.updateDisplay(selected, pointerLocation);

    }

    @Override
    public final void showOverlay(MarkerOptions marker, boolean markerMoved, String displayPoint, boolean userUpdate, boolean reassign)
    {
        Log.d(logTag, "onUpdateMarker: ");
        if (map == null)
            return;

        if (markerMoved)
        {
            markerChanged = true;
            markerIsSaved = false;

            if (!reassign)
            {
                // On a reassignment the camera center is not read into the pointer.
                updateLocationFromCamera();
            }
        }

        if (!markerIsSaved)
        {
            if (displayPoint == null)
            {
                double lat = markerLocation.latitude;
                double lng = markerLocation.longitude;
                // The label becomes the marker's latitude and longitude, each formatted by
                // coordinateFormat and joined by a comma and a space; it is also stored as the
                // location's name.
                displayPoint = coordinateFormat.format(lat) + ", " + coordinateFormat.format(lng);
            }
            marker.title = displayPoint;
            marker.snippet = this.getString(R.string.map_save_location);
            markerLocation.name = displayPoint;
        }
        else if (markerLocation.name != null)
        {
            marker.title = markerLocation.name;
        }

        if (userUpdate)
        {
            // A user-driven update hides the overlay, and onCameraIdle shows it again once the
            // camera settles.
            hideOverlay();
        }

        Marker markerHandle = map.addMarker(marker);
        if (userUpdate)
        {
            markerHandle.showInfoWindow();
        }
        if (reassign)
        {
            // A zoomLevel of -1 is replaced by three below the map's maximum zoom, so a maximum of
            // 21 gives 18.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pointerLocation.latitude, pointerLocation.longitude),
                zoomLevel == -1.0F ? map.getMaxZoomLevel() - 3.0F : zoomLevel));
            needsCameraUpdate = false;
        }
        else if (needsCameraUpdate)
        {
            float zoom = map.getMaxZoomLevel();
            if (map != null)
            {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.position, zoom - 3));
            }
            needsCameraUpdate = false;
        }
        else
        {
            // afterMarkerUpdate runs only when neither camera branch moved the camera.
            afterMarkerUpdate(markerMoved);
        }
    }

    public final void updateLocationFromCamera()
    {
        Log.d(logTag, "onCameraChange:");
        if (map != null)
        {
            LatLng markerCur = map.getCameraPosition().target;

            Location newLoc = new Location("Map");
            newLoc.setLatitude(markerCur.latitude);
            newLoc.setLongitude(markerCur.longitude);

            Location marker = new Location("LastPointer");
            marker.setLatitude(pointerLocation.latitude);
            marker.setLongitude(pointerLocation.longitude);

            // Recalculate only for a changed marker or a move of more than 10 km.
            if (markerChanged || newLoc.distanceTo(marker) > 10000.0D)
            {
                // distanceTo measures in meters, so a 12 km pan refreshes the overlay, while a 3
                // km pan does so only when markerChanged is set.
                pointerLocation.latitude = markerCur.latitude;
                pointerLocation.longitude = markerCur.longitude;

                Date selected = mDateTimeSlider.getDate();

                new MapOverlayUpdateThread(this, selected).start();
            }
        }
    }

    public final void showOverlay()
    {
        mOverlayView.setVisibility(View.VISIBLE);
    }

    public final void hideOverlay()
    {
        // INVISIBLE keeps the overlay's layout space while it is hidden.
        mOverlayView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate when the activity is restored.
        outState.putSerializable("selected_date", mDateTimeSlider.getDate());
        outState.putBoolean("marker_is_saved", markerIsSaved);
    }

    @Override
    public final void onCameraIdle()
    {
        // The settled camera center is read before the overlay is made visible again.
        updateLocationFromCamera();
        showOverlay();
    }

    @Override
    public final void onDateChanged(Date date, boolean inProgress)
    {
        Log.d(logTag, "onDateChanged: ");
        // A thread starts on every call, including while the slider is still moving, because
        // inProgress is not checked.
        new MapOverlayUpdateThread(this, date).start();
    }

    @Override
    public final void setupMap()
    {
        Log.d(logTag, "onMapReady: ");
        // A non-null slider shows that onCreate got as far as binding the views.
        if (map != null && mDateTimeSlider != null)
        {
            // Register the map's event listeners: map click, marker click, info window click.
            map.setOnMapClickListener(new MapEventListener(this, 2));
            map.setOnMarkerClickListener(new MapEventListener(this, 0));
            map.setOnInfoWindowClickListener(new MapEventListener(this, 1));
        }
        if (map != null && mDateTimeSlider != null)
        {
            // A saved place is drawn directly and its overlay computed; an unsaved one goes
            // through searchLocation at the marker's coordinates.
            if (markerIsSaved)
            {
                showMarker(false, null, false, true);
                Date date = mDateTimeSlider.getDate();
                new MapOverlayUpdateThread(this, date).start();
            }
            else
            {
                searchLocation(new LatLng(markerLocation.latitude, markerLocation.longitude), false, true);
            }

            // Set again so that the next ordinary marker update centers the camera.
            needsCameraUpdate = true;
        }
        // The shared progress dialog is dismissed whether or not the map was ready.
        ProgressDialog progressDialog = (ProgressDialog) AppState.getInstance().progressDialog;
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }
}
