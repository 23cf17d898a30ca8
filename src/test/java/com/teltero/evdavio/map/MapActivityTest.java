/*
 * Runs the map screen under Robolectric with a Berlin location and a local-noon date in the shared
 * AppState singleton, then checks the marker, the sun overlay, the date slider, place search, the
 * network and no-result errors, the no-location case and the kept map type. setUp starts the
 * time-zone test server before each test, and tearDown clears AppState, which outlives each
 * activity. Search results come from the geocoder shadow's static address list, which a test fills
 * before it submits a query. Results made on worker threads are read through await, which polls
 * while draining the main looper.
 */
package com.teltero.evdavio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.teltero.evdavio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import model.LocationItem;
import state.AppState;
import timezoneapi.TimeZoneApiServer;

/**
 * The map screen as the compass screen's map button starts it: with AppState's location set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivityTest.ShadowSyncGeocoder.class)
public class MapActivityTest {

    /**
     * The host's Geocoder answers the synchronous name search only through the location service,
     * which Robolectric lacks; this shadow answers both searches from a list, as ShadowGeocoder
     * does for the reverse one.
     */
    @Implements(Geocoder.class)
    public static class ShadowSyncGeocoder {
        /**
         * Static, so every Geocoder instance and every test class that uses this shadow reads the
         * same list; setUp resets it to empty, and an empty list is how a search finds nothing.
         */
        public static List<Address> addresses = new ArrayList<>();

        /**
         * The name, the coordinates and maxResults are all ignored: both searches return the whole
         * list as it stands.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            return addresses;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Before
    public void setUp() throws Exception {
        TimeZoneApiServer.start();
        // The static timeZoneService of app.map.MapActivity is cleared so that no service held
        // from an earlier test carries over, since static fields live as long as the test JVM.
        app.map.MapActivity.timeZoneService = null;
        ShadowSyncGeocoder.addresses = new ArrayList<>();
        LocationItem berlin = new LocationItem();
        berlin.id = 7;
        berlin.name = "Berlin";
        berlin.latitude = 52.52;
        berlin.longitude = 13.405;
        berlin.timeZoneId = "Europe/Berlin";
        AppState.getInstance().location = berlin;
        // Local noon in Berlin's zone; Calendar.set leaves the milliseconds as they were, so the
        // instant differs by under a second from run to run.
        Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
        noon.set(2024, Calendar.JUNE, 21, 12, 0, 0);
        AppState.getInstance().selectedDate = noon.getTime();
    }

    @After
    public void tearDown() {
        // AppState is a singleton, so its fields would otherwise leak into the next test.
        AppState.getInstance().location = null;
        AppState.getInstance().selectedDate = null;
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the decor view then
     * gets a fixed 480 by 800 layout before the looper runs any posted work.
     */
    private static MapActivity start() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; the final assert turns a timeout into a
        // test failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Passing true submits the query, which is what starts a search; false only sets the text.
     */
    private static void search(MapActivity activity, String query) {
        ((SearchView) activity.searchMenuItem.getActionView()).setQuery(query, true);
    }

    /**
     * Expects the latest dialog to exist and to have a TextView with android.R.id.message; without
     * one, findViewById returns null and the cast chain throws.
     */
    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void markerAndOverlayAtTheLocation() throws Exception {
        MapActivity activity = start();
        GoogleMap map = activity.map;
        assertEquals(1, map.markers.size());
        Marker marker = map.markers.get(0);
        assertEquals("Berlin", marker.getTitle());
        assertEquals(52.52, marker.getPosition().latitude, 1e-9);
        assertEquals(13.405, map.getCameraPosition().target.longitude, 1e-9);
        // The overlay's location is compared by reference with the activity's pointerLocation, and
        // only once the asynchronous refresh has posted it.
        await(() -> activity.mOverlayView.mLocation == activity.pointerLocation);
        assertEquals(52.52, activity.mOverlayView.mLocation.latitude, 1e-9);
        assertEquals(View.VISIBLE, activity.mOverlayView.getVisibility());
    }

    @Test
    public void sliderMovesTheOverlaysSun() throws Exception {
        MapActivity activity = start();
        MapOverlayView overlay = activity.mOverlayView;
        await(() -> overlay.mLocation == activity.pointerLocation && overlay.mPosition != null);
        // The test reads the position's longitude field as the sun's azimuth at noon and compares
        // later values against it.
        double noonAzimuth = overlay.mPosition.longitude;
        // The mode button is clicked before the date-time slider is looked up.
        activity.findViewById(R.id.action_mode_change).performClick();
        View slider = activity.findViewById(R.id.seek_datetime);
        long t = System.currentTimeMillis();
        // A press at x = 300 and then a move to x = 100 on the same row drag the slider; the test
        // expects the sun's azimuth to move by more than 10 degrees.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        // Each slider event starts an overlay refresh, which skips while another one runs.
        Thread.sleep(200);
        // The move's refresh would be skipped while the press's refresh is still running, so the
        // test waits for that one to finish first.
        await(() -> !overlay.mUpdating);
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 20, 0));
        await(() -> Math.abs(overlay.mPosition.longitude - noonAzimuth) > 10);
    }

    @Test
    public void searchPlacesTheMarkerAndTakesTheServersTimeZone() throws Exception {
        MapActivity activity = start();
        Address paris = new Address(Locale.US);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        paris.setAddressLine(0, "Paris, France");
        // A single result, so a search for any name lands on Paris.
        ShadowSyncGeocoder.addresses = Collections.singletonList(paris);
        // typing searches nothing; the submitted query does
        ((SearchView) activity.searchMenuItem.getActionView()).setQuery("Par", false);
        // No dialog after an unsubmitted query shows that typing started no search.
        assertNull(ShadowDialog.getLatestDialog());
        search(activity, "Paris");
        // The time zone comes from the test server, so it arrives later than the marker; waiting
        // on it covers both.
        await(() -> "Europe/Paris".equals(activity.markerLocation.timeZoneId));
        // The search's marker is the last one added.
        Marker marker = activity.map.markers.get(activity.map.markers.size() - 1);
        assertEquals("Paris, France", marker.getTitle());
        assertEquals(48.8566, marker.getPosition().latitude, 1e-9);
        assertEquals(2.3522, marker.getPosition().longitude, 1e-9);
        assertEquals("Europe/Paris", activity.pointerLocation.timeZoneId);
    }

    @Test
    public void searchWithoutNetworkOrResultSaysSo() throws Exception {
        MapActivity activity = start();
        search(activity, "Atlantis");
        // While the host is online, the empty address list gives the no-results message.
        await(() -> ShadowDialog.getLatestDialog() != null
                && activity.getString(R.string.error_search_no_results).equals(latestDialogMessage()));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next search fail on connectivity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search(activity, "Paris");
        // One looper pass is enough here: the network error is shown without waiting on a worker
        // thread.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.error_search_network), latestDialogMessage());
    }

    @Test
    public void withoutALocationTheScreenClosesAndItsOverlayDrawsNothing() {
        AppState.getInstance().location = null;
        // Only create() runs, since the activity finishes there when AppState has no location.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).create().get();
        assertTrue(activity.isFinishing());
        // Drawing into a 48 by 80 bitmap must not throw; passing without an exception is the whole
        // check.
        activity.findViewById(R.id.map_overlay).draw(new Canvas(Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void mapTypeIsKept() {
        MapActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.item_sateLite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, activity.map.getMapType());
        // A second, newly started activity also shows satellite, so the choice outlives the
        // activity instance.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, start().map.getMapType());
    }
}
