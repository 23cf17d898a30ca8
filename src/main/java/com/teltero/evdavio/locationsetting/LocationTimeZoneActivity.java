/*
 * Builds an expandable list of the city database's time zones, grouped by the text before each
 * name's first slash, and returns the tapped zone as the activity result. onCreate reads the zones
 * table once and merges adjacent rows with the same prefix into one group. The same list object is
 * held in zoneGroups and given to the adapter, so the click handlers can index it with the list
 * view's positions.
 */
package com.teltero.evdavio.locationsetting;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import state.AppState;

import base.BaseActivity;

import com.teltero.evdavio.R;

import java.util.ArrayList;

import location.ui.TimeZoneAdapter;

public class LocationTimeZoneActivity extends BaseActivity implements
    ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener
{

	/**
	 * Each pair holds a group name and the parts of its zones after the first slash; an empty list
	 * stands for a name that had no slash.
	 */
	public ArrayList<Pair<String, ArrayList<String>>> zoneGroups;
	
    @Override
    public final void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.location_zone);

        final ExpandableListView listView = findViewById(R.id.list_timezone);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);

        SQLiteOpenHelper helper = AppState.getInstance().cityDatabase();

        Cursor cursor = null;
        ArrayList<Pair<String, ArrayList<String>>> groups = new ArrayList<>();
        String currentGroup;
        String currentZone;
        ArrayList<String> currentList = null;
        try
        {
            cursor = helper.getReadableDatabase()
                    .query("zones", new String[]{"name"}, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                currentGroup = "";

                // Zone names are "Group/Zone"; group consecutive rows by their prefix.
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    cursor.moveToPosition(i);
                    String zone = cursor.getString(0);
                    // Only the first slash splits the name: "America/Argentina/Cordoba" gives
                    // group "America" and zone "Argentina/Cordoba".
                    int zoneIdx = zone.indexOf("/");
                    if (zoneIdx > -1)
                    {
                        currentZone = zone.substring(zoneIdx + 1);
                        zone = zone.substring(0, zoneIdx);
                    }
                    else
                    {
                        currentZone = "";
                    }
                    // Rows "UTC", "Europe/Berlin", "Europe/Paris", "Asia/Tokyo" give ("UTC", []),
                    // ("Europe", [Berlin, Paris]) and ("Asia", [Tokyo]); only adjacent rows merge,
                    // and the query asks for no ordering.
                    if (zone.equals(currentGroup))
                    {
                        currentList.add(currentZone);
                    }
                    else
                    {
                        // A group is stored only when the next prefix starts, so the last group
                        // has to be added after the loop.
                        if (currentGroup.length() > 0)
                        {
                            groups.add(new Pair<>(currentGroup, currentList));
                        }
                        currentList = new ArrayList<>();
                        if (currentZone.length() > 0)
                        {
                            currentList.add(currentZone);
                        }
                        currentGroup = zone;
                    }
                }

                // Reached only when at least one row was read, so currentList is set.
                groups.add(new Pair<>(currentGroup, currentList));

            }
        }
        catch (Exception e)
        {
            // A failed read is only logged, and whatever groups were built before the failure are
            // still shown.
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        zoneGroups = groups;
        TimeZoneAdapter timeZoneAdapter = new TimeZoneAdapter();
        timeZoneAdapter.inflater = LayoutInflater.from(this);
        timeZoneAdapter.groups = zoneGroups;
        listView.setAdapter(timeZoneAdapter);

    }

    public final boolean onChildClick(ExpandableListView listview, View view, int groupPosition, int childPosition, long id)
    {
        Intent i = new Intent();
        // Joins the group and the child again, so "Europe" and "Berlin" give "Europe/Berlin".
        i.putExtra("zone", zoneGroups.get(groupPosition).first + "/" + zoneGroups.get(groupPosition).second.get(childPosition));
        setResult(RESULT_OK, i);
        finish();
        return true;
    }

    public final boolean onGroupClick(ExpandableListView listview, View group, int groupPosition, long id)
    {
        // A childless group, such as "UTC", is picked directly; returning false for any other
        // group lets the list expand or collapse it.
        if (zoneGroups.get(groupPosition).second.size() == 0)
        {
            Intent i = new Intent();
            i.putExtra("zone", zoneGroups.get(groupPosition).first);
            setResult(RESULT_OK, i);
            finish();
            return true;
        }
        return false;
    }
}
