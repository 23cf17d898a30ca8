/*
 * Draws a 24-hour timeline around the calendar's instant. It paints civil, nautical, astronomical
 * and night bands, then thin golden and blue hour strips along the top edge, then an hour axis
 * with labels and five-minute ticks. setDateAndLocation must run before draw, because it sets the
 * calendar's zone and time and computes solarEvents, which every band reads. Times become x
 * offsets from the horizontal centre at hourWidth per hour. Timed bands are also drawn one day
 * earlier and one day later, so spans that cross either edge still show.
 */
package slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import util.AngleIndex;

import astro.SunCalc;
import astro.SunEvent;

import model.EventTimes;
import model.LocationItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class SunEventDrawable extends Drawable {
    public static final int CIVIL_COLOR = Color.rgb(197, 197, 161);
    public static final int NAUTICAL_COLOR = Color.rgb(179, 178, 123);
    public static final int ASTRONOMICAL_COLOR = Color.rgb(156, 156, 120);
    public static final int NIGHT_COLOR = Color.rgb(128, 128, 128);
    public static final int GOLDEN_COLOR = Color.rgb(229, 194, 104);
    public static final int BLUE_COLOR = Color.rgb(77, 82, 185);

    /**
     * Holds the selected instant in the location's zone. Band offsets are measured from it, and
     * the axis reads its hour and minute.
     */
    public final Calendar calendar = Calendar.getInstance();
    public final SimpleDateFormat hourFormat = new SimpleDateFormat("ha");
    /**
     * Reused for every hour label. Only its hour changes before it is formatted with "ha".
     */
    public final Date hourDate = new Date();
    public final Paint textPaint, fillPaint;
    public final float hourWidth;
    public final float tickHeight;
    public final float labelGap;
    public final float bandHeight;

    public EventTimes solarEvents;
    public int day;
    public LocationItem location;

    public SunEventDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
        textPaint.setStrokeWidth(1 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        hourWidth = 48 * density;
        tickHeight = 6 * density;
        labelGap = 4 * density;
        bandHeight = 10 * density;
    }

    public void setDateAndLocation(Date date, LocationItem location) {
        this.location = location;

        // The day of year and the computed sun times both come from this calendar, set to the
        // location's zone.
        TimeZone timeZone = TimeZone.getTimeZone(location.timeZoneId);
        Calendar calendar = this.calendar;
        calendar.setTimeZone(timeZone);
        calendar.setTime(date);
        day = calendar.get(Calendar.DAY_OF_YEAR);

        solarEvents = SunCalc.computeSunTimes(calendar, location).twilightTimes;

        // invalidateSelf asks the drawable's callback to redraw with the new events.
        invalidateSelf();
    }

    public void drawSunBand(Canvas canvas, int color, SunEvent startEvent, SunEvent endEvent, float bandHeight, int heightFactor) {
        // Event times are looked up by SunEvent ordinal, so the order of the times array must
        // follow that enum.
        double startTime = solarEvents.times[startEvent.ordinal()];
        double endTime = solarEvents.times[endEvent.ordinal()];

        // If either time matches isMinusOne, nothing is drawn. If either matches isMinus999, the
        // whole width is filled, but only when AngleIndex.ordinal(heightFactor) is 0.
        if (SunCalc.isMinusOne(startTime) || SunCalc.isMinusOne(endTime)) {
            return;
        }

        Paint paint = fillPaint;
        paint.setColor(color);

        if (SunCalc.isMinus999(startTime) || SunCalc.isMinus999(endTime)) {
            if (AngleIndex.ordinal(heightFactor) == 0) {
                canvas.drawRect(0, 0, getBounds().width(), bandHeight, paint);
            }
            return;
        }

        // Hours from the calendar's instant to the event, times hourWidth. At density 2 (96px per
        // hour), an event 3 hours later sits at 288px right of centre and one 2 hours earlier at
        // -192px.
        float startX = (SunCalc.toMillis(startTime) - calendar.getTimeInMillis()) / 1000f / 60 / 60 * hourWidth;
        float endX = (SunCalc.toMillis(endTime) - calendar.getTimeInMillis()) / 1000f / 60 / 60 * hourWidth;
        float wrapRange = 24 * hourWidth;

        // An end before the start is pushed forward a day at a time. Example: with the calendar at
        // 15:00, a start at 20:00 is +5h and an end at 06:00 the same date is -9h, which becomes
        // +15h.
        while (endX < startX) {
            endX += wrapRange;
        }

        canvas.save();
        {
            canvas.translate(getBounds().width() / 2, 0);

            // The band is drawn once, then shifted a day each way. A span that starts before the
            // left edge or runs past the right edge still shows from the neighbouring day.
            canvas.drawRect(startX, 0, endX, bandHeight, paint);
            canvas.drawRect(startX + wrapRange, 0, endX + wrapRange, bandHeight, paint);
            canvas.drawRect(startX - wrapRange, 0, endX - wrapRange, bandHeight, paint);
        }
        canvas.restore();
    }

    public void drawFullSunBand(Canvas canvas, int color, SunEvent startEvent, SunEvent endEvent) {
        // Full bands cover the whole bounds height and pass heightFactor 1. The top strips pass 2.
        drawSunBand(canvas, color, startEvent, endEvent, getBounds().height(), 1);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        {
            Rect bounds = getBounds();
            canvas.translate(bounds.left, bounds.top);

            // Later calls paint over earlier ones, so these four are layered in the order civil,
            // nautical, astronomical, night.
            drawFullSunBand(canvas, CIVIL_COLOR, SunEvent.SetDayToCivil, SunEvent.RiseCivilToDay);
            drawFullSunBand(canvas, NAUTICAL_COLOR, SunEvent.SetCivilToNaut, SunEvent.RiseNautToCivil);
            drawFullSunBand(canvas, ASTRONOMICAL_COLOR, SunEvent.SetNautToAstro, SunEvent.RiseAstroToNaut);
            drawFullSunBand(canvas, NIGHT_COLOR, SunEvent.SetAstroToNight, SunEvent.RiseNightToAstro);

            // Golden and blue strips are bandHeight tall (10dp) from the top edge, painted over
            // the full-height bands.
            drawSunBand(canvas, GOLDEN_COLOR, SunEvent.SetGoldenStart, SunEvent.SetBlueStart, bandHeight, 2);
            drawSunBand(canvas, BLUE_COLOR, SunEvent.SetBlueStart, SunEvent.SetBlueEnd, bandHeight, 2);

            drawSunBand(canvas, BLUE_COLOR, SunEvent.RiseBlueStart, SunEvent.RiseGoldenStart, bandHeight, 2);
            drawSunBand(canvas, GOLDEN_COLOR, SunEvent.RiseGoldenStart, SunEvent.RiseGoldenEnd, bandHeight, 2);

            Rect innerBounds = getBounds();
            canvas.save();
            {
                // Puts the axis tickHeight + labelGap below the vertical middle. Labels drawn at
                // -tickHeight - labelGap therefore have their baseline exactly on the middle.
                canvas.translate(innerBounds.width() / 2f, innerBounds.height() / 2f + labelGap + tickHeight);

                canvas.drawLine(-innerBounds.width() / 2, 0, innerBounds.width() / 2, 0, textPaint);

                float largeTickHeight = tickHeight * 2 / 3;
                float smallTickHeight = tickHeight / 3;

                // Shifting left by the minute fraction puts the current instant at the centre. For
                // example, at 14:30 the 14 o'clock tick moves hourWidth/2 left of centre.
                float minutesFraction = calendar.get(Calendar.MINUTE) / 60f;
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                float hourWidth = this.hourWidth;
                // Counts the hours drawn on each side: half the hours that fit on the canvas, plus
                // one. A 1080px canvas at 96px per hour gives 11/2 + 1 = 6, which means 13 labels
                // from -6 to +6.
                int numHours = (int) Math.floor(canvas.getWidth() / hourWidth) / 2 + 1;

                canvas.save();
                {
                    canvas.translate(-minutesFraction * hourWidth, 0);

                    for (int i = -numHours; i <= numHours; i++) {
                        canvas.save();
                        {
                            canvas.translate(i * hourWidth, 0);

                            // Date.setHours is lenient, so hours below 0 or above 23 roll into the
                            // adjacent day. Only the hour is formatted.
                            hourDate.setHours(currentHour + i);
                            canvas.drawText(hourFormat.format(hourDate), 0, -tickHeight - labelGap, textPaint);

                            // Twelve steps per hour, each 5 minutes. j from -6 to 5 covers 30
                            // minutes before to 25 minutes after this hour, so neighbouring hours
                            // tile without overlap.
                            float step = hourWidth / 12;

                            for (int j = -6; j <= 5; j++) {
                                float ticklabelHeight;

                                // The hour tick is full height. Quarter-hour ticks (j = -6, -3, 3)
                                // are two thirds high, and the other ticks one third. All point up
                                // from the axis.
                                if (j == 0) {
                                    ticklabelHeight = tickHeight;
                                } else {
                                    if (j % 3 == 0) {
                                        ticklabelHeight = largeTickHeight;
                                    } else {
                                        ticklabelHeight = smallTickHeight;
                                    }
                                }

                                canvas.drawLine(j * step, 0, j * step, -ticklabelHeight, textPaint);
                            }
                        }
                        canvas.restore();
                    }
                }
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

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
