/*
 * Abstract map activity that places a marker and turns typed searches and chosen coordinates into
 * addresses with the platform geocoder. It also looks up the marker's time zone over HTTP through
 * Retrofit. Subclasses set up the views and the map and draw the overlay. onCreate restores the
 * pointer and marker from saved state or from the app's last known location, creates the geocoder,
 * checks Play Services and requests the map asynchronously. A typed search runs GeocodeCallable,
 * GeocodeResultMapper, queryTimeZone and SearchResultConsumer in turn, while searchLocation zips
 * reverse geocoding with queryTimeZone into GeocodeZipFunction. timeZoneId, timeZoneLatitude and
 * timeZoneLongitude form a one-entry cache shared with TimeZoneConsumer under the activity's lock;
 * map stays null until MapReadyCallback sets it, so the methods here that use it check for null.
 */
package app.map;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import com.teltero.evdavio.map.StreetViewActivity;

import base.BaseActivity;
import com.teltero.evdavio.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import connectivity.NetworkState;
import helpers.DispatchRunnable;
import app.location.LocationHelper;
import app.evdavio.util.AppUtils;
import model.LocationItem;
import dialogs.LocationDialogs;
import state.AppState;
import timezone.TimeZoneResponseMapper;
import timezone.TimeZoneService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Base class for map activities.
 */
public abstract class MapActivity extends BaseActivity implements GoogleMap.CancelableCallback, SearchView.OnQueryTextListener {

    /**
     * Formats with up to five decimals and drops trailing zeros, for example 12.3456789 gives
     * 12.34568 and 3.5 stays 3.5. It is static, so all instances share it.
     */
    public static final DecimalFormat coordinateFormat = new DecimalFormat("0.#####");

    /**
     * The time zone service, built once. Its base URL is the setting "timezone.api.url", the Google
     * Maps API by default.
     */
    public static TimeZoneService timeZoneService;

    /**
     * The current marker location. It reflects the latest geocoding result,
     * while pointerLocation represents the location of the pointer.
     */
    public LocationItem markerLocation;
    /**
     * The current position of the pointer.
     */
    public final LocationItem pointerLocation = new LocationItem();

    /**
     * Null until MapReadyCallback receives the map, and stays null when the Play Services check in
     * onCreate fails.
     */
    public GoogleMap map;
    /**
     * Created in onCreate; searchLocation and GeocodeCallable call it off the main thread.
     */
    public Geocoder geocoder;
    /**
     * Coordinates for which the cached timeZoneId was obtained. queryTimeZone measures the
     * marker's distance from them, and they are written under the activity's lock.
     */
    public double timeZoneLatitude;
    public double timeZoneLongitude;
    /**
     * Stays -1 until onCreate restores a saved camera zoom.
     */
    public float zoomLevel = -1;
    /**
     * Kept from onCreateOptionsMenu so ShowSearchResultRunnable can collapse the search view; null
     * until the menu is created.
     */
    public MenuItem searchMenuItem;

    /**
     * The latest time zone ID. This may not reflect the time zone of the
     * current marker location after it has been moved.
     */
    public String timeZoneId;

    /**
     * Called at the start of onCreate, before any state is restored and before the map fragment is
     * looked up by id.
     */
    public abstract void setupViews();

    /**
     * Called by MapReadyCallback after map has been assigned, so implementations can use the map
     * there without a null check.
     */
    public abstract void setupMap();

    /** Called when the map's camera has come to rest. */
    public void onCameraIdle() {
    }

    /** Called when the map has loaded. */
    public void onMapLoaded() {
    }

    /** Called when the user's location has been updated. */
    public void onLocationUpdated(boolean firstInit) {
    }

    /**
     * Called after a marker update that did not move the camera: a moved marker is brought into
     * view.
     */
    public void afterMarkerUpdate(boolean markerMoved) {
        if (markerMoved) {
            moveToMarker(false);
        }
    }


