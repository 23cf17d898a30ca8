package app.evdavio.ui;

/**
 * One row of the durations list: a day (its time in millis, daylight in seconds, noon elevation)
 * or, with only month set, the header of a month.
 */
public final class DurationEntry {
    public final Long date;
    public final Integer daylightSeconds;
    public final Float elevation;
    public final Integer month;

    public DurationEntry(Long date, Integer daylightSeconds, Float elevation, Integer month) {
        this.date = date;
        this.daylightSeconds = daylightSeconds;
        this.elevation = elevation;
        this.month = month;
    }
}
