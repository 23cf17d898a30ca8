/*
 * Fills an AdapterView with one row for each SolarPathPoint, showing a clock time, an azimuth and
 * a signed elevation. The constructor works out the local midnight of the shown day once, in the
 * location's zone, and keeps it as baseMillis. After that, getView only adds each point's minutes
 * to baseMillis, so it never needs a Calendar of its own. Row views are inflated once and then
 * recycled, and their backgrounds and bold faces are set only when a row is inflated.
 */
package solar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.evdavio.util.ExportUtils;

import com.teltero.evdavio.R;
import com.teltero.evdavio.details.solarpath.SolarPathActivity;

import model.LocationItem;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The rows of the solar path screen: the time of each sample (the day's midnight plus its
 * minutes, in the location's time zone), its azimuth and its elevation.
 */
public final class SolarPathAdapter extends BaseAdapter {
    public final DateFormat timeFormat;
    public final long baseMillis;
    /**
     * This is a raw list, but getView casts every element to SolarPathPoint, so anything else put
     * in it fails when its row is drawn.
     */
    private final ArrayList points;
    private final LayoutInflater inflater;

    public SolarPathAdapter(SolarPathActivity activity, ArrayList points) {
        // Takes the place and the date from the activity, so the activity's location and
        // solarCalculator must be set before this adapter is built.
        this(activity, points, activity.location, activity.solarCalculator.date);
    }

    /** The same rows for a place and a day given directly (the older solar path screen). */
    public SolarPathAdapter(Context context, ArrayList points, LocationItem location, Date date) {
        this.points = points;
        this.inflater = LayoutInflater.from(context);
        TimeZone timeZone = TimeZone.getTimeZone(location.timeZoneId);
        this.timeFormat = ExportUtils.timeFormat(context, timeZone);
        // Clears the time fields in the location's zone, not the device's, so baseMillis is that
        // place's midnight. For example, 14:35 on 21 June in London gives 00:00 London summer
        // time, which is 23:00 UTC on 20 June.
        Calendar midnight = Calendar.getInstance(timeZone);
        midnight.setTime(date);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        this.baseMillis = midnight.getTimeInMillis();
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Styling is applied only here, because a recycled view already carries it.
            view = inflater.inflate(R.layout.solar_path_item, parent, false);
            view.findViewById(R.id.txt_time).setBackgroundResource(R.drawable.gradient_solarpath_light);
            view.findViewById(R.id.txt_azi).setBackgroundResource(R.drawable.gradient_solarpath_data_light);
            view.findViewById(R.id.txt_alt).setBackgroundResource(R.drawable.gradient_solarpath_data_light);
            ((TextView) view.findViewById(R.id.txt_azi)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) view.findViewById(R.id.txt_alt)).setTypeface(Typeface.DEFAULT_BOLD);
        }
        // The row time is baseMillis plus minutes × 60 × 1000, so 780 minutes is 46,800,000 ms, or
        // 13 hours past midnight. The elevation pattern prints an explicit sign, as +12.34° or
        // -5.00°.
        SolarPathPoint point = (SolarPathPoint) points.get(position);
        ((TextView) view.findViewById(R.id.txt_time)).setText(timeFormat.format(baseMillis + point.minutes * 60 * 1000L));
        ((TextView) view.findViewById(R.id.txt_azi)).setText(new DecimalFormat("0.00\u00b0").format(point.azimuth));
        ((TextView) view.findViewById(R.id.txt_alt)).setText(new DecimalFormat("+0.00\u00b0;-0.00\u00b0").format(point.elevation));
        return view;
    }
}
