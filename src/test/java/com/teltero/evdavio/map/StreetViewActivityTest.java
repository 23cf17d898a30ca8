/*
 * Opens street view the way the map screen does: it puts Berlin into AppState, starts the map
 * activity, clicks its street view menu item and starts StreetViewActivity with the intent the map
 * captured. The tests then check the panorama's placement, the overlay's location and south-facing
 * azimuth, the grid switch in the settings popup, and sharing a JPEG that is written through
 * MediaStore. tearDown clears the location from the AppState singleton.
 */
package com.teltero.evdavio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.teltero.evdavio.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

import model.LocationItem;
import state.AppState;

/**
 * Street view, as the map screen's menu opens it for the marker.
 */
@RunWith(RobolectricTestRunner.class)
public class StreetViewActivityTest {

    @After
    public void tearDown() {
        AppState.getInstance().location = null;
    }

    /**
     * Package-visible and static so other tests can open street view the same way.
     */
    static StreetViewActivity open() {
        LocationItem berlin = new LocationItem();
        berlin.id = 7;
        berlin.name = "Berlin";
        berlin.latitude = 52.52;
        berlin.longitude = 13.405;
        berlin.timeZoneId = "Europe/Berlin";
        // The map screen reads its marker location from AppState, so this must be set before the
        // map activity is built.
        AppState.getInstance().location = berlin;
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(map).clickMenuItem(R.id.action_street_view);
        // Robolectric does not start the next activity; it only records the intent, which is
        // replayed here to build street view.
        Intent intent = shadowOf(map).getNextStartedActivity();
        StreetViewActivity streetView = Robolectric.buildActivity(StreetViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return streetView;
    }

    @Test
    public void opensAtTheMarkerWithTheOverlay() {
        StreetViewActivity streetView = open();
        // The panorama view has to be the container's first child.
        assertEquals(streetView.panoramaView, streetView.streetViewContainer.getChildAt(0));
        assertEquals(52.52, streetView.location.latitude, 1e-9);
        assertEquals(View.VISIBLE, streetView.overlay.getVisibility());
        // The panorama's location reached the overlay, which looks south as the camera does.
        assertEquals(streetView.location, streetView.overlay.location);
        // 180 degrees is due south in compass bearings.
        assertEquals(180f, streetView.overlay.azimuth, 1e-3f);
    }

    @Test
    public void settingsReachTheOverlayAndShareHandsOnThePicture() {
        StreetViewActivity streetView = open();
        streetView.findViewById(R.id.action_settings).performClick();
        ShadowLooper.idleMainLooper();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.show_grid).performClick();
        // The switch starts on, so one click leaves the grid off.
        assertFalse(streetView.overlay.showGrid);

        ShadowContentResolver resolver = shadowOf(streetView.getContentResolver());
        // The next insert gets id 1, so the content URI the activity inserts equals the one built
        // here, and writes to it land in the registered stream.
        resolver.setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        resolver.registerOutputStream(picture, jpeg);
        streetView.findViewById(R.id.action_share).performClick();
        // ButterKnife's debounce re-enables the buttons in a posted task; run it so later tests can click
        ShadowLooper.idleMainLooper();
        // The share goes out through a chooser, which carries the real share intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(streetView).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(picture, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the picture was written as a JPEG.
        assertEquals((byte) 0xFF, jpeg.toByteArray()[0]);
        assertEquals((byte) 0xD8, jpeg.toByteArray()[1]);
    }
}
