/*
 * Checks SunCalc.computeSunTimes against known sun times. For London at the June solstice, the
 * rise, transit and set come back as Julian days; turned into local clock minutes, each must be
 * within two minutes of the almanac. For a far-northern place, the calculation must return fixed
 * sentinels in place of times when the sun never rises or never sets. The helpers build a location
 * and a noon calendar in a named zone, and turn a Julian day back into minutes after local
 * midnight.
 */
package astro;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import model.LocationItem;
import model.SolarCalculation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SunCalcTest {

    /**
     * Builds a location with only its coordinates and time zone id set.
     */
    static LocationItem place(double latitude, double longitude, String zone) {
        LocationItem item = new LocationItem();
        item.latitude = latitude;
        item.longitude = longitude;
        item.timeZoneId = zone;
        return item;
    }

    /**
     * clear() zeroes every field first, so the instant is exactly noon local time; noon keeps the
     * calendar date whatever the zone's offset. Months are 0-based, as in Calendar.JUNE.
     */
    static Calendar day(String zone, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zone));
        calendar.clear();
        calendar.set(year, month, day, 12, 0);
        return calendar;
    }

    /** Minutes after local midnight of a Julian day, in the zone of the calendar. */
    static double localMinutes(double julianDay, Calendar day) {
        // The clone keeps the calendar's zone, so the hour read below is clock time in that zone,
        // not in the JVM default.
        Calendar time = (Calendar) day.clone();
        time.setTimeInMillis(SunCalc.toMillis(julianDay));
        // For example, 04:43:30 gives 4*60 + 43 + 30/60 = 283.5.
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE) + time.get(Calendar.SECOND) / 60.0;
    }

    @Test
    public void riseTransitAndSetMatchTheAlmanac() {
        // London on 21 June 2024: sunrise 04:43, solar noon 13:02, sunset 21:21 (BST), as almanacs print them.
        Calendar june = day("Europe/London", 2024, Calendar.JUNE, 21);
        SolarCalculation sun = SunCalc.computeSunTimes(june, place(51.5074, -0.1278, "Europe/London"));
        // times holds rise, transit and set in that order, as Julian days.
        double[] times = sun.sunTimes.times;
        // 4*60 + 43 = 283 minutes; the two-minute tolerance covers the almanac's rounding to whole
        // minutes.
        assertEquals(4 * 60 + 43, localMinutes(times[0], june), 2);
        assertEquals(13 * 60 + 2, localMinutes(times[1], june), 2);
        assertEquals(21 * 60 + 21, localMinutes(times[2], june), 2);
    }

    @Test
    public void polarDaysGiveTheSentinels() {
        LocationItem tromso = place(69.6492, 18.9553, "Europe/Oslo");
        double[] winter = SunCalc.computeSunTimes(day("Europe/Oslo", 2024, Calendar.DECEMBER, 21), tromso).sunTimes.times;
        // In December the sun stays below the horizon at this latitude, so rise and set both hold
        // -999.
        assertEquals(-999.0, winter[0], 0);
        assertEquals(-999.0, winter[2], 0);
        double[] summer = SunCalc.computeSunTimes(day("Europe/Oslo", 2024, Calendar.JUNE, 21), tromso).sunTimes.times;
        // In June it stays above the horizon, so rise and set both hold -1.
        assertEquals(-1.0, summer[0], 0);
        assertEquals(-1.0, summer[2], 0);
        // At midnight the sun stands above the horizon, so civil twilight lasts all night.
        double[] twilight = SunCalc.computeSunTimes(day("Europe/Oslo", 2024, Calendar.JUNE, 21), tromso).twilightTimes.times;
        // The twilight array is indexed by SunEvent ordinal.
        assertEquals(-1.0, twilight[SunEvent.RiseCivilToDay.ordinal()], 0);
    }
}
