package formatting;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

import astro.SunCalc;
import astro.SunEvent;
import details.DetailRow;
import model.EventTimes;

/**
 * Formats the details panel's times with the location's time format, and the "from - to" rows of
 * the twilight and magic-hour periods.
 */
public class SunDetailsFormatter {
    private final Context context;
    public final DateFormat timeFormat;

    /** The int and boolean arguments are kept as the callers pass them; nothing reads them. */
    public SunDetailsFormatter(Context context, DateFormat timeFormat, int kind, boolean flag) {
        this.context = context;
        this.timeFormat = timeFormat;
    }

    /**
     * The period between two of the day's events: label "arrow name", value "start - end", and the
     * dot colour. A time that does not occur that day (-1 or -999) shows as "--".
     */
    public DetailRow periodRow(EventTimes times, SunEvent from, SunEvent to, int labelRes, String arrow, int colorRes) {
        double[] julian = times.times;
        String value = format(julian[from.ordinal()]) + " - " + format(julian[to.ordinal()]);
        return new DetailRow(arrow + " " + context.getString(labelRes), value, context.getColor(colorRes));
    }

    private String format(double julianDay) {
        if (SunCalc.isMinusOne(julianDay) || SunCalc.isMinus999(julianDay)) {
            return "--";
        }
        return timeFormat.format(new Date(SunCalc.toMillis(julianDay)));
    }
}
