package details;

import java.util.Date;

import model.EventTimes;

/**
 * One day's sun for the details panel: rise, culmination and set (rise and set null when the sun
 * does not cross the horizon), day length in minutes, noon elevation and the twilight times.
 */
public class DayInfo {
    public final Date riseTime;
    public final Date culminationTime;
    public final Date setTime;
    public final long durationMinutes;
    public final double maxElevation;
    public final EventTimes eventTimes;

    public DayInfo(Date riseTime, Date culminationTime, Date setTime, long durationMinutes, double maxElevation,
                   EventTimes eventTimes) {
        this.riseTime = riseTime;
        this.culminationTime = culminationTime;
        this.setTime = setTime;
        this.durationMinutes = durationMinutes;
        this.maxElevation = maxElevation;
        this.eventTimes = eventTimes;
    }
}
