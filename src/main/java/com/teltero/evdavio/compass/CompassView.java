/*
 * Draws a sky dial on a canvas: the horizon as a disc edge, rings of equal sun elevation, the
 * sun's daily tracks for the solstices, the equinox and the current day, the sun's present
 * position, the heading, degree ticks and hour markers. Each point comes from
 * `transformWithOffset`, which turns a track angle into a direction and a height. `placeOnCircle`
 * then maps that onto the dial: height 0 lands on the rim and 90 at the centre. All instances
 * share static scratch objects, so each step reads `tmpPoint` or `projectedCoords` before the next
 * call overwrites them. `setCompassRotateAngle` turns the dial. When a time animation is running,
 * the end of `onDraw` steps the date forward and invalidates, so drawing repeats until the
 * animation stops.
 */
package com.teltero.evdavio.compass;

import static astro.SunCalc.computeSunTimes;
import static astro.SunCalc.cosDeg;
import static astro.SunCalc.mod;
import static astro.SunCalc.sinDeg;
import static astro.SunCalc.toCompassPoint;
import static astro.SunCalc.transformWithOffset;
import static astro.SunCalc.truncate;
import static astro.SunCalc.wrap180;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import model.EclipticCoords;
import model.EphemerisData;
import model.SolarCalculation;
import model.SolarTimes;

import com.teltero.evdavio.R;

import java.util.Calendar;
import java.util.Date;

import compass.CompassColors;

import app.compass.ui.MainActivityDateListener;
import app.compass.ui.OnDrawListener;

import settings.AppPreferences;

import slider.PickerMode;

import state.AppState;

/**
 * Main custom view for drawing sunpath on top of compass
 */
public class CompassView extends View {

  /**
   * These are static, so every `CompassView` shares them and reuses them on each frame. Each
   * drawing step sets the colour, style and stroke width it needs, because the step before leaves
   * its own settings on the paint.
   */
  public static final Paint    paint       = new Paint();
  public static final Point    centerPoint = new Point();
  public static final Point    tmpPoint    = new Point();
  /**
   * Input to `transformWithOffset`: longitude holds the right ascension and latitude the
   * declination of the track being drawn.
   */
  public static final EclipticCoords sunCoords      = new EclipticCoords();

  /**
   * Output of `transformWithOffset`, read as a direction (longitude) and a height above the
   * horizon (latitude); the other two are its working space.
   */
  public static final EclipticCoords projectedCoords = new EclipticCoords();
  public static final EclipticCoords ephemerisCoords = new EclipticCoords();
  public static final EclipticCoords scratchCoords = new EclipticCoords();
  public static final RectF    arcBounds   = new RectF();

  public static final Path     sunPointerPath = new Path();
  public static final Typeface normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
  public static final Typeface boldTypeface   = Typeface.defaultFromStyle(Typeface.BOLD);

  /**
   * Display density times 0.75; on a density-2 screen every stroke, text size and offset is scaled
   * by 1.5.
   */
  final public float strokeScale;

  /**
   * Dial rotation in degrees; it changes only through `setCompassRotateAngle`, which may ignore
   * small moves.
   */
  public float compassRotateAngle;

  public SolarTimes sunData;

  public AppPreferences preferenceStore;

  public OnDrawListener onDrawListener;
  public       boolean use24Hour;
  public       boolean showSolstices;
  public       boolean showEquinox;
  public       boolean showNightPath;
  public final Path    pointerPath   = new Path();

  /**
   * The scaled sun image is cached once for all views, at the size of the first dial drawn; later
   * radius changes do not rescale it.
   */
  public static Bitmap sunBitmap;

  /**
   * Time of the last rotation of more than 1°, which opens a one-second window where small moves
   * are followed.
   */
  public long lastRotateTime = 0;

  /** The older main screen's animation: see setAnimating. */
  public boolean animating;
  /**
   * 0 means no frame has been stepped yet, so the next animated frame counts as 100 ms.
   */
  public long lastTick = 0;


