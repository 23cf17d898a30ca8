/*
 * Backs a year-long list that mixes month header rows with one row per day: daylight duration and
 * noon elevation in mode 0, or sunrise and sunset times in other modes. The location, its time
 * zone and the year are fixed at construction from AppState. getItem maps a row index to a header
 * or to a day of the year, computes that day with SunCalc and caches the result in entries.
 * getView renders each row from getItem, using a view holder for day rows. buildExportText turns
 * the cached day rows into plain or CSV text and relies on every row having been cached first.
 */
package app.evdavio.ui;

import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.evdavio.util.ExportUtils;

import astro.SunCalc;
import base.BaseActivity;
import model.LocationItem;
import riseset.RiseSetEntry;
import riseset.RiseSetViewHolder;
import model.SolarCalculation;
import state.AppState;

import com.teltero.evdavio.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class MonthListAdapter extends BaseAdapter {
    public final BaseActivity context;
    public final LayoutInflater inflater;
    /**
     * Maps a row index to a DurationEntry in mode 0 or a RiseSetEntry otherwise; getItem fills it
     * lazily and nothing here clears it, so each row is computed once per adapter.
     */
    public final SparseArray entries = new SparseArray<>();
    public final LocationItem location;
    public final TimeZone timeZone;
    public final DateFormat timeFormat;
    /**
     * Local year of the selected date in the location's time zone, fixed for the life of the
     * adapter.
     */
    public final int year;
    /**
     * The output of this pattern contains a comma, which is why the CSV export wraps dates in
     * quotes.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.US);
    /**
     * 0 selects daylight durations; any other value selects rise/set times.
     */
    public final int mode;

    public MonthListAdapter(BaseActivity context, int mode) {
        super();
        this.mode = mode;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.location = AppState.getInstance().location;
        Date date = AppState.getInstance().getSelectedDate();
        this.timeZone = TimeZone.getTimeZone(this.location.timeZoneId);
        Calendar calendar = Calendar.getInstance(this.timeZone);
        calendar.setTime(date);
        // The selected instant is read in the location's zone, so near the turn of the year this
        // can differ from the device's local year.
        this.year = calendar.get(Calendar.YEAR);
        this.timeFormat = ExportUtils.timeFormat(context, this.timeZone);
        // Dates then print in the location's zone, matching the calendars built in getItem.
        this.dateFormat.setTimeZone(this.timeZone);
    }

    /**
     * Reads entries directly instead of calling getItem, so every index below getCount must
     * already be cached, as the export thread ensures; an uncached row throws
     * NullPointerException. With commas true the result is CSV with three columns.
     */
    public final String buildExportText(boolean commas) {
        switch (mode) {
            case 0:
                DecimalFormat altFormat;
                NumberFormat durationFormat;
                BaseActivity context = this.context;

                StringBuilder builder = new StringBuilder();
                builder.append(context.getString(R.string.app_name));
                try {
                    // The whole suffix is built before anything is appended, so a failed lookup
                    // leaves just the app name.
                    String version = " v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    builder.append(version);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                // Trailing commas pad the title lines to the three columns of the data rows.
                if (commas)
                    builder.append(",,");

                builder.append("\n");
                builder.append(context.getString(R.string.title_durations));
                if (commas)
                    builder.append(",,");

                builder.append("\n");
                LocationItem location = this.location;
                builder.append(SunCalc.formatLatitude(location.latitude));
                builder.append(" ");
                builder.append(SunCalc.formatLongitude(location.longitude));
                if (commas)
                    builder.append(",,");
                builder.append("\n");
                builder.append(context.getString(R.string.list_date));
                builder.append(commas ? "," : ", ");
                builder.append(context.getString(R.string.list_monthElevation));
                builder.append(commas ? "," : ", ");
                builder.append(context.getString(R.string.list_monthDaylight));
                builder.append("\n");

                // At most two decimals for elevation and three for hours, with no trailing zeros,
                // so 12.5 hours prints as 12.5.
                altFormat = new DecimalFormat("#.##");
                durationFormat = new DecimalFormat("#.###");
                int count = getCount();
                for (int i = 0; i < count; i++) {
                    DurationEntry entry = (DurationEntry) entries.get(i);
                    // Header rows carry a month and are skipped, so only day rows are written.
                    if (entry.month == null) {
                        // Quotes keep the comma inside the date from splitting it into an extra
                        // CSV column.
                        if (commas)
                            builder.append('"');

                        builder.append(this.dateFormat.format(entry.date));
                        if (commas)
                            builder.append('"');

                        builder.append(commas ? "," : ", ");
                        builder.append(altFormat.format(entry.elevation));
                        builder.append(commas ? "," : ", ");
                        // Converts seconds to hours: for example 45,000 s gives 12.5.
                        builder.append(durationFormat.format((double) (entry.daylightSeconds) / 3600.0));
                        builder.append("\n");
                    }
                }

                return builder.toString();
            default:
                RiseSetEntry riseSetEntry;
                BaseActivity context2 = this.context;

                StringBuilder builder2 = new StringBuilder();
                builder2.append(context2.getString(R.string.app_name));
                try {
                    // Here " v" is appended before the lookup, so it stays even if the package
                    // info is not found.
                    builder2.append(" v");
                    builder2.append(context2.getPackageManager().getPackageInfo(context2.getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                if (commas)
                    builder2.append(",,");
                builder2.append("\n");
                builder2.append(context2.getString(R.string.title_riseset));
                if (commas)
                    builder2.append(",,");
                builder2.append("\n");
                LocationItem location2 = this.location;
                builder2.append(SunCalc.formatLatitude(location2.latitude));
                builder2.append(" ");
                builder2.append(SunCalc.formatLongitude(location2.longitude));
                if (commas)
                    builder2.append(",,");
                builder2.append("\n");
                builder2.append(context2.getString(R.string.list_date));
                builder2.append(commas ? "," : ", ");
                builder2.append(context2.getString(R.string.list_monthRises));
                builder2.append(commas ? "," : ", ");
                builder2.append(context2.getString(R.string.list_monthSets));
                builder2.append("\n");
                int count2 = getCount();
                for (int i = 0; i < count2; i++) {
                    riseSetEntry = (RiseSetEntry) this.entries.get(i);
                    if (riseSetEntry.month == null) {
                        if (commas)
                            builder2.append('"');
                        builder2.append(this.dateFormat.format(riseSetEntry.date));
                        if (commas)
                            builder2.append('"');
                        builder2.append(commas ? "," : ", ");
                        Long rise = riseSetEntry.rise;
                        DateFormat timeFormat = this.timeFormat;
                        // A null time, stored for the polar cases in getItem, prints as Never.
                        if (rise == null)
                            builder2.append("Never");
                        else
                            builder2.append(timeFormat.format(rise));

                        builder2.append(commas ? "," : ", ");
                        Long riseSet = riseSetEntry.set;
                        if (riseSet == null)
                            builder2.append("Never");
                        else
                            builder2.append(timeFormat.format(riseSet));

                        builder2.append("\n");
                    }
                }

                return builder2.toString();
        }
    }

    @Override
    public final int getCount() {
        // Day rows and month headers together: a 365-day year gives 376 rows.
        return SunCalc.daysInYear(this.year) + 11;
    }

    @Override
    public final Object getItem(int index) {
        // Cached rows are returned as they are; any other row is computed once and stored at the
        // end.
        SparseArray cache = this.entries;
        Object obj = cache.get(index);
        if (obj != null)
            return obj;

        // A negative value marks a month header row, otherwise it is the day offset in milliseconds
        int day = index + 1;
        // Fallback, used only if no month in the loop below matches this index.
        long timestamp = (index - 11) * 86400000L;
        for (int month = 1; month <= 12; ++month) {
            // Months are walked in order; the month - 1 term accounts for the header rows placed
            // before this month.
            int daysInMonth = SunCalc.dayOfYearAt(this.year, month);
            // Equality means this index is the month's header row.
            if (day == daysInMonth + month - 1) {
                timestamp = -month;
                break;
            }

            // The first month whose span passes day: the earlier headers are subtracted to get a
            // day offset, stored as milliseconds.
            if (daysInMonth + month > day) {
                timestamp = (day - (month - 1)) * 86400000L;
                break;
            }
        }

        // A month is encoded as -month, so March is -3 and is turned back into 3 below.
        boolean isHeader = timestamp < 0;
        int monthNumber;
        Object entry;
        if (isHeader) {
            monthNumber = -((int) timestamp);
            switch (mode) {
                case 0:
                    // Header entries leave date, daylight and elevation null and set only the
                    // month.
                    entry = new DurationEntry(null, null, null, monthNumber);
                    break;
                default:
                    entry = new RiseSetEntry(monthNumber);
                    break;
            }
        } else {
            Calendar calendar = Calendar.getInstance(this.timeZone);
            calendar.set(Calendar.YEAR, this.year);
            // Only the year and day of year are set, so the time of day comes from the current
            // clock.
            calendar.set(Calendar.DAY_OF_YEAR, (int) (timestamp / 86400000L) + 1);
            SolarCalculation result = SunCalc.computeSunTimes(calendar, this.location);
            // This instant becomes the row's date, shown in the list and in the export.
            Long entryId = calendar.getTimeInMillis();
            boolean polarUp;
            Long rise;
            Long set;
            Calendar nowCalendar;
            switch (mode) {
                case 0:
                    int daylightSeconds = SunCalc.getDaylightSeconds(result);
                    // values[1] is taken as solar noon, and the sun is recomputed at that instant
                    // to get the sun's declination at noon.
                    double solarNoon = result.sunTimes.times[1];
                    Date nowDate = new Date(SunCalc.toMillis(solarNoon));
                    // No time zone is given, so this calendar uses the device default, but it
                    // still holds the noon instant.
                    nowCalendar = Calendar.getInstance();
                    nowCalendar.setTime(nowDate);
                    result = SunCalc.computeSunTimes(nowCalendar, result.location);
                    // The elevation is 90 minus the absolute gap between latitude and declination; for
                    // example, 40 and 20 give 70.
                    entry = new DurationEntry(entryId, daylightSeconds, (float) (90.0 - Math.abs(result.location.getLatitude() - result.sunEquatorial.latitude)), null);
                    break;
                default:
                    // If either check on times[0] holds, both rise and set are stored null and
                    // print as Never; otherwise times[0] gives the rise and times[2] the set.
                    polarUp = SunCalc.isMinusOne(result.sunTimes.times[0]);
                    boolean polarDay = SunCalc.isMinus999(result.sunTimes.times[0]);
                    polarUp = polarUp || polarDay;
                    rise = polarUp ? null : Long.valueOf(SunCalc.toMillis(result.sunTimes.times[0]));
                    set = polarUp ? null : Long.valueOf(SunCalc.toMillis(result.sunTimes.times[2]));
                    entry = new RiseSetEntry(entryId, rise, set);
                    break;
            }
        }

        // Headers are stored too, so a later call for this index returns the same object.
        cache.put(index, entry);
        return entry;
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        // Headers always get a freshly inflated view with a null tag, so they are never recycled
        // as day rows; a day row reuses a view only when its tag holds a holder.
        switch (mode) {
            case 0:
                DurationEntry durationEntry = (DurationEntry) getItem(i);
                Long date = durationEntry.date;
                LayoutInflater layoutInflater = this.inflater;
                if (date == null) {
                    view = layoutInflater.inflate(R.layout.month_item_duration, parent, false);
                    TextView txtTime = view.findViewById(R.id.txt_time);
                    txtTime.setText(SunCalc.getMonthName(durationEntry.month));
                    view.setTag(null);
                    return view;
                }

                // Reuses the solar path row layout: its azimuth view shows the daylight and its
                // altitude view the elevation.
                SolarPathViewHolder holder;
                if (view != null && view.getTag() != null) {
                    holder = (SolarPathViewHolder) view.getTag();
                } else {
                    view = layoutInflater.inflate(R.layout.solar_path_item, parent, false);
                    holder = new SolarPathViewHolder();
                    holder.timeView = view.findViewById(R.id.txt_time);
                    holder.timeView.setBackgroundResource(R.drawable.gradient_solarpath_light);
                    holder.aziView = view.findViewById(R.id.txt_azi);
                    holder.altView = view.findViewById(R.id.txt_alt);
                    holder.aziView.setBackgroundResource(R.drawable.gradient_solarpath_data_light);
                    holder.altView.setBackgroundResource(R.drawable.gradient_solarpath_data_light);
                    Typeface defaultBold = Typeface.DEFAULT_BOLD;
                    holder.aziView.setTypeface(defaultBold);
                    holder.altView.setTypeface(defaultBold);
                    view.setTag(holder);
                }

                String dur = "";
                // Zero and a full 86,400 seconds get fixed text; zero is written with a single
                // hour digit.
                if (durationEntry.daylightSeconds != 0)
                    if (durationEntry.daylightSeconds != 86400) {
                        // Round to the nearest minute
                        int seconds = durationEntry.daylightSeconds + 30;
                        // For example 45,050 s becomes 45,080, which is 12 hours with 1,880 s
                        // left, or 31 minutes, giving 12h31m.
                        int hours = seconds / 60 / 60;
                        int minutes = (seconds - hours * 60 * 60) / 60;
                        dur = (hours < 10 ? "0" : "") + hours + "h" + (minutes < 10 ? "0" : "") + minutes + "m";
                    } else
                        dur = "24h00m";
                else
                    dur = "0h00m";

                holder.aziView.setText(dur);
                String alt;
                // The + is a literal prefix added only for values of zero or more; negatives get
                // DecimalFormat's own minus sign, so 57.5 gives +57.50° and -3.2 gives -3.20°.
                if (durationEntry.elevation >= 0)
                    alt = new DecimalFormat("+##.00°").format(durationEntry.elevation);
                else
                    alt = new DecimalFormat("##.00°").format(durationEntry.elevation);

                holder.altView.setText(alt);
                String dateHeader = this.dateFormat.format(date);
                holder.timeView.setText(dateHeader);
                return view;
            default:
                RiseSetEntry riseSetEntry = (RiseSetEntry) getItem(i);
                Integer monthName = riseSetEntry.month;
                LayoutInflater layoutInflater2 = this.inflater;
                // Rise/set rows mark headers by a non-null month, while duration rows test for a
                // null date.
                if (monthName != null) {
                    view = layoutInflater2.inflate(R.layout.month_item_riseset, parent, false);
                    TextView txtTime2 = view.findViewById(R.id.txt_time);
                    txtTime2.setText(SunCalc.getMonthName(riseSetEntry.month));
                    view.setTag(null);
                } else {
                    RiseSetViewHolder holder2;
                    if (view != null && view.getTag() != null) {
                        holder2 = (RiseSetViewHolder) view.getTag();
                    } else {
                        view = layoutInflater2.inflate(R.layout.solar_path_item, parent, false);
                        holder2 = new RiseSetViewHolder();
                        holder2.timeView = view.findViewById(R.id.txt_time);
                        holder2.timeView.setBackgroundResource(R.drawable.gradient_solarpath_light);
                        // In the shared layout, txt_azi holds the rise time and txt_alt the set
                        // time.
                        holder2.riseView = view.findViewById(R.id.txt_azi);
                        holder2.setView = view.findViewById(R.id.txt_alt);
                        holder2.riseView.setBackgroundResource(R.drawable.gradient_solarpath_data_light);
                        holder2.setView.setBackgroundResource(R.drawable.gradient_solarpath_data_light);
                        Typeface defaultBold2 = Typeface.DEFAULT_BOLD;
                        holder2.riseView.setTypeface(defaultBold2);
                        holder2.setView.setTypeface(defaultBold2);
                        view.setTag(holder2);
                    }
                    Long rise2 = riseSetEntry.rise;
                    DateFormat timeFormat = this.timeFormat;
                    if (rise2 == null)
                        holder2.riseView.setText("Never");
                    else
                        holder2.riseView.setText(timeFormat.format(rise2));

                    Long riseset = riseSetEntry.set;
                    if (riseset == null)
                        holder2.setView.setText("Never");
                    else
                        holder2.setView.setText(timeFormat.format(riseset));

                    String dateText = this.dateFormat.format(riseSetEntry.date);
                    holder2.timeView.setText(dateText);
                }
                return view;
        }
    }
}
