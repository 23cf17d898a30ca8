/*
 * A city search that adds the chosen city to the saved locations. onCreate loads an initial batch
 * of cities and shows it. filterCities narrows the list by name prefix: a single letter loads that
 * letter's range of cities, and a longer query filters the current letter's cities. Tapping a city
 * reads its full row from the city database, with country and zone names joined in, inserts it
 * through the saved-locations helper, and closes the screen.
 */
package com.teltero.evdavio.locationsetting;

import location.ui.CityAdapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import base.BaseActivity;

import com.teltero.evdavio.R;

import java.util.ArrayList;
import java.util.Locale;

import model.CityEntry;
import model.LocationItem;

import state.AppState;
import state.CityDatabaseHelper;

import util.StringUtil;

public class LocationSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    public ListView listView;

    // Start offsets of the cities for each initial letter a-z, plus the end of the list
    public final int[] letterOffsets = { 1, 2823, 6763, 10198, 11714, 12767, 13772, 15567, 17110, 17949,
                                         18673, 21401, 23764, 27323, 29130, 30126, 32945, 33192, 34720,
                                         40030, 42289, 42785, 44069, 45217, 45322, 45779, 46484 };

    /**
     * allCities is the default list. letterCities holds the current letter's cities, the pool for
     * longer queries. shownCities is what the adapter shows and what onItemClick indexes.
     */
    public ArrayList<CityEntry> allCities;
    public ArrayList<CityEntry> shownCities = new ArrayList<>();
    public ArrayList<CityEntry> letterCities;

    @Override
    public final boolean onQueryTextChange(String newText) {
        filterCities(newText);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        filterCities(query);

        return true;
    }

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.location_search);

        listView = findViewById(R.id.list_locations);

        // Opaque grey divider one pixel high.
        Drawable divider = new ColorDrawable(0xff888888);
        listView.setDivider(divider);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);

        CityDatabaseHelper helper = AppState.getInstance().cityDatabase();
        // Uses the same loadCities(start, end) call as the letter ranges, with a fixed range.
        allCities = helper.loadCities(0, 5000);

        // Runs before any query can arrive, so letterCities is never null when a longer query
        // reaches the prefix check.
        filterCities("");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Keeps the search field expanded from the start instead of showing only an icon.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        SQLiteOpenHelper helper = AppState.getInstance().cityDatabase();
        // The position indexes shownCities, the list the current adapter shows.
        int cityId = shownCities.get(position).id;
        LocationItem item = new LocationItem();
        // The left joins keep the city row even when no country or zone matches; those columns are
        // then null.
        String sql = StringUtil.wrap(cityId,
                "SELECT cities._id, cities.name, cities.divisionname, countries.name, cities.latitude, cities.longitude, zones.name FROM cities left join countries on (cities.country_id = countries._id) left join zones on (cities.zone = zones._id) where cities._id =",
                ";");
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(sql, null);
            // If no row matches, the item keeps its default field values.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                item.id = cursor.getInt(0);
                item.name = cursor.getString(1);
                item.adminDiv = cursor.getString(2);
                item.country = cursor.getString(3);
                item.latitude = cursor.getDouble(4);
                item.longitude = cursor.getDouble(5);
                item.timeZoneId = cursor.getString(6);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        AppState.getInstance().savedLocationsHelper().insert(item);

        LocationSearchActivity.this.finish();
    }

    public final void filterCities(String query) {
        // Lowercasing with Locale.US makes both the letter lookup and the prefix match ignore
        // case.
        query = query.toLowerCase(Locale.US);

        if (query.length() == 0) {
            letterCities = allCities;
            shownCities = letterCities;
        } else if (query.length() == 1) {
            // n is the letter's index, and offsets n and n+1 bound its range. For "b", n is 1 and
            // loadCities(2823, 6763) is called. For "z", n is 25 and the last of the 27 offsets
            // closes the range.
            int n = "abcdefghijklmnopqrstuvwxyz".indexOf(query);

            if (n > -1) {
                letterCities = AppState.getInstance().cityDatabase().loadCities(letterOffsets[n], letterOffsets[n + 1]);
            } else {
                // A first character outside a–z, such as a digit, falls back to the default list.
                letterCities = allCities;
            }

            shownCities = letterCities;
        } else {
            // A pasted query did not come one letter at a time: unless the cities held start with
            // its letter, that letter's cities load first.
            String letter = query.substring(0, 1);
            if (letterCities.isEmpty() || !letterCities.get(0).name.toLowerCase(Locale.US).startsWith(letter)) {
                filterCities(letter);
            }
            // A new list is built so that allCities, which letterCities may point to, is never
            // changed.
            shownCities = new ArrayList<>();

            for (int i = 0; i < letterCities.size(); i++) {
                String name = letterCities.get(i).name.toLowerCase(Locale.US);

                // Keeps cities whose lowercase name starts with the query, e.g. "par" matches
                // "paris".
                if (name.startsWith(query)) shownCities.add(letterCities.get(i));
            }
        }

        // A new adapter is installed on each call rather than updating the old one.
        CityAdapter adapter = new CityAdapter();
        adapter.inflater = LayoutInflater.from(this);
        adapter.items = shownCities;

        listView.setAdapter(adapter);
    }
}