  public CompassView(Context context, AttributeSet attrs) {
    super(context, attrs);
    sunData = new SolarTimes();

    strokeScale = getResources().getDisplayMetrics().density * 0.75f;

    float compassPointerWidth = 16.0f * strokeScale;
    float compassPointerHeight = 8.0f * strokeScale;

    // A triangle 16 by 8 scaled units whose apex points down (+y); `onDraw` translates it to sit
    // just above the dial.
    pointerPath.moveTo(-compassPointerWidth / 2, 0);
    pointerPath.lineTo( compassPointerWidth / 2, 0);
    pointerPath.lineTo(0, compassPointerHeight);
    pointerPath.close();
  }


  public float getCompassRotateAngle() {
    return compassRotateAngle;
  }


  public SolarTimes getSunData() {
    return sunData;
  }


  public Date getDate() {
    return sunData.date;
  }


  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    loadSettings();
  }


  /**
   * Reads the path preferences, which default to true: on attach, and again when the compass
   * screen resumes, so a change made in the settings screen shows on return.
   */
  public final void loadSettings() {
    preferenceStore = new AppPreferences(getContext());
    showSolstices = preferenceStore.preferences.getBoolean("show_solstices", true);
    showEquinox = preferenceStore.preferences.getBoolean("show_equinox", true);
    showNightPath = preferenceStore.preferences.getBoolean("show_nightpath", true);
  }


  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }


  /**
   * Writes into the shared `tmpPoint`, so callers copy x and y before calling again. With screen y
   * pointing down, bearing 90 puts the point at (cx + r, cy), and bearing 180 puts it straight
   * above the centre, since cos 180 = -1.
   */
  public static void placeOnCircle(Point centerPoint, double radius, double bearing) {
    tmpPoint.x = centerPoint.x + (int)(radius * sinDeg(bearing));
    tmpPoint.y = centerPoint.y + (int)(radius * cosDeg(bearing));
  }


  /**
   * Draws one day's sun track from rise to set. When both flags allow it, it also draws the night
   * part. Every call also draws the current sun marker and pointer, so the last call, for today,
   * leaves them on top.
   */
  public final void drawSunTrack(Canvas canvas, SolarCalculation calc, int color, int radius, double compassRotateAngle, float strokeWidth, boolean showNightPath) {
    int lastX = 0, lastY = 0, k;
    EphemerisData m = calc.riseSetArc;
    sunCoords.longitude = m.rightAscension;
    sunCoords.latitude  = m.declination;

    double angle = 0;
    double arcLength = 2.0d * m.semiDiurnalArc;
    // This spreads the arc evenly in steps of about 3°. With a semi-diurnal arc of 60.3,
    // `arcLength` is 120.6, truncated to 120, so the step is 3 × 120.6 / 120 = 3.015 and 40 steps
    // reach the set point exactly.
    double stepSize = 3 * arcLength / (int) truncate(arcLength);  // sun track is drawn with three degree increments

    paint.setColor(color);
    if(arcLength > 0d) {
      // The margin lets the last step reach +semiDiurnalArc even though summing the step adds
      // rounding error.
      final double eps = 0.01d;
      for (angle = -m.semiDiurnalArc, k = 0; angle <= m.semiDiurnalArc + eps; angle += stepSize, k++) {
        EclipticCoords c;
        double tmpAngle = angle + sunCoords.longitude ;
        double latitude = calc.location.getLatitude();
        transformWithOffset(sunCoords, tmpAngle, latitude, projectedCoords, ephemerisCoords, scratchCoords);
        c = projectedCoords;
        // A direction of 0 with no rotation gives bearing 180, the top of the dial. The rotation
        // turns every point by the same angle.
        double bearing = mod((compassRotateAngle - c.longitude) + 180d, 360d);
        // Height shrinks the distance from the centre: 0° lands on the rim and 60° at half the
        // radius.
        placeOnCircle(centerPoint, radius * cosDeg(c.latitude), bearing);

        // The first point only sets the start, so with k = 0 no line is drawn.
        if (k > 0) {
          canvas.drawLine(lastX, lastY, tmpPoint.x, tmpPoint.y, paint);
        }
        // Adding .5 before truncation rounds to the nearest pixel for the start of the next
        // segment.
        lastX = (int)(tmpPoint.x + .5);
        lastY = (int)(tmpPoint.y + .5);
      }
    }

    // The caller asks for the night path, and the user's `show_nightpath` setting must also be on.
    if(showNightPath && this.showNightPath) {
      paint.setColor(CompassColors.nightColor);
      paint.setStrokeWidth(strokeWidth * 1f);
      // This covers the sun below the horizon from set back to rise. A semi-diurnal arc of 60
      // gives 240°, drawn in 5° steps (48 segments).
      double totalLength = 2d * (180d - m.semiDiurnalArc);  // arc from sunset to sunrise
      double step = 5d;
      stepSize = step * totalLength / (int) truncate(totalLength);
      double origin = m.semiDiurnalArc;  // start at sunset (west horizon)
      // k restarts at 0, so the night path does not join the last daylight point.
      for (angle = 0, k = 0; angle <= totalLength; angle += stepSize, k++) {
        EclipticCoords c;

        double tmpAngle = angle + origin + sunCoords.longitude ;
        double latitude = calc.location.getLatitude();
        transformWithOffset(sunCoords, tmpAngle, latitude, projectedCoords, ephemerisCoords, scratchCoords);
        c = projectedCoords;
        double bearing = mod((compassRotateAngle - c.longitude) + 180d, 360d);
        placeOnCircle(centerPoint, radius * cosDeg(c.latitude), bearing);

        if (k > 0) {
          canvas.drawLine(lastX, lastY, tmpPoint.x, tmpPoint.y, paint);
        }
        lastX = (int)(tmpPoint.x + .5);
        lastY = (int)(tmpPoint.y + .5);
      }
    }
    //
    // draw annual sun position
    //
    EclipticCoords c = sunData.today.sunHorizontal;
    // White when the sun is at or above the horizon (height ≥ 0), otherwise the below-horizon
    // colour.
    int sunColor = c.latitude >= 0 ? Color.WHITE : CompassColors.sunBelowColor;

    double bearing = mod((compassRotateAngle - c.longitude) + 180d, 360d);
    placeOnCircle(centerPoint, radius * cosDeg(c.latitude), bearing);
    paint.setColor(sunColor);
    canvas.drawCircle(tmpPoint.x, tmpPoint.y, 6.0f, paint);

    // The sun image is 11.25% of the radius wide; `width` is half that, so offsetting the bitmap
    // by `width` centres it on the sun.
    float sunSize = radius *  0.15f * 0.75f;
    float width = sunSize * 0.5f;

    if(CompassView.sunBitmap == null) {
      CompassView.sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun85);
      Matrix mtx = new Matrix();
      float scale = sunSize / sunBitmap.getWidth();
      mtx.postScale(scale, scale);
      CompassView.sunBitmap = Bitmap.createBitmap(sunBitmap, 0, 0, sunBitmap.getWidth(), sunBitmap.getHeight(), mtx, false);
    }

    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawCircle(tmpPoint.x + 0.5f, tmpPoint.y + 0.5f, width * 0.6f, paint);
    canvas.drawBitmap(sunBitmap, tmpPoint.x - width, tmpPoint.y - width, paint);

    // A yellow triangle outside the rim: its tip is 11 px beyond the radius and its base spans
    // ±2.2° of bearing on the rim.
    placeOnCircle(centerPoint, radius + 11.0d, bearing);
    sunPointerPath.reset();
    sunPointerPath.moveTo(tmpPoint.x, tmpPoint.y);
    placeOnCircle(centerPoint, radius, bearing + 2.2d);
    sunPointerPath.lineTo(tmpPoint.x, tmpPoint.y);
    placeOnCircle(centerPoint, radius, bearing - 2.2d);
    sunPointerPath.lineTo(tmpPoint.x, tmpPoint.y);
    sunPointerPath.close();
    paint.setColor(Color.YELLOW);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawPath(sunPointerPath, paint);

  }


  @Override
  public final void onRestoreInstanceState(Parcelable parcelable) {
    // Only a `Bundle` written by `onSaveInstanceState` carries the sun data, the clock setting and
    // the parent state; anything else goes straight to the parent.
    if (parcelable instanceof Bundle) {
      Bundle bundle = (Bundle) parcelable;
      this.sunData = ((SolarTimes)bundle.getSerializable("sun_data"));
      this.use24Hour = bundle.getBoolean("24_hour");
      super.onRestoreInstanceState(bundle.getParcelable("super_state"));
    } else {
      super.onRestoreInstanceState(parcelable);
    }
  }


  @Override
  public final Parcelable onSaveInstanceState() {
    // Wraps the parent's state with the sun data and 24-hour flag, so a recreated view keeps its
    // date and times without recalculating.
    Bundle bundle = new Bundle();
    bundle.putSerializable("sun_data", this.sunData);
    bundle.putBoolean("24_hour", this.use24Hour);
    bundle.putParcelable("super_state", super.onSaveInstanceState());
    return bundle;
  }


  @Override
  public final void onDraw(Canvas canvas) {
    double rotateAngle = getCompassRotateAngle();
    Context context = getContext();
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    float scale = context.getResources().getDisplayMetrics().density * 0.75f;
    // height reserved for the toolbar, in scaled pixels
    float toolbarHeight = 64;
    // The dial fills 92.5% of the smaller of the width and the height left under the toolbar. On a
    // 1080 × 1920 canvas with a scale of 1.5, the toolbar takes 96 px and the diameter is 1080 ×
    // 0.925 = 999.
    float diameter = Math.min(width, height - (int)(scale * toolbarHeight)) * 0.925f;
    int radius = (int)(diameter / 2f);
    centerPoint.x = canvas.getWidth() / 2;
    int halfHeight = canvas.getHeight() / 2;
    // Centre y is moved down by half the toolbar height, keeping the dial centred in the space
    // below it.
    centerPoint.y = (int)(getContext().getResources().getDisplayMetrics().density * 0.75f * toolbarHeight) / 2 + halfHeight;

    // Only the drawing needs sun data; with none, the view draws nothing but still runs the date
    // stepping below.
    if (sunData != null) {
      paint.setColor(Color.BLACK);
      paint.setStyle(Paint.Style.FILL);
      paint.setAntiAlias(true);
      paint.setStrokeWidth(strokeScale * 1.0f);
      float radiusF = radius;
      canvas.drawCircle(centerPoint.x, centerPoint.y, radiusF, paint);

      //
      // daylight sector between sunrise and sunset
      //
      SolarCalculation today = sunData.today;
      EphemerisData ephemeris = today.riseSetArc;
      double rightAscension = ephemeris.rightAscension;
      sunCoords.longitude = rightAscension;
      sunCoords.latitude = ephemeris.declination;
      double trackAngle = -rotateAngle;
      // The track angle at -semiDiurnalArc gives the rising point; the matching +semiDiurnalArc
      // below gives the setting point.
      transformWithOffset(sunCoords, -ephemeris.semiDiurnalArc + rightAscension, today.location.getLatitude(), projectedCoords, ephemerisCoords, scratchCoords);
      double startAngle = mod(-trackAngle - projectedCoords.longitude - 90.0, 360.0);
      SolarCalculation current = sunData.today;
      transformWithOffset(sunCoords, current.riseSetArc.semiDiurnalArc + sunCoords.longitude, current.location.getLatitude(), projectedCoords, ephemerisCoords, scratchCoords);
      double endAngle = mod(-trackAngle - projectedCoords.longitude - 90.0, 360.0);
      // Clockwise span from start to end: start 300 and end 60 give mod(420 − 300, 360) = 120.
      double sweepAngle = mod(endAngle + 360.0 - startAngle, 360.0);
      paint.setColor(CompassColors.dayArcColor);
      boolean latitudeAboveDeclination = sunData.today.location.getLatitude() >= sunCoords.latitude;
      arcBounds.top = centerPoint.y - radius;
      arcBounds.left = centerPoint.x - radius;
      arcBounds.bottom = centerPoint.y + radius;
      arcBounds.right = centerPoint.x + radius;
      // Which sector is day depends on whether the latitude is below the sun's declination: either
      // the sweep from start, or its complement from end.
      if (!latitudeAboveDeclination) {
        canvas.drawArc(arcBounds, (float) startAngle, (float) sweepAngle, true, paint);
      } else {
        canvas.drawArc(arcBounds, (float) endAngle, (float) (360.0 - sweepAngle), true, paint);
      }

      //
      // elevation circles
      //
      paint.setColor(Color.GRAY);
      paint.setStrokeWidth(strokeScale * 2.0f);
      paint.setStyle(Paint.Style.STROKE);
      // Eight rings for heights 10° to 80°; the 10° ring sits at cos 10 ≈ 0.985 of the radius and
      // the 80° ring at about 0.17.
      for (int elevation = 10; elevation <= 80; elevation += 10) {
        float circleRadius = (float)(cosDeg(elevation) * radius);
        canvas.drawCircle(centerPoint.x, centerPoint.y, circleRadius, paint);
      }

      // The solstice on the location's summer side gets the solstice colour, and the other is red.
      boolean northern = sunData.location.latitude >= 0.0;
      paint.setStrokeWidth(strokeScale * 2.0f);
      if (showSolstices) {
        drawSunTrack(canvas, sunData.juneSolstice, northern ? CompassColors.solsticeColor : Color.RED, radius, trackAngle, strokeScale, false);
        drawSunTrack(canvas, sunData.decemberSolstice, !northern ? CompassColors.solsticeColor : Color.RED, radius, trackAngle, strokeScale, false);
      }
      if (showEquinox) {
        drawSunTrack(canvas, sunData.equinox, CompassColors.equinoxColor, radius, trackAngle, strokeScale, false);
      }
      // Today's track is drawn last so it, and the sun marker each call draws, lie over the
      // solstice and equinox tracks.
      drawSunTrack(canvas, sunData.today, Color.YELLOW, radius, trackAngle, strokeScale, true);

      //
      // current heading
      //
      double heading = mod(360.0 - rotateAngle, 360.0);
      // With a rotation of 30° the heading reads 330.
      String direction = toCompassPoint(heading);
      paint.setTextSize(strokeScale * 20.0f);
      paint.setTypeface(normalTypeface);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(Color.WHITE);
      paint.setStyle(Paint.Style.FILL);
      // Text sits 44 scaled units above the rim, and the pointer 32 units above it, just under the
      // text.
      canvas.drawText((int) heading + "\u00b0 (" + direction + ")", centerPoint.x, centerPoint.y - radius - strokeScale * 44.0f, paint);
      paint.setColor(Color.GRAY);
      paint.setStyle(Paint.Style.FILL);
      canvas.save();
      canvas.translate(centerPoint.x, centerPoint.y - radius - strokeScale * 32.0f);
      canvas.drawPath(pointerPath, paint);
      canvas.restore();

      //
      // cardinal points and degree ticks
      //
      float labelRadius = radiusF - strokeScale * 20.0f;
      paint.setTextSize(strokeScale * 30.0f);
      paint.setTypeface(boldTypeface);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setStyle(Paint.Style.FILL);
      for (int degree = 0; degree < 360; degree++) {
        // Angle in canvas terms (cos for x, sin for y): degree 0 with no rotation gives 270, which
        // lands straight above the centre.
        double angle = mod(degree - 90 + rotateAngle, 360.0);
        if (degree % 90 == 0) {
          String label = toCompassPoint(degree);
          paint.setColor(CompassColors.textColor);
          canvas.drawText(label, centerPoint.x + (float)(cosDeg(angle) * labelRadius),
              strokeScale * 10.0f + centerPoint.y + (float)(sinDeg(angle) * labelRadius), paint);
        }
        float tickStart = strokeScale * 2.0f + radiusF;
        // This repeats the radius calculation from the top of `onDraw`, so tickUnit is the radius
        // divided by 22 (in int arithmetic).
        float tickUnit = (int)(Math.min(canvas.getWidth(),
            canvas.getHeight() - (int)(getContext().getResources().getDisplayMetrics().density * 0.75f * toolbarHeight))
            * 0.925f / 2f) / 22;
        int coarseStep = degree % 30;
        // Every 30° a full-unit tick with double stroke, every 10° three quarters, and other
        // degrees a third.
        float tickEnd = tickUnit * (coarseStep == 0 ? 1.0f : degree % 10 == 0 ? 0.75f : 0.33333334f) + tickStart;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth((coarseStep == 0 ? 2.0f : 1.0f) * strokeScale);
        canvas.drawLine(centerPoint.x + (float)(cosDeg(angle) * tickStart),
            (float) centerPoint.y + (float)(sinDeg(angle) * tickStart),
            centerPoint.x + (float)(cosDeg(angle) * tickEnd),
            (float) centerPoint.y + (float)(tickEnd * sinDeg(angle)), paint);
      }

      //
      // hour markers along today's sun track
      //
      SolarCalculation track = sunData.today;
      EphemerisData trackEphemeris = track.riseSetArc;
      sunCoords.longitude = trackEphemeris.rightAscension;
      sunCoords.latitude = trackEphemeris.declination;
      // This is today's hour angle, kept in [0, 360), which shifts the hour marks so each hour's
      // marker lands at its clock time.
      double hourOffset = mod(trackEphemeris.hourAngle, 360.0);
      float markerRadius = radiusF * 0.02f;
      paint.setTypeface(normalTypeface);
      int nightLabelColor = CompassColors.textColor;
      for (int hour = 0; hour < 24; hour++) {
        int hourFromNoon = hour - 12;
        // Each hour is 15° of hour angle from noon; hour 12 falls at -hourOffset.
        double hourAngle = mod(hourFromNoon * 15.0 + -hourOffset, 360.0);
        double trackPosition = hourAngle + sunCoords.longitude;
        double signedHourAngle = wrap180(hourAngle);
        double semiArc = track.riseSetArc.semiDiurnalArc;
        // An hour is night when its hour angle, wrapped to ±180, lies outside the day's
        // semi-diurnal arc.
        boolean isNight = signedHourAngle < -semiArc || signedHourAngle > semiArc;
        // Night hours are drawn only when the night path setting is on.
        if (!isNight || this.showNightPath) {
          transformWithOffset(sunCoords, trackPosition, track.location.getLatitude(), projectedCoords, ephemerisCoords, scratchCoords);
          paint.setColor(projectedCoords.latitude >= 0.0 ? Color.YELLOW : CompassColors.nightColor);
          paint.setTextSize(strokeScale * 18.0f);
          paint.setAntiAlias(true);
          paint.setStrokeWidth((isNight ? 1.0f : 2.0f) * strokeScale);
          // Same bearing rule as the tracks: the dial is turned by the rotation, and 180 flips a
          // direction of 0 to the top.
          double bearing = mod(-projectedCoords.longitude + 180.0 - rotateAngle, 360.0);
          double outerRadius = radius;
          double distance = cosDeg(projectedCoords.latitude) * outerRadius;
          placeOnCircle(centerPoint, distance, bearing);
          paint.setStyle(Paint.Style.STROKE);
          canvas.drawCircle(tmpPoint.x, tmpPoint.y, markerRadius, paint);
          placeOnCircle(centerPoint, outerRadius, bearing);
          // A spoke from the centre to the rim at the hour's bearing, thinner for night hours.
          canvas.drawLine(centerPoint.x, centerPoint.y, tmpPoint.x, tmpPoint.y, paint);
          int hourLabel;
          String suffix;
          if (!this.use24Hour) {
            // For the 12-hour clock, hour 0 reads 12a, hour 12 reads 12p and hour 13 reads 1p.
            hourLabel = hour > 12 ? hourFromNoon : hour == 0 ? 12 : hour;
            suffix = hour < 12 ? "a" : "p";
          } else {
            suffix = "";
            hourLabel = hour;
          }
          String text = hourLabel + suffix;
          double labelOffset = 0.1f * radiusF;
          // The label moves a tenth of the radius towards the centre. If that would bring it
          // within half a tenth of the centre, it moves outward instead.
          placeOnCircle(centerPoint, distance > 1.5 * labelOffset ? distance - labelOffset : distance + labelOffset, bearing);
          tmpPoint.x = (int)(tmpPoint.x + -4.0f);
          tmpPoint.y = (int)(tmpPoint.y + 3.0f);
          paint.setStyle(Paint.Style.FILL);
          paint.setColor(isNight ? nightLabelColor : Color.WHITE);
          canvas.drawText(text, tmpPoint.x, tmpPoint.y, paint);
        }
      }
    }

    //
    // advance the date while the time animation is running
    //
    // The older main screen (activity.MainActivity) sets no date listener: while it animates, the
    // dial steps its own date in the same way.
    if (onDrawListener == null) {
      // Without a date listener, the view steps its own date while `setAnimating(true)` is in
      // force.
      if (animating) {
        long now = SystemClock.elapsedRealtime();
        // The first frame after a reset counts as 100 ms: ceil(100 × 0.035) = 4 days. A 16 ms
        // frame gives ceil(0.56) = 1, so each frame moves at least one day.
        long elapsed = lastTick == 0L ? 100L : now - lastTick;
        lastTick = now;
        sunData.date = new Date((int) Math.ceil(elapsed * 0.035f) * 86400000L + sunData.date.getTime());
        Calendar calendar = Calendar.getInstance(sunData.timeZone);
        calendar.setTime(sunData.date);
        // Only today's sun times are recomputed; the solstice and equinox tracks keep their
        // values.
        sunData.today = computeSunTimes(calendar, sunData.location);
        invalidate();
      }
      return;
    }
    // A listener of any other type than `MainActivityDateListener` throws a `ClassCastException`
    // here.
    MainActivity activity = ((MainActivityDateListener) onDrawListener).activity;
    if (activity.isUpdating) {
      long now = SystemClock.elapsedRealtime();
      long previousTick = activity.lastTick;
      long elapsed = previousTick == 0L ? 100L : now - previousTick;
      activity.lastTick = now;
      SolarTimes times = activity.mView.getSunData();
      // Same step rule as above, kept in the activity's `lastTick` so `onActivityResult` can reset
      // it to 0.
      int days = (int) Math.ceil(elapsed * 0.035f);
      times.date = new Date(days * 86400000L + times.date.getTime());
      Calendar calendar = Calendar.getInstance(times.timeZone);
      calendar.setTime(times.date);
      times.today = computeSunTimes(calendar, times.location);
      activity.mView.invalidate();
      // This updates the activity's date label and `currentTime` to the stepped date before its
      // readouts are refreshed.
      activity.currentTime = activity.updateTime(activity.mView.getDate().getTime());
      // the other screens show the day on the dial, as after MainActivity.refresh
      AppState.getInstance().selectedDate = times.date;
      activity.refreshSunViews();
      // In date mode the slider takes the new date, so the location views are not refreshed.
      if (activity.dateTimeToolbarView.getMode() == PickerMode.DATE) {
        activity.dateTimeToolbarView.setDate(activity.currentTime);
        return;
      }
      activity.refreshLocationViews();
    }
  }


  public void setOnDrawListener(OnDrawListener onDrawListener) {
    this.onDrawListener = onDrawListener;
  }


  public void setCompassRotateAngle(float angle) {
    // This wraps the difference into (-180, 180]: going from 359 to 1 gives 358, wrapped to -2.
    float diff = compassRotateAngle - angle;
    while (diff > 180) {
      diff -= 360f;
    }
    while (diff <= -180) {
      diff += 360f;
    }

    // if the move is a big enough event, then let the display
    // rotate immediately; otherwise allow gradual rotation
    // of compass display
    if (Math.abs(diff) > 1f) {
      // A move of more than 1° is applied at once and starts a one-second window.
      lastRotateTime = SystemClock.elapsedRealtime();
      compassRotateAngle = angle;
    } else if (lastRotateTime > SystemClock.elapsedRealtime() - 1000) {
      // small moves are still followed within a second of a large move
      compassRotateAngle = angle;
    }

    // The view redraws even when a small move was ignored.
    invalidate();
  }


  public void set24Hour(boolean use24Hour) {
    this.use24Hour = use24Hour;
  }


  /** Whether the dial steps its own date while drawing (older main screen only). */
  public void setAnimating(boolean animating) {
    this.animating = animating;
    // A reset tick makes the next animated frame use the 100 ms default rather than the time since
    // the last run.
    lastTick = 0L;
    invalidate();
  }


  public boolean getAnimating() {
    return animating;
  }

}