    /**
     * Formats a geocoding address for display as a string.
     */
    public CharSequence formatAddress(Address address) {
        // Builds a short label from the comma-separated parts of the address lines. For example,
        // parts of 10, 12, 7 and 8 characters give 10, then 23, then 31 characters with commas,
        // and the fourth part is dropped because 31 + 8 exceeds 30.
        StringBuilder s = new StringBuilder();

        // With no address lines at all, the feature name is returned as is.
        if (address.getMaxAddressLineIndex() == -1) {
            return address.getFeatureName();
        } else {
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                for (String line : address.getAddressLine(i).split(",")) {
                    // Cutting only starts once 10 characters are collected, so a short first part
                    // is always followed by the next one. The check ignores the comma about to be
                    // added, so a label can run slightly past 30 characters.
                    if ((s.length() >= 10)
                            && ((s.length() + line.length()) > 30)) {
                        return s;
                    }
                    if (s.length() != 0)
                        s.append(",");
                    // Parts keep any space that followed the comma they were split on.
                    s.append(line);
                }
            }
        }
        return s;
    }

    public void onTimeZoneChanged(final String newTimeZone) {
        // nothing to do here
    }

    /**
     * Requests the time zone of the current marker location. If the new location
     * is close enough to the previous one, and there has been at least one
     * successful query, the previous time zone is being reused.
     */
    public final Observable queryTimeZone() {
        double newLatitude = markerLocation.latitude;
        double newLongitude = markerLocation.longitude;

        // Uses the same lock as applyGeocodeResults and TimeZoneConsumer, so the ID and its
        // coordinates are read as a matching pair.
        synchronized (MapActivity.this) {
            float[] distanceArray = new float[1];
            Location.distanceBetween(newLatitude, newLongitude,
                    timeZoneLatitude, timeZoneLongitude, distanceArray);
            // distanceBetween writes metres into distanceArray[0]. A marker 50 km from the cached
            // point reuses the ID, while one 150 km away, or any point while the ID is null,
            // starts a new query.
            float distance = distanceArray[0];
            // Reuse the last time zone if the location changed by less than 100 km
            if (timeZoneId != null && distance < 100000.0F) {
                Log.d("TimeZone", "Reusing last time zone " + timeZoneId);
                // The cached ID is emitted without a network call, on the subscriber's thread.
                return Observable.just(timeZoneId);
            }
        }

        Log.d("TimeZone", "Making query for new time zone due to large distance change");

        // Integer division drops the milliseconds, for example 12,345 ms becomes 12 s.
        long requestTimestamp = System.currentTimeMillis() / 1000;

        // Build the time zone service once and keep it for later queries
        if (timeZoneService == null) {
            // The property is read only on this first build; while the static service exists,
            // later changes to it have no effect.
            HttpUrl baseUrl = HttpUrl.get(System.getProperty("timezone.api.url", "https://maps.googleapis.com/maps/api/"));
            List pathSegments = baseUrl.pathSegments();
            // Retrofit requires a base URL that ends in a slash. A path ending in api/ yields
            // segments ending in an empty string and passes, while one ending in api leaves api
            // last and throws.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }
            Gson jsonCodec = new Gson();
            OkHttpClient httpClient = new OkHttpClient();
            // Retrofit adds its built-in converters and default adapters around these, and turns
            // each call of a TimeZoneService method into an HTTP request.
            Retrofit restClient = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(jsonCodec))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            // create returns a proxy implementing TimeZoneService.
            timeZoneService = restClient.create(TimeZoneService.class);
        }

        // Sends the marker coordinates as lat,lng text and turns the response into time-zone ID
        // strings via TimeZoneResponseMapper. Each ID is cached with the coordinates it was
        // requested for, and errors are logged and still passed on. The request runs on the IO
        // scheduler and delivers results on the main thread.
        return timeZoneService.getTimeZone(
                        newLatitude + "," + newLongitude,
                        requestTimestamp,
                        "YOUR_API_KEY")
                .flatMap(new TimeZoneResponseMapper())
                .doOnNext(new TimeZoneConsumer(this, newLatitude, newLongitude))
                .doOnError(new TimeZoneErrorConsumer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up the address and time zone of the given location on a
     * background thread.
     */
    public final void searchLocation(final LatLng location,
                                     final boolean animate,
                                     final boolean isManualChange) {
        // check for network
        if (!NetworkState.isConnected(this)) {
            // Without a connection nothing is looked up and the marker stays where it was; the
            // error dialog is posted to the UI thread.
            runOnUiThread(new ErrorDialogRunnable(
                    this, R.string.error_search_network));
            return;
        }

        // indicate the new marker location
        if (markerLocation == null)
            markerLocation = new LocationItem();
        // The marker moves and is drawn before the lookups so the choice shows at once.
        // queryTimeZone below reads these coordinates, so they must be set before it is called.
        markerLocation.latitude = location.latitude;
        markerLocation.longitude = location.longitude;
        showMarker(true, null, animate, isManualChange);

        // Reverse geocoding: at most one address; an IOException is routed to onError.
        Observable<List<Address>> addressListObservable = Observable
                .<List<Address>>create(emitter -> {
                    // The geocoder call blocks on the network, so it runs on a new thread; an
                    // empty list is handled later by applyGeocodeResults.
                    try {
                        emitter.onNext(geocoder.getFromLocation(location.latitude, location.longitude, 1));
                        emitter.onComplete();
                    } catch (IOException e) {
                        emitter.onError(e);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread());

            // zipWith waits for one time-zone ID and one address list and hands both to
            // GeocodeZipFunction. An error from either side, including a geocoder IOException,
            // ends the stream in TimeZoneErrorConsumer and nothing is applied.
            queryTimeZone()
                    .zipWith(addressListObservable, new GeocodeZipFunction(this, location, animate, isManualChange))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .subscribe(zoneId -> { }, new TimeZoneErrorConsumer());

    }

    /**
     * Implemented by subclasses to draw the marker; showMarker clears the map just before calling
     * it.
     */
    public abstract void showOverlay(MarkerOptions option, boolean showMyLocationOverlay, String title, boolean animate, boolean isManualChange);

    /**
     * Shows a temporary marker for the current marker location.
     */
    public final void showMarker(boolean showMyLocationOverlay,
                                 String title, boolean animate, boolean isManualChange) {
        // Any exception, for example from a null markerLocation or from showOverlay, is logged and
        // swallowed, so callers never see a failure.
        try {
            LatLng center = new LatLng(markerLocation.latitude,
                    markerLocation.longitude);
            MarkerOptions option = new MarkerOptions();
            option.position = center;
            option.enabled = true;

            if (map != null) {
                // clear removes all markers, shapes and overlays, so showOverlay always draws onto
                // an empty map.
                map.clear();
            }

            showOverlay(option, showMyLocationOverlay, title, animate, isManualChange);
        } catch (Exception ex) {
            Log.w("Map", "Error showing overlay", ex);
        }
    }

    /**
     * Processes a list of search results.
     */
    public final synchronized void applyGeocodeResults(final List results, final LatLng currentLocation, boolean animate, boolean isManualChange) {
        // Also covers a reverse lookup that found nothing: the error dialog is posted and
        // markerLocation keeps its coordinates and its previous address fields.
        if (results == null || results.isEmpty()) {
            Log.d("Geocoder", "No search results");
            runOnUiThread(new ErrorDialogRunnable(
                    this, R.string.error_search_no_results));
            return;
        }

        if (markerLocation == null)
            markerLocation = new LocationItem();

        // Only the first address is used, and both lookups ask for at most one.
        Address address = (Address) results.get(0);
        // A typed search passes null, so the marker jumps to the address's coordinates. A location
        // search passes its own coordinates, which are kept; then only the region and country come
        // from the address.
        if (currentLocation == null) {
            markerLocation.latitude = address.getLatitude();
            markerLocation.longitude = address.getLongitude();
        } else {
            markerLocation.latitude = currentLocation.latitude;
            markerLocation.longitude = currentLocation.longitude;
        }
        markerLocation.adminDiv = address.getAdminArea();
        markerLocation.country = address.getCountryName();

        CharSequence addressText = formatAddress(address);

        // This method runs on background threads from both search paths, so the drawing is posted
        // to the UI thread.
        runOnUiThread(new ShowSearchResultRunnable(this, addressText, animate, isManualChange));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        // Reset before restoring, so it stays -1 unless saved state supplies a zoom.
        zoomLevel = -1;
        // The pointer comes from saved state only when both keys exist, and onSaveInstanceState
        // writes them only while a map exists. Otherwise the app's last known location is used,
        // and without one the activity closes.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("pointer_lat") &&
                savedInstanceState.containsKey("pointer_long")) {
            pointerLocation.latitude = savedInstanceState.getDouble("pointer_lat");
            pointerLocation.longitude = savedInstanceState.getDouble("pointer_long");
        } else {
            LocationItem loc = AppState.getInstance().location;
            if (loc == null) {
                Toast.makeText(this, "Your location is not detected yet", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Log.d("Map", "Using saved location: " + loc.latitude + ", "
                    + loc.longitude + " (" + loc.timeZoneId + ")");
            // Accuracy is raised to at least 10, for example 4 becomes 10 and 25 stays 25.
            pointerLocation.accuracy = loc.accuracy < 10 ? 10 : loc.accuracy;
            pointerLocation.latitude = loc.latitude;
            pointerLocation.longitude = loc.longitude;
            pointerLocation.timeZoneId = loc.timeZoneId;
        }

        // Restore marker location and camera zoom after restart; without
        // saved state, start from the last known location.
        if (savedInstanceState == null) {
            LocationItem loc = AppState.getInstance().location;
            if (loc == null) {
                Toast.makeText(this, "Your location is not detected yet", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Without saved state the marker starts on the last known location and copies its ID
            // and its accuracy, with the same minimum of 10.
            markerLocation = new LocationItem();
            markerLocation.timeZoneId = loc.timeZoneId;
            markerLocation.latitude = loc.latitude;
            markerLocation.longitude = loc.longitude;
            markerLocation.accuracy = loc.accuracy < 10 ? 10 : loc.accuracy;
            // Set the current time zone
            timeZoneId = loc.timeZoneId;
            // Seeding the cache with the ID's own coordinates lets queryTimeZone reuse it within
            // 100 km of here; a null ID forces the first query.
            timeZoneLatitude = loc.latitude;
            timeZoneLongitude = loc.longitude;
        } else {
            // Restores the marker that onSaveInstanceState wrote, then uses its ID as the cached
            // one and its coordinates as the cache position.
            markerLocation = (LocationItem) savedInstanceState.getSerializable("marker_location_item");
            if (pointerLocation.timeZoneId == null) {
                pointerLocation.timeZoneId = markerLocation.timeZoneId;
            }
            // Set the current time zone
            timeZoneId = markerLocation.timeZoneId;
            timeZoneLatitude = markerLocation.latitude;
            timeZoneLongitude = markerLocation.longitude;

            // Bundle.getFloat yields 0 when the key is absent, which is the case when the map was
            // null at save time.
            zoomLevel = savedInstanceState.getFloat("zoom_level");
        }

        // Initialize the geocoder and map.  We perform geocoding in a background
        // thread, since the Android geocoder accesses the server over the network.
        geocoder = new Geocoder(this);

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        Log.d("TAG", "this is onCreate: gpsStatus - " + resultCode);
        // Any result other than 0 (ConnectionResult.SUCCESS) shows the platform's resolution
        // dialog with request code 5423, and dismissing that dialog closes the activity.
        if (resultCode != 0) {
            Dialog d = api.getErrorDialog(this, resultCode, 5423, null);
            d.setOnDismissListener(new FinishOnDismissListener(this));
            d.show();
            // Returning here skips getMapAsync, so map stays null for this activity.
            return;
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        MapReadyCallback callback = new MapReadyCallback(this);
        // The map is handed to the callback on the main thread once it is created.
        mapFragment.getMapAsync(callback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mapview, menu);
        // Stored for ShowSearchResultRunnable, which collapses it after a search.
        searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        // If the action view is absent, typed search is not wired up.
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }

        // Returning true makes the menu visible.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            // Home activity
            case android.R.id.home:
                finish();
                return true;

            // Each map-type choice is applied to the live map when there is one and saved through
            // AppUtils.setMapType, so the next map starts with it.
            case R.id.item_sateLite:
                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                AppUtils.setMapType(this, GoogleMap.MAP_TYPE_SATELLITE);
                return true;
            case R.id.item_streetMap:
                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                AppUtils.setMapType(this, GoogleMap.MAP_TYPE_NORMAL);
                return true;
            case R.id.item_hybrid:
                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                AppUtils.setMapType(this, GoogleMap.MAP_TYPE_HYBRID);
                return true;
            case R.id.action_street_view:
                // Street view opens only once a marker exists; the marker is passed as the
                // saved_location_item extra.
                if (markerLocation != null) {
                    Intent intent = new Intent(this, StreetViewActivity.class);
                    intent.putExtra("saved_location_item", markerLocation);
                    startActivity(intent);
                }
                return true;
            case R.id.action_markerLocation:
                moveToMarker(false);
                return true;
            case R.id.action_myLocation:
                moveToMyLocation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With clicked true the zoom is also clamped; with false the camera only moves and keeps its
     * current zoom.
     */
    public void moveToMarker(boolean clicked) {
        if (map == null || markerLocation == null)
            return;

        LatLng latLang = new LatLng(markerLocation.latitude, markerLocation.longitude);
        CameraUpdate cameraUpdate;
        if (clicked) {
            // Zoom is clamped to 14..20: a current zoom of 10 gives 14, 17 stays 17 and 21 gives
            // 20.
            float zoom = Math.max(14.0F, Math.min(map.getCameraPosition().zoom, 20.0F));
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLang, zoom);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLng(latLang);
        }

        // The camera change is posted to the UI thread as a DispatchRunnable with code 8 rather
        // than applied here.
        runOnUiThread(new DispatchRunnable(this, 8, cameraUpdate));
    }

    public void moveToMyLocation() {
        if (map == null)
            return;


        // Without fine-location permission a request is made with code 98, and
        // onRequestPermissionsResult calls this method again once the permission is granted.
        if (!LocationDialogs.hasLocationPermission(this)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        } else {
            LocationItem myLocation = LocationHelper.getLastLocation(this);
            // When no last fix is available yet, a toast is shown and the camera stays put.
            if (myLocation == null) {
                Toast.makeText(MapActivity.this,
                        R.string.error_no_location,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            LatLng myLocationLatLang = new LatLng(myLocation.latitude, myLocation.longitude);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(myLocationLatLang);
            // The activity is the callback, so onFinish or onCancel runs when the animation ends
            // or is interrupted.
            map.animateCamera(cameraUpdate, MapActivity.this);

        }
    }

    /**
     * Returning false leaves the handling of typed text to the SearchView.
     */
    @Override
    public final boolean onQueryTextChange(String query) {
        // The default implementation does nothing.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {

        // An offline submit shows the network error but still returns true, so the SearchView does
        // not run its own handling.
        if (!NetworkState.isConnected(this)) {
            runOnUiThread(new ErrorDialogRunnable(
                    this, R.string.error_search_network));
            return true;
        }
        // The dialog is indeterminate and cannot be cancelled, so only SearchResultConsumer or
        // SearchErrorConsumer closes it.
        final ProgressDialog dialog = ProgressDialog.show(
                this, null, getString(R.string.map_loading_search), true, false);
        // The geocoder call and, through flatMap, the result handling and the time-zone request
        // start on the IO scheduler; results and errors arrive on the main thread.
        Observable.fromCallable(new GeocodeCallable(this, query))
                .subscribeOn(Schedulers.io())
                .flatMap(new GeocodeResultMapper(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchResultConsumer(this, dialog),
                        new SearchErrorConsumer(dialog));
        return true;
    }

    /**
     * Callbacks for the animateCamera call in moveToMyLocation; nothing happens when the animation
     * finishes or is cancelled.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 98 matches the request made in moveToMyLocation. The permission is checked again instead
        // of reading grantResults.
        if (requestCode == 98) {
            if (LocationDialogs.hasLocationPermission(this)) {
                moveToMyLocation();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Camera state is saved only while a map exists; when these keys are missing, onCreate
        // falls back to the last known location.
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDouble("pointer_lat", camera.target.latitude);
            outState.putDouble("pointer_long", camera.target.longitude);
            outState.putFloat("zoom_level", camera.zoom);
        }
        // The marker is saved even when null, and onCreate reads it back as the marker whenever
        // saved state exists.
        outState.putSerializable("marker_location_item", markerLocation);
    }
}
