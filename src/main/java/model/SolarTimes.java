package model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import astro.SunCalc;

/**
 * The sun for a place on a date, and on the solstices and the March equinox of the same year at
 * the same time of day.
 */
public class SolarTimes implements Serializable {
    public Date date;
    public TimeZone timeZone;
    public LocationItem location;
    public SolarCalculation today;
    public SolarCalculation juneSolstice;
    public SolarCalculation decemberSolstice;
    public SolarCalculation equinox;

    /** How the rise and set times are shown: FromTo as the time until or since each. */
    public enum TimeType {
        eTimeType_FromTo
    }

    public void calculate(Date date, LocationItem location) {
        this.date = date;
        this.location = location;
        timeZone = TimeZone.getTimeZone(location.timeZoneId);
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(date);
        today = SunCalc.computeSunTimes(calendar, location);
        juneSolstice = onDay(calendar, Calendar.JUNE, 21);
        decemberSolstice = onDay(calendar, Calendar.DECEMBER, 21);
        equinox = onDay(calendar, Calendar.MARCH, 20);
    }

    private SolarCalculation onDay(Calendar calendar, int month, int day) {
        Calendar other = (Calendar) calendar.clone();
        other.set(Calendar.MONTH, month);
        other.set(Calendar.DAY_OF_MONTH, day);
        return SunCalc.computeSunTimes(other, location);
    }
}
