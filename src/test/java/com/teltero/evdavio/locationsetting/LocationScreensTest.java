package com.teltero.evdavio.locationsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.teltero.evdavio.R;
import com.teltero.evdavio.map.MapActivity;

import model.LocationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import state.AppState;
import timezoneapi.TimeZoneApiServer;

/** The location screens, reached from LocationActivity as the compass screen's location button starts it. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {

    @Before
    public void databases() {
        // The bundled city database's schema, with a few rows; cities numbered as the search's letter table expects.
        SQLiteDatabase cities = AppState.getInstance().cityDatabase().getWritableDatabase();
        cities.execSQL("DROP TABLE IF EXISTS cities");
        cities.execSQL("DROP TABLE IF EXISTS countries");
        cities.execSQL("DROP TABLE IF EXISTS zones");
        cities.execSQL("CREATE TABLE cities (_id INTEGER PRIMARY KEY, name TEXT, divisionname TEXT, country_id INTEGER,"
                + " latitude REAL, longitude REAL, zone INTEGER)");
        cities.execSQL("CREATE TABLE countries (_id INTEGER PRIMARY KEY, name TEXT)");
        cities.execSQL("CREATE TABLE zones (_id INTEGER PRIMARY KEY, name TEXT)");
        cities.execSQL("INSERT INTO countries VALUES (1, 'Germany'), (2, 'Switzerland'), (3, 'United States')");
        cities.execSQL("INSERT INTO zones VALUES (1, 'Europe/Berlin'), (2, 'Europe/Zurich'), (3, 'America/New_York'), (4, 'UTC')");
        cities.execSQL("INSERT INTO cities VALUES (1, 'Aachen', 'North Rhine-Westphalia', 1, 50.776, 6.084, 1),"
                + " (2823, 'Berlin', 'Berlin', 1, 52.524, 13.411, 1), (2824, 'Bern', 'Bern', 2, 46.948, 7.447, 2),"
                + " (2825, 'Boston', 'Massachusetts', 3, 42.358, -71.06, 3), (6763, 'Chicago', 'Illinois', 3, 41.878, -87.63, 3)");
        AppState.getInstance().savedLocationsHelper().getWritableDatabase().execSQL("DELETE FROM savedlocations");
    }

    static LocationItem save(String name, double latitude, double longitude) {
        LocationItem item = new LocationItem();
        item.name = name;
        item.country = "Norway";
        item.latitude = latitude;
        item.longitude = longitude;
        item.timeZoneId = "Europe/Oslo";
        AppState.getInstance().savedLocationsHelper().insert(item);
        return item;
    }

    static int savedId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("EvdaVioPrefs", Context.MODE_PRIVATE)
                .getInt("saved_locationId", -1);
    }

    static Cursor saved(String where) {
        return AppState.getInstance().savedLocationsHelper().getReadableDatabase().rawQuery(
                "SELECT id, name, country, admindiv, lat, lon, timezone FROM savedlocations WHERE " + where, null);
    }

    /** The location screen, and the screen its action row starts. */
    static <T extends Activity> T startFromAction(ActivityController<LocationActivity> locations, int row, Class<T> type) {
        ListView actions = locations.get().findViewById(R.id.list_location_actions);
        actions.performItemClick(null, row, row);
        Intent intent = shadowOf(locations.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void choosingASavedLocationOrTheCurrentOneStoresItAndFinishes() {
        save("Oslo", 59.91, 10.75);
        LocationItem tromso = save("Tromso", 69.65, 18.96);
        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ListView list = locations.findViewById(R.id.list_location_saved);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);   // newest first

        assertEquals(tromso.id, savedId());
        assertTrue(locations.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        LocationActivity again = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ((ListView) again.findViewById(R.id.list_location_actions)).performItemClick(null, 0, 0);
        assertEquals(0, savedId());
        assertTrue(again.isFinishing());
    }

    @Test
    public void searchFiltersTheCitiesAndSavesTheTappedOne() {
        ActivityController<LocationActivity> locations = Robolectric.buildActivity(LocationActivity.class).setup();
        LocationSearchActivity search = startFromAction(locations, 1, LocationSearchActivity.class);
        ShadowLooper.idleMainLooper();
        ListView list = search.findViewById(R.id.list_locations);
        assertEquals(4, list.getAdapter().getCount());

        SearchView box = find(search.getWindow().getDecorView(), SearchView.class);
        box.setQuery("chi", false);   // pasted whole
        assertEquals(1, list.getAdapter().getCount());
        box.setQuery("b", false);
        assertEquals(3, list.getAdapter().getCount());
        box.setQuery("be", false);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);

        assertTrue(search.isFinishing());
        try (Cursor row = saved("name = 'Bern'")) {
            assertTrue(row.moveToFirst());
            assertEquals("Switzerland", row.getString(2));
            assertEquals(46.948, row.getDouble(4), 1e-9);
            assertEquals("Europe/Zurich", row.getString(6));
        }
        locations.pause().resume();
        assertEquals(1, ((ListView) locations.get().findViewById(R.id.list_location_saved)).getAdapter().getCount());
    }

    @Test
    public void aNewLocationWithTypedCoordinatesAndAPickedZoneIsSavedAndChosen() {
        ActivityController<LocationActivity> locations = Robolectric.buildActivity(LocationActivity.class).setup();
        LocationNewActivity form = startFromAction(locations, 2, LocationNewActivity.class);
        type(form, R.id.edt_name, "Home");
        type(form, R.id.edt_country, "Germany");
        type(form, R.id.edt_latitude, "52\u00B031'12''N");
        type(form, R.id.edt_longitude, "-13.405");

        form.findViewById(R.id.lyt_timezone).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(111, pick.requestCode);
        LocationTimeZoneActivity zones = Robolectric.buildActivity(LocationTimeZoneActivity.class, pick.intent).setup().get();
        ExpandableListView groups = zones.findViewById(R.id.list_timezone);
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());   // Europe, America, UTC
        groups.expandGroup(0);
        groups.performItemClick(null, 2, 2);   // Europe / Zurich
        assertEquals(Activity.RESULT_OK, shadowOf(zones).getResultCode());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(zones).getResultIntent());
        assertEquals("Europe/Zurich", ((TextView) form.findViewById(R.id.txt_timezone)).getText().toString());

        shadowOf(form).clickMenuItem(R.id.action_save);

        assertTrue(form.isFinishing());
        try (Cursor row = saved("name = 'Home'")) {
            assertTrue(row.moveToFirst());
            assertEquals(52.52, row.getDouble(4), 1e-9);
            assertEquals(-13.405, row.getDouble(5), 1e-9);
            assertEquals("Europe/Zurich", row.getString(6));
            assertEquals(row.getInt(0), savedId());
        }
    }

    @Test
    public void aNewLocationKeepsItsFormAndItsGpsFillWhenTurned() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        ActivityController<LocationActivity> locations = Robolectric.buildActivity(LocationActivity.class).setup();
        ((ListView) locations.get().findViewById(R.id.list_location_actions)).performItemClick(null, 2, 2);
        ActivityController<LocationNewActivity> form = Robolectric.buildActivity(LocationNewActivity.class,
                shadowOf(locations.get()).getNextStartedActivity()).setup();
        type(form.get(), R.id.edt_name, "Home");
        ((TextView) form.get().findViewById(R.id.txt_timezone)).setText("Europe/Zurich");

        form.recreate();

        assertFalse(ShadowToast.showedToast("Location input error"));
        assertEquals("Home", ((TextView) form.get().findViewById(R.id.edt_name)).getText().toString());
        assertEquals("", ((TextView) form.get().findViewById(R.id.edt_latitude)).getText().toString());
        assertEquals("Europe/Zurich", ((TextView) form.get().findViewById(R.id.txt_timezone)).getText().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.37);
        fix.setLongitude(8.54);
        shadowOf((LocationManager) form.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals("47.37", ((TextView) form.get().findViewById(R.id.edt_latitude)).getText().toString());
    }

    @Test
    public void aBadCoordinateOrAnEmptyNameIsRefused() {
        ActivityController<LocationActivity> locations = Robolectric.buildActivity(LocationActivity.class).setup();
        LocationNewActivity form = startFromAction(locations, 2, LocationNewActivity.class);
        type(form, R.id.edt_name, "Nowhere");
        type(form, R.id.edt_latitude, "4x5");
        type(form, R.id.edt_longitude, "10.0");
        ((TextView) form.findViewById(R.id.txt_timezone)).setText("UTC");

        shadowOf(form).clickMenuItem(R.id.action_save);
        assertTrue(ShadowToast.showedToast("Location input error"));
        assertEquals("Incomplete data", ShadowToast.getTextOfLatestToast());

        type(form, R.id.edt_name, "");
        type(form, R.id.edt_latitude, "45.0");
        ShadowToast.reset();
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("Incomplete data", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Location input error"));

        assertFalse(form.isFinishing());
        try (Cursor rows = saved("1")) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void theLongPressMenuEditsShowsOnMapAndDeletes() throws Exception {
        LocationItem oslo = save("Oslo", 59.91, 10.75);
        // the compass screen shows Tromso; the map's time zone queries go to the local stand-in
        AppState.getInstance().location = save("Tromso", 69.65, 18.96);
        TimeZoneApiServer.start();
        app.map.MapActivity.timeZoneService = null;
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class).setup();
        LocationActivity locations = controller.get();
        ListView list = locations.findViewById(R.id.list_location_saved);

        // Edit Oslo (row 1, newest first).
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        Intent edit = shadowOf(locations).getNextStartedActivity();
        LocationNewActivity form = Robolectric.buildActivity(LocationNewActivity.class, edit).setup().get();
        assertEquals(form.getString(R.string.location_title_edit), form.getTitle().toString());
        type(form, R.id.edt_name, "Oslo sentrum");
        shadowOf(form).clickMenuItem(R.id.action_save);
        try (Cursor row = saved("id = " + oslo.id)) {
            assertTrue(row.moveToFirst());
            assertEquals("Oslo sentrum", row.getString(1));
        }

        // Show on map.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent map = shadowOf(locations).getNextStartedActivity();
        assertEquals("com.teltero.evdavio.map.MapActivity", map.getComponent().getClassName());
        LocationItem shown = (LocationItem) map.getSerializableExtra("saved_location_item");
        assertEquals(oslo.id, shown.id);
        String name = shown.name;
        MapActivity mapScreen = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(name, mapScreen.map.markers.get(0).getTitle());

        // Delete Oslo after confirming.
        controller.pause().resume();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        try (Cursor row = saved("id = " + oslo.id)) {
            assertEquals(0, row.getCount());
        }
        assertEquals(1, list.getAdapter().getCount());
    }
}
