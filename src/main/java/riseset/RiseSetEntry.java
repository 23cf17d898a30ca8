package riseset;

/**
 * One row of the rise/set list: a day (its time, rise and set in millis, null when the sun does
 * not cross the horizon) or the header of a month.
 */
public final class RiseSetEntry {
    public Integer month;
    public Long date;
    public Long rise;
    public Long set;

    public RiseSetEntry(int month) {
        this.month = month;
    }

    public RiseSetEntry(Long date, Long rise, Long set) {
        this.date = date;
        this.rise = rise;
        this.set = set;
    }
}
