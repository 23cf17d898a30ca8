package com.teltero.evdavio.details;

import java.util.Calendar;
import java.util.TimeZone;

import model.LocationItem;
import state.AppState;

/** Places and days the details tests show, set into AppState as the compass screen does. */
public final class Places {
    public static final String LONDON = "Europe/London";

    public static void show(String name, double latitude, double longitude, String zone,
                            int year, int month, int day) {
        LocationItem place = new LocationItem();
        place.name = name;
        place.latitude = latitude;
        place.longitude = longitude;
        place.timeZoneId = zone;
        Calendar noon = Calendar.getInstance(TimeZone.getTimeZone(zone));
        noon.clear();
        noon.set(year, month, day, 12, 0);
        AppState.getInstance().location = place;
        AppState.getInstance().selectedDate = noon.getTime();
    }

    public static void london(int year, int month, int day) {
        show("London", 51.5074, -0.1278, LONDON, year, month, day);
    }

    public static void tromso(int year, int month, int day) {
        show("Tromso", 69.6492, 18.9553, "Europe/Oslo", year, month, day);
    }

    /** "4:48 AM" as minutes after midnight. */
    public static int minutes(CharSequence time) {
        String[] parts = time.toString().split("[: ]");
        int hour = Integer.parseInt(parts[0]) % 12 + (parts[2].equals("PM") ? 12 : 0);
        return hour * 60 + Integer.parseInt(parts[1]);
    }
}
