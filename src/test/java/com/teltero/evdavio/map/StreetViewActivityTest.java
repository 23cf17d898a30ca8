package com.teltero.evdavio.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.teltero.evdavio.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    public void opensAtTheMarkerWithTheOverlay() {
        LocationItem berlin = new LocationItem();
        berlin.id = 7;
        berlin.name = "Berlin";
        berlin.latitude = 52.52;
        berlin.longitude = 13.405;
        berlin.timeZoneId = "Europe/Berlin";
        AppState.getInstance().location = berlin;
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(map).clickMenuItem(R.id.action_street_view);
        Intent intent = shadowOf(map).getNextStartedActivity();
        StreetViewActivity streetView = Robolectric.buildActivity(StreetViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(streetView.panoramaView, streetView.streetViewContainer.getChildAt(0));
        assertEquals(52.52, streetView.location.latitude, 1e-9);
        assertEquals(View.VISIBLE, streetView.overlay.getVisibility());
        // The panorama's location reached the overlay, which looks south as the camera does.
        assertEquals(streetView.location, streetView.overlay.location);
        assertEquals(180f, streetView.overlay.azimuth, 1e-3f);
    }
}
