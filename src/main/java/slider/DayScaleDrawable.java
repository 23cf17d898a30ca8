/*
 * Draws a horizontal year strip centred on the calendar's current day. For each visible day it
 * draws a mirrored band whose thickness follows that day's daylight fraction at the location.
 * Below that come a row of month separators with short month names, and then four coloured
 * vertical day markers. Every x position is the signed day offset from the calendar's day times
 * dayWidth, measured from the horizontal centre. Daylight values are computed once per day index
 * and kept in cachedDayValues. So location, year and that array must be set before draw runs, and
 * cached entries are reused until replaced.
 */
package slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import astro.SunCalc;

import compass.CompassColors;

import model.LocationItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DayScaleDrawable extends Drawable {
    public static final int FILL_COLOR = Color.rgb(166, 169, 136);

    /**
     * The day the strip centres on. draw and drawMarker only read this calendar or clone it.
     */
    public final Calendar calendar = Calendar.getInstance();
    public final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    public final Paint textPaint, linePaint, fillPaint;
    public final float dayWidth;
    public final float tickHeight;

    public LocationItem location;
    public int year;
    /**
     * Indexed by day % daysInYear(year), so it needs at least daysInYear(year) slots. A null slot
     * means that day has not been computed yet.
     */
    public Float cachedDayValues[];
    public final Path path = new Path();

    /**
     * Days of year for the four markers, drawn in order in red, the secondary colour, the tertiary
     * colour and the tertiary colour.
     */
    public int firstMarkerDay;
    public int secondMarkerDay;
    public int thirdMarkerDay;
    public int fourthMarkerDay;

    public final Paint.FontMetrics fontMetrics;

    public DayScaleDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
        textPaint.setStrokeWidth(1 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Captured once, after the text size is set. draw uses its ascent and descent to centre
        // the month names vertically.
        fontMetrics = textPaint.getFontMetrics();

        linePaint = new Paint();
        linePaint.setStrokeWidth(1 * density);

        fillPaint = new Paint();
        fillPaint.setColor(FILL_COLOR);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(2 * density);

        // Two density-independent pixels per day, so a 365-day year spans 730dp.
        dayWidth = 2 * density;
        tickHeight = 16 * density;
    }

    public void drawMarker(Canvas canvas, int color, int day) {
        Rect bounds = getBounds();

        float lineX1;
        // Signed offset in days from the calendar's day, moved back one year when it is more than
        // half a year ahead. With 365 days, day 360 against today 10 gives 350, which becomes -15;
        // day 10 against today 360 gives -350, which likewise becomes 15.
        int diff = (day - calendar.get(Calendar.DAY_OF_YEAR)) % SunCalc.daysInYear(year);
        if (diff > (SunCalc.daysInYear(year) + 1) / 2) {
            diff -= SunCalc.daysInYear(year);
        } else if (diff < -(SunCalc.daysInYear(year) + 1) / 2) {
            diff += SunCalc.daysInYear(year);
        }

        lineX1 = diff * dayWidth;

        linePaint.setColor(color);
        // The line spans the full bounds height around y = 0. It relies on draw having already
        // moved the origin to the centre of the bounds.
        canvas.drawLine(lineX1, bounds.height() / 2, lineX1, -bounds.height() / 2, linePaint);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        {
            Rect bounds = getBounds();
            canvas.translate(bounds.left, bounds.top);

            bounds = getBounds();
            canvas.save();
            {
                // Moves the origin to the vertical middle, so the bands, month row and markers are
                // all drawn around y = 0.
                canvas.translate(0, bounds.height() / 2);

                // draw day scale

                canvas.save();
                {
                    canvas.translate(getBounds().width() / 2, 0);

                    // Example: a 300px width with dayWidth 4px (density 2) gives 75 days.
                    // firstVisibleDay is then 37 days before the current day, and x1 starts at -37
                    // * 4 = -148px.
                    int numVisibleDays = (int) Math.ceil(getBounds().width() / dayWidth);
                    int firstVisibleDay = calendar.get(Calendar.DAY_OF_YEAR) - numVisibleDays / 2;

                    int diff = (firstVisibleDay - calendar.get(Calendar.DAY_OF_YEAR)) % SunCalc.daysInYear(year);
                    if (diff > (SunCalc.daysInYear(year) + 1) / 2) {
                        diff -= SunCalc.daysInYear(year);
                    }
                    float x1 = diff * dayWidth;
                    float y1;

                    int dayOfYear = firstVisibleDay;
                    // Days before day 1 are moved into the year by adding its length, for example
                    // -17 + 365 = 348. The % below then maps a day equal to the year length to
                    // index 0.
                    while (dayOfYear <= 0) {
                        dayOfYear += SunCalc.daysInYear(year);
                    }
                    y1 = getDayValue(dayOfYear % SunCalc.daysInYear(year));

                    // Each step fills one quad between the previous day (x1, y1) and this day. It
                    // then hands this day's position and value on as x1 and y1 for the next step.
                    for (int day = firstVisibleDay + 1; day <= firstVisibleDay + numVisibleDays; day++) {
                        float lineX1;

                        diff = (day - calendar.get(Calendar.DAY_OF_YEAR)) % SunCalc.daysInYear(year);
                        if (diff > (SunCalc.daysInYear(year) + 1) / 2) {
                            diff -= SunCalc.daysInYear(year);
                        }

                        lineX1 = diff * dayWidth;

                        dayOfYear = day;
                        while (dayOfYear <= 0) {
                            dayOfYear += SunCalc.daysInYear(year);
                        }
                        float y2 = getDayValue(dayOfYear % SunCalc.daysInYear(year));
                        // Half the bounds height: the distance from the centre line to either
                        // edge.
                        float height = getBounds().height() / 2;

                        // The quad runs along the bottom edge (y = height) and up to value *
                        // height at each day. A value of 0.5 therefore fills from the edge halfway
                        // to the centre, and a value of 1 leaves no fill.
                        path.reset();
                        path.moveTo(lineX1, height);
                        path.lineTo(x1, height);
                        path.lineTo(x1, y1 * height); // first
                        path.lineTo(lineX1, y2 * height); // second
                        path.close();
                        canvas.drawPath(path, fillPaint);

                        canvas.save();
                        {
                            // Mirroring about y = 0 draws the same quad again above the centre
                            // line.
                            canvas.scale(1, -1);
                            canvas.drawPath(path, fillPaint);
                        }
                        canvas.restore();

                        x1 = lineX1;
                        y1 = y2;
                    }
                }
                canvas.restore();

                // month scale

                int startMonth = calendar.get(Calendar.MONTH);
                // For the month row, firstDay and lastDay are clones set half the visible span
                // before and after the current day. The lenient Calendar carries a day below 1, or
                // past the end of the year, into the adjacent year.
                int numVisibleDays = (int) Math.ceil(getBounds().width() / dayWidth);

                Calendar firstDay = (Calendar) calendar.clone();
                firstDay.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - numVisibleDays / 2);

                int firstMonth = firstDay.get(Calendar.MONTH);
                // The first month is taken as last year's when it is at or after the current
                // month. Example: current month January (0) and first visible day in December (11)
                // gives -1, which Calendar.set resolves to December of the previous year.
                if (firstMonth >= startMonth) {
                    firstMonth -= 12;
                }

                Calendar lastDay = (Calendar) calendar.clone();
                lastDay.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + numVisibleDays / 2);

                // One month past the last visible month is also drawn. A last month at or before
                // the current month is moved into next year by adding 12.
                int lastMonth = lastDay.get(Calendar.MONTH) + 1;
                if (lastMonth <= startMonth) {
                    lastMonth += 12;
                }

                canvas.save();

                // Here the origin is the left edge, not the centre. Shifting left by the first
                // day's day of month puts the first separator about where that month begins.
                canvas.translate(-dayWidth * firstDay.get(Calendar.DAY_OF_MONTH), 0);

                for (int month = firstMonth; month <= lastMonth; month++) {
                    // Each month starts from a clone set to day 1 of the loop month. Its width
                    // therefore uses that month's real length, for example 28 or 29 days for
                    // February.
                    Calendar monthDay = (Calendar) calendar.clone();
                    monthDay.set(Calendar.DAY_OF_MONTH, 1);
                    monthDay.set(Calendar.MONTH, month);

                    String monthStr = monthFormat.format(monthDay.getTime());
                    int daysInMonth = monthDay.getActualMaximum(Calendar.DAY_OF_MONTH);

                    // draw month separator
                    canvas.drawLine(0, -tickHeight / 2, 0, tickHeight / 2, textPaint);

                    // Centres the text on y = 0. For example, ascent -11 and descent 3 give a
                    // baseline 4px below the line.
                    float yOffset = - (fontMetrics.ascent + fontMetrics.descent) / 2;
                    float xOffset = daysInMonth * dayWidth; // width of the month
                    canvas.drawText(monthStr, xOffset / 2, yOffset, textPaint);

                    // Moving right by the month's width places the next separator at the end of
                    // this month.
                    canvas.translate(xOffset, 0);
                }

                canvas.restore();

                canvas.save();

                // Markers use the same centred origin as the day bands, so the offsets computed in
                // drawMarker line up with the bands.
                canvas.translate(getBounds().width() / 2, 0);

                drawMarker(canvas, Color.RED, firstMarkerDay);
                drawMarker(canvas, CompassColors.secondaryColor, secondMarkerDay);
                drawMarker(canvas, CompassColors.tertiaryColor, thirdMarkerDay);
                drawMarker(canvas, CompassColors.tertiaryColor, fourthMarkerDay);

                canvas.restore();
            }
            canvas.restore();

            canvas.save();
            {
                canvas.translate(getBounds().width() / 2, 0);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Converts a date to a day of year in the given zone without changing the field calendar. get
     * recomputes the fields for the new zone after setTimeZone.
     */
    public int getDayOfYear(Date date, TimeZone timeZone) {
        Calendar calendar = (Calendar)this.calendar.clone();
        calendar.setTime(date);
        calendar.setTimeZone(timeZone);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns the daylight fraction for a day index, computing it at most once per index. It
     * builds a calendar in the location's zone for that year and day, then divides SunCalc's
     * daylight seconds by 86400, so 12 hours (43200 s) gives 0.5.
     */
    public float getDayValue(int day) {
        Float value = cachedDayValues[day];
        if (value == null) {
            int year = this.year;
            LocationItem location = this.location;

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(
                    location.timeZoneId));
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DAY_OF_YEAR, day);

            value = SunCalc.getDaylightSeconds(SunCalc.computeSunTimes(calendar, location)) / 86400f;

            cachedDayValues[day] = value;
        }

        return value;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filters are not supported, so callers get an exception here and in
        // setColorFilter.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }

    /**
     * 0 is PixelFormat.UNKNOWN.
     */
    @Override
    public int getOpacity() {
        return 0;
    }
}
