/*
 * Draws a sky overlay for one location and date: elevation circles and meridians, the sun's daily
 * path with optional solstice and equinox paths, hour markers, the sun and its shadow point, an
 * arrow toward an off-screen sun, crosshairs and a heading. setDate computes SolarTimes for the
 * current location, and setOrientation and setViewAngles supply the device pose and field of view.
 * setDate, setOrientation and reloadSettings invalidate the view so that onDraw runs drawScene
 * again. Every sky point goes through projectToScreen, which returns canvas pixels, or (-1,-1) for
 * points behind the viewer. The helpers pass results through static scratch objects shared by
 * every instance, so a value read from screenPoint, lastPoint or sunPosition holds only until the
 * next call that writes it.
 */
package com.teltero.evdavio.view3d;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import util.AngleIndex;
import astro.SunCalc;
import model.EclipticCoords;
import model.EphemerisData;
import model.PolarCoords;
import model.SolarCalculation;
import model.SolarTimes;
import model.Vector3;
import compass.CompassColors;
import model.LocationItem;
import settings.AppPreferences;
import state.AppState;

import com.teltero.evdavio.R;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class View3DOverlayView extends View {

    // Radians per degree
    private static final double DEG = 0.017453292519943295;

    /**
     * Set from the canvas size on each onDraw; drawScene reads the size from the canvas it is
     * given instead.
     */
    public float canvasWidth;
    public float canvasHeight;
    /**
     * Pixels per projected unit, recomputed at the start of every drawScene from the canvas size
     * and fieldOfView.
     */
    public float scale;
    /**
     * Degrees; the larger of the two view angles passed to setViewAngles, replaced by 55 when it
     * falls outside (10, 180).
     */
    public float fieldOfView;
    public float displayDensity;
    public float horizontalViewAngle = 0;
    public float deviceElevation = 0; // Elevation of the device
    /**
     * Degrees, converted from the roll given to setOrientation; drawScene rotates the whole sky by
     * it.
     */
    public float tilt = 0;
    public float azimuth = 0;  // Azimuth of the device
    /**
     * When set, setOrientation flips pitch and turns azimuth by 180, and projectToScreen mirrors
     * x.
     */
    public boolean frontFacing;

    /**
     * Shared by every instance; setDate resets the time zone on whichever one it uses, so a
     * formatter keeps the zone of the last setDate call.
     */
    public static final SimpleDateFormat dateFormat24h;
    public static final SimpleDateFormat dateFormat12h;

    static {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance();
        dateFormat24h = new SimpleDateFormat("dd MMM, H:mm", symbols);
        dateFormat12h = new SimpleDateFormat("dd MMM, h:mm a", symbols);
    }

    /**
     * Labels the solstice and equinox paths; it uses the default zone and locale, unlike the time
     * formats above.
     */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("MMM d");

    public AppPreferences settings;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * rectF and rect are reused by each drawing step, so drawing allocates no new rectangles.
     */
    public final RectF rectF = new RectF();
    public final Rect rect = new Rect();
    /**
     * Flags read from preferences by loadSettings; drawScene checks each one on every frame.
     */
    public boolean showSolstices;
    public boolean showEquinox;
    public boolean showNightPath;
    public boolean showPointer;
    public boolean showCrosshairs;
    public boolean showGrid;
    public boolean showReferenceAzimuth;
    /**
     * Degrees; the bearing from location to the reference place, wrapped with SunCalc.mod, or 0
     * when no reference exists.
     */
    public double referenceDistance;
    /**
     * Null means no reference place, and drawScene then skips the reference line even when
     * showReferenceAzimuth is set.
     */
    public String referenceLabel = null;

    public Date date;
    public String timeText;
    public LocationItem location;
    public SolarTimes solarResult;
    /**
     * isNow is true when the date lies within 10 minutes of the clock; isPolarEvent is true when
     * the location's id is 0. Together they decide the heading text.
     */
    public boolean isNow, isPolarEvent;
    public boolean use24Hour;
    public Bitmap sunBitmap, sunShadowBitmap;
    public Bitmap pointerBitmap;

    public View3DOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public View3DOverlayView(View3DActivity context) {
        super(context);
        initialize();
    }

    /**
     * The order matters: settings must exist before loadSettings, use24Hour must be known before
     * setDate picks a format, and location must be set before setDate and updateReference, because
     * both read its zone, id and coordinates.
     */
    public final void initialize() {
        settings = new AppPreferences(getContext());
        loadSettings();

        displayDensity = getContext().getResources().getDisplayMetrics().density;

        sunBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sun85);
        sunShadowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sunshadow85);
        pointerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sun_pointer);

        String timeFormatStr = Settings.System.getString(getContext().getContentResolver(), Settings.System.TIME_12_24);
        // A missing system setting counts as 12-hour time.
        use24Hour = timeFormatStr != null && timeFormatStr.equalsIgnoreCase("24");

        paint.setStyle(Paint.Style.STROKE);

        location = AppState.getInstance().location;
        setDate(AppState.getInstance().getSelectedDate());

        updateReference();
    }

    /**
     * Reads the stored reference place and derives the bearing to it from the current location.
     * setLocation calls it again because the bearing depends on both ends.
     */
    public final void updateReference() {
        LocationItem reference = AzimuthFinderActivity.readReferenceLocation(getContext());
        if (reference != null) {
            // Location.distanceBetween needs room for three results: distance in metres, then
            // initial and final bearing.
            float[] distanceUnused = new float[3];

            Location.distanceBetween(location.latitude, location.longitude, reference.latitude, reference.longitude, distanceUnused);

            // Index 1 holds the initial bearing towards the reference location
            referenceDistance = SunCalc.mod(distanceUnused[1], 360);
            referenceLabel = reference.name;
        } else {
            referenceDistance = 0.0;
            referenceLabel = null;
        }
    }

    public void setFrontFacing(boolean frontFacing) {
        this.frontFacing = frontFacing;
    }

    /**
     * Recomputes everything that depends on the date: isNow, isPolarEvent, the heading time text
     * in the location's zone, and the SolarTimes used for every path. It reads location, so
     * location must be set first.
     */
    public void setDate(Date date) {
        this.date = date;

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(location.timeZoneId));
        calendar.setTime(this.date);
        final long diff = Math.abs(this.date.getTime() - System.currentTimeMillis());
        // Example: a date 9 minutes ahead of the clock counts as now and hides the time from the
        // heading; 11 minutes does not.
        isNow = diff < 10 * 60 * 1000; // Less than 10 minutes away from now.
        isPolarEvent = location.id == 0;

        SimpleDateFormat df = use24Hour ? dateFormat24h : dateFormat12h;
        df.setTimeZone(TimeZone.getTimeZone(location.timeZoneId));

        timeText = df.format(date);

        solarResult = new SolarTimes();
        solarResult.calculate(date, location);

        invalidate();
    }

    public final void loadSettings() {
        showSolstices = settings.preferences.getBoolean("show_3D_solstices", true);
        showEquinox = settings.preferences.getBoolean("show_3D_equinox", false);
        showNightPath = settings.preferences.getBoolean("show_3D_nightpath", true);
        showPointer = settings.preferences.getBoolean("show_3d_pointer", true);
        showCrosshairs = settings.preferences.getBoolean("show_3d_crosshairs", true);
        showGrid = settings.preferences.getBoolean("show_3d_grid", true);
        showReferenceAzimuth = settings.preferences.getBoolean("show_3d_reference_azimuth", false);
    }

    /** The settings popup changed a setting: read them again and redraw. */
    public final void reloadSettings() {
        loadSettings();
        updateReference();
        invalidate();
    }

    /**
     * Share: this overlay drawn over the picture under it (the camera's photo, the street view),
     * saved in the gallery and handed to the chooser.
     */
    public final void share(Bitmap picture) {
        draw(new Canvas(picture));
        Context context = getContext();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, context.getString(R.string.app_name));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(share, null));
    }

    /**
     * Sets the location, refreshes the reference bearing from it, then reruns setDate on the same
     * date so times, zone and flags match the new place.
     */
    public void setLocation(LocationItem location) {
        this.location = location;

        updateReference();

        setDate(this.date);
    }

    /**
     * Example: angles of 60 and 45 give a field of view of 60, which lies in range and is kept;
     * angles of 8 and 8 give 8, which is at most 10, so 55 is used.
     */
    public final void setViewAngles(float horizontalViewAngle, float verticalViewAngle) {
        this.horizontalViewAngle = (float) SunCalc.mod(horizontalViewAngle, 360);
        float alternateFov = (float) SunCalc.mod(verticalViewAngle, 360);
        fieldOfView = Math.max(this.horizontalViewAngle, alternateFov);

        if (fieldOfView <= 10 || fieldOfView >= 180)
            fieldOfView = 55;
    }

    /**
     * The code uses pitch and azimuth as degrees and converts roll from radians to degrees.
     * Elevation is the negated pitch, and azimuth is negated before wrapping, so the stored values
     * turn the opposite way to the inputs.
     */
    public final void setOrientation(float pitch, float roll, float azimuth) {
        if (frontFacing) {
            pitch *= -1;
            azimuth += 180;
        }

        this.deviceElevation = -pitch;
        this.tilt = (float) (roll / DEG);
        this.azimuth = (float) SunCalc.mod(-azimuth, 360);

        invalidate();
    }

    public float getAzimuth() {
        return this.azimuth;
    }

    public float getDeviceElevation() {
        return deviceElevation;
    }

    public float getHorizontalViewAngle() {
        return horizontalViewAngle;
    }

    public float getTilt() {
        return tilt;
    }

    public String getElevationText() {
        // Truncates toward zero: 12.7 gives "Ele: +12°", -3.4 gives "Ele: -3°", and 0.4 still gets
        // a plus sign, giving "Ele: +0°".
        return "Ele: " + (deviceElevation > 0 ? "+" : "") + (int) deviceElevation + "°";
    }

    public String getAzimuthText() {
        return getContext().getString(R.string.azimuth_label, (int) azimuth, compassPoint(azimuth));
    }

    public Date getDate() {
        return this.date;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Recorded for outside readers; drawScene takes its size from the canvas it is given.
        canvasHeight = canvas.getHeight();
        canvasWidth = canvas.getWidth();

        drawScene(canvas, displayDensity);
    }

    /**
     * Draws the overlay with the origin moved to the canvas centre. The grid, paths, sun and
     * crosshairs are drawn inside a save/restore that also rotates by tilt. The heading comes
     * after the restore, so it stays upright but still centred. density is a parameter so another
     * canvas can use its own scale.
     */
    public final void drawScene(Canvas canvas, float density) {
        float canvasHeightR = canvas.getHeight();
        float canvasWidthR = canvas.getWidth();

        // The translate comes before save, so it outlives the restore below and the heading is
        // still placed relative to the centre.
        canvas.translate(canvasWidthR / 2, canvasHeightR / 2);

        canvas.save();

        canvas.rotate(-90 - tilt);

        final double fovRadians = fieldOfView / 2.0 * Math.PI / 180.0;
        final float tanFov = (float) Math.tan(fovRadians);
        final float radius = Math.max(canvasHeightR, canvasWidthR) * 0.5f;
        // Example: a 1080×1920 canvas at a field of view of 55 gives radius 960 and tan(27.5°) ≈
        // 0.52, so scale ≈ 1844.
        scale = radius / tanFov;

        paint.setStrokeWidth(3 * density);

        int elevationMin;
        int elevationMax;

        // With the grid off, only the horizon circle (elevation 0) is drawn.
        if (showGrid) {
            elevationMin = -80;
            elevationMax = 80;
        } else
            elevationMin = elevationMax = 0;


        float elevationDelta = 10;
        int elevationStep;
        float elevationLow, elevationHi;

        // These are the shared tmpVectorA, tmpVectorB and screenPoint, which projectToScreen also
        // writes; values set here stay valid only until the next projection.
        PolarCoords polar = tmpVectorA;
        PolarCoords polarVector = tmpVectorB;
        PointF screen = screenPoint;

        // Draw elevation circles
        for (elevationStep = elevationMin; elevationStep <= elevationMax; elevationStep += elevationDelta) {
            elevationLow = deviceElevation - fieldOfView;
            elevationHi = deviceElevation + fieldOfView;

            // Circles more than one field of view from the device elevation are skipped. Example:
            // elevation 20 and field of view 55 keep the circles from -30 to 70.
            if (elevationStep < elevationLow || elevationStep > elevationHi)
                continue;

            // The horizon is thick and green, every 30-degree circle is medium blue, and the rest
            // are thin blue.
            if (elevationStep == 0) {
                paint.setStrokeWidth(3 * density);
                int r2 = Color.rgb(0, 127, 0);
                paint.setColor(r2);
            } else if (Math.abs(elevationStep) % 30 == 0) {
                paint.setStrokeWidth(2 * density);
                paint.setColor(0xff0000ff);
            } else {
                paint.setStrokeWidth(1 * density);
                paint.setColor(0xff0000ff);
            }

            final double elevationRadians = elevationStep * DEG;
            // Spherical coordinates:
            Vector3 sphere = sphereVector;
            sphere.z = 1;
            sphere.x = elevationRadians;

            int maxAzimuth;
            int angleStart;
            int angleStep;

            // Steep circles span the full ±180 at 5-degree steps, mid circles ±60 at 5, and low
            // circles ±40 at 2. Example: elevation 40 samples -60..60 in 25 points.
            if (Math.abs(elevationStep) >= 60) {
                maxAzimuth = 180;
                angleStart = -maxAzimuth;
                angleStep = 5;
            } else if (Math.abs(elevationStep) >= 30) {
                maxAzimuth = 60;
                angleStart = -maxAzimuth;
                angleStep = 5;
            } else {
                maxAzimuth = 40;
                angleStart = -maxAzimuth;
                angleStep = 2;
            }

            // The (-1,-1) reset stops the first sample from joining the previous circle's last
            // point.
            PointF last = lastPoint;
            last.x = -1;
            last.y = -1;

            for (int step = angleStart; step <= maxAzimuth; step += angleStep) {
                // This repeats the projectToScreen transform but never subtracts the device
                // azimuth. The samples are taken around the view direction, which works because a
                // circle of fixed elevation looks the same at any azimuth.
                sphere.y = step * DEG;

                Vector3 rectTmp = sphereVectorOut;
                SunCalc.toCartesian(sphere, rectTmp);

                polarVector.x = rectTmp.z;
                polarVector.y = rectTmp.y;
                SunCalc.rectToPolar(polarVector, polar);

                polar.x -= deviceElevation * DEG;
                SunCalc.polarToRect(polar, polarVector);

                rectTmp.z = polarVector.x;
                rectTmp.y = polarVector.y;

                // Samples at or behind the viewer plane are skipped without resetting last, so the
                // next visible sample joins the last visible one.
                if (rectTmp.y < 0.000001)
                    continue;
                SunCalc.projectToPoint(rectTmp, screen);
                screen.x *= scale;
                screen.y *= scale;

                // That way, only the needed lines are drawn which helps a bit
                // With performance
                if (last.x != -1 && last.y != -1) {
                    Rect clipRect = rect;
                    canvas.getClipBounds(clipRect);
                    // A segment is drawn only when at least one end lies inside the clip.
                    if (clipRect.contains((int) last.x, (int) last.y) || clipRect.contains((int) screen.x, (int) screen.y))
                        canvas.drawLine(last.x, last.y, screen.x, screen.y, paint);
                }
                last.x = screen.x;
                last.y = screen.y;
            }
        }

        if (showGrid) {
            //meridians

            paint.setColor(0xff0000ff);

            // Eight meridians, one every 45 degrees; those at 0, 90, 180 and 270 are drawn
            // thicker.
            final int hSegments = 8;
            for (int i = 0; i < hSegments; i++) {
                double a = i * 360.0 / hSegments; // yaw (Y) degrees
                if (a % 90 == 0) {
                    paint.setStrokeWidth(2 * density);
                } else {
                    paint.setStrokeWidth(1 * density);
                }
                drawMeridian(canvas, a);
            }
        }

        // 'Reference' azimuth line:
        if (showReferenceAzimuth) {
            if (referenceLabel != null) {
                paint.setColor(0xffffffff);
                paint.setStrokeWidth(2 * density);

                // The reference line is a meridian at the bearing to the reference place.
                drawMeridian(canvas, referenceDistance);

                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(1 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(17 * density);

                // The label sits 15 degrees above the horizon on that bearing, and its point is
                // read back from screenPoint.
                projectToScreen(15, referenceDistance);

                if (screen.x != -1 || screen.y != -1) {
                    Rect clipRect = rect;
                    canvas.getClipBounds(clipRect);

                    if (clipRect.contains((int) screen.x, (int) screen.y))
                        canvas.drawText(referenceLabel, screen.x, screen.y, paint);
                }
                // The paint goes back to stroke and left alignment even when the label lies
                // behind the viewer.
                paint.setStyle(Paint.Style.STROKE);
                paint.setTextAlign(Paint.Align.LEFT);
            }
        }

        // Today's path is drawn last, so it lies over the solstice and equinox paths.
        if (solarResult != null)
        {
            if ((solarResult.today != null) &&
                    (solarResult.today.calculated)) {
                // True for a location at or north of the equator. The June path is then cyan and
                // the December path red; south of the equator the colours swap.
                boolean sunAboveEquator = solarResult.location.latitude >= 0;
                if (showSolstices) {
                    SolarCalculation dataSummer = solarResult.juneSolstice;
                    int summerColor = sunAboveEquator ? 0xff00ffff : 0xffff0000;
                    int summerNightColor = sunAboveEquator ? 0x8000ffff : 0x80ff0000;

                    drawSunPath(canvas, density,
                            dataSummer, summerColor, summerNightColor,
                            dayFormat.format(dataSummer.date));

                    SolarCalculation dataWinter = solarResult.decemberSolstice;
                    int winterColor = sunAboveEquator ? 0xffff0000 : 0xff00ffff;
                    int winterNightColor = sunAboveEquator ? 0x80ff0000 : 0x8000ffff;

                    drawSunPath(canvas, density,
                            dataWinter, winterColor, winterNightColor,
                            dayFormat.format(dataWinter.date));
                }

                if (showEquinox) {
                    SolarCalculation equinox = solarResult.equinox;

                    drawSunPath(canvas, density,
                            equinox, CompassColors.equinoxColor, CompassColors.equinoxNightColor,
                            dayFormat.format(equinox.date));
                }

                final int regularColor = 0xffffff00;
                // Night segments use the same hue at half alpha.
                final int nightColor =   0x80ffff00;

                drawSunPath(canvas, density,
                        solarResult.today, regularColor, nightColor,
                        "");
            }
        }

        // The sun, its pointer and its shadow point need today's data, which may be missing.
        if (solarResult != null && solarResult.today != null) {
            // Refraction is written into the static sunPosition. The drawSunPath calls above also
            // write that object, so this step must come after them.
            EclipticCoords sunPositionEclipticCoords = solarResult.today.sunHorizontal;
            EclipticCoords position = sunPosition;

            SunCalc.applyRefraction(sunPositionEclipticCoords, position);

            // Draw sun
            projectToScreen(position.latitude, position.longitude);
            if (screen.x != -1 && screen.y != -1) {
                // A half size of 40 dp: at density 2 the sun is drawn in a 160-pixel square
                // centred on its point.
                float size = 128 * 5.0f / 16 * density;
                rectF.top = screen.y - size;
                rectF.left = screen.x - size;
                rectF.bottom = screen.y + size;
                rectF.right = screen.x + size;

                // Altitude after refraction picks the bitmap, so a sun just below the geometric
                // horizon can still draw as the bright sun.
                if (position.latitude > 0)
                    // Sun is above horizon
                    canvas.drawBitmap(sunBitmap, null, rectF, paint);
                else
                    // Sun is below horizon
                    canvas.drawBitmap(sunShadowBitmap, null, rectF, paint);
                // drawMarker moves screen.y up by 20 dp for crosshair kinds, and screen is the shared
                // screenPoint, so the sun's own point is put back for the pointer test below.
                float sunY = screen.y;
                drawMarker(canvas, density * 0.75f, screen, "Sun", 5);
                screen.y = sunY;
            }

            // Draw a pointer pointing to the sun (only if it is not
            // currently in the screen, otherwise it would point into
            // the direction it is on the screen)
            if (((screen.x == -1 && screen.y == -1)
                    || (!canvas.getClipBounds().contains((int) screen.x, (int) screen.y)))
                    && showPointer) {

                EclipticCoords sunPos = solarResult.today.sunHorizontal;

                // Uses the unrefracted position, measured relative to the device: altitude minus
                // the device elevation, and azimuth relative to the view direction after wrapping.
                double sunAlt = sunPos.latitude - deviceElevation;
                double sunAz = SunCalc.wrap180(-sunPos.longitude + azimuth);

                double longSide = 60 * density;
                double shortSide = 40 * density;

                if (frontFacing)
                    sunAz = -sunAz;

                // rectToPolar turns the (azimuth, altitude) offset into an angle in polar.x, which
                // sets the arrow's direction from the centre.
                polarVector.x = sunAz;
                polarVector.y = sunAlt;
                SunCalc.rectToPolar(polarVector, polar);

                // Distance from the center, depending on the direction of the pointer
                double pointerRadius = (shortSide / 2) * Math.abs(Math.cos(polar.x)) + shortSide;
                pointerRadius += ((longSide / 2) * Math.abs(Math.cos(polar.x)) + longSide) / 2;

                // (0, 0) is the center
                polar.y = pointerRadius;
                // With density 1 the radius is 105 px when |cos x| is 1, and 70 px when it is 0. The
                // point at that radius is negated into canvas coordinates.
                SunCalc.polarToRect(polar, polarVector);
                double centerX = -polarVector.x;
                double centerY = -polarVector.y;

                // The arrow bitmap fills an 86 dp square centred on the point found above.
                double arrowHalfLength = 86 * density / 2;
                rectF.top = (float) (centerY - arrowHalfLength);
                rectF.left = (float) (centerX - arrowHalfLength);
                rectF.bottom = (float) (centerY + arrowHalfLength);
                rectF.right = (float) (arrowHalfLength + centerX);

                // This is a two-argument arctangent in degrees. When centerX is positive it is
                // atan(centerY/centerX); when negative, it adds π times the sign of centerY.
                // Example: centerX = -1 and centerY = 1 give -45 + 180 = 135.
                double angle = (Math.atan(centerY / centerX) + Math.signum(centerY) * (Math.PI / 2)
                        * (1 - Math.signum(centerX))) / DEG;

                // Rotates about the arrow's centre and back again afterwards, so only the bitmap
                // turns and later drawing is not rotated.
                canvas.rotate((float) angle, (float) -polarVector.x, (float) -polarVector.y);

                canvas.drawBitmap(pointerBitmap, null, rectF, paint);

                canvas.rotate((float) -angle, (float) -polarVector.x, (float) -polarVector.y);
            }

            // The shadow point lies opposite the sun: altitude negated and azimuth turned 180
            // degrees. It is drawn only while the sun is at or above the horizon.
            if (position.latitude >= 0.0) {
                // The sun is above the horizon. Draw the shadow indicator:
                projectToScreen(-position.latitude, position.longitude + 180);
                if (screen.x != -1 && screen.y != -1) {
                    float size = 128 * 5.0f / 16 * density;
                    rectF.top = screen.y - size;
                    rectF.left = screen.x - size;
                    rectF.bottom = screen.y + size;
                    rectF.right = screen.x + size;
                    canvas.drawBitmap(sunShadowBitmap, null, rectF, paint);

                    drawMarker(canvas, density * 0.75f, screen, "Shadow Point", 6);
                }
            }
        }

        // Draw crosshairs
        if (showCrosshairs) {
            final float size = 20 * density;
            final float centerCircleSize = 15 * density;

            paint.setStyle(Paint.Style.STROKE);

            // The first pass draws a thick black stroke and the second a thin white one on top,
            // giving an outlined crosshair that shows on any background.
            for (int i = 0; i < 2; i++) {

                if (i == 0) {
                    paint.setColor(0xff000000);
                    paint.setStrokeWidth(3 * density);
                } else {
                    paint.setColor(0xffffffff);
                    paint.setStrokeWidth(1 * density);
                }

                canvas.drawLine(-size, 0, size, 0, paint);
                canvas.drawLine(0, -size, 0, size, paint);
                canvas.drawCircle(0, 0, centerCircleSize, paint);
            }

            float textMargin = 25 * density;
            float textLineHeight = 5 * density;

            float debugInfoXStart = textMargin;
            // The elevation line's baseline sits 2.5 dp above the horizontal arm. The azimuth line
            // starts 2.5 dp below it, shifted down by the first line's ascent.
            float debugInfoYStart = textLineHeight / 2;

            String infoLine1 = getElevationText();
            String infoLine2 = getAzimuthText();

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(17 * density);

            Rect textBounds = rect;

            canvas.getClipBounds(textBounds);
            paint.getTextBounds(infoLine1, 0, infoLine1.length(), textBounds);
            // -top is the height of the first line above its baseline, and it spaces the second
            // line.
            float yShift = -textBounds.top;

            int col = 0xff000000;
            paint.setColor(col);

            // Each line is drawn first in black, 1 dp down and right, then in white at its own
            // spot, as a drop shadow.
            canvas.drawText(infoLine1,
                    debugInfoXStart + 1 * density, -debugInfoYStart + 1 * density,
                    paint);
            canvas.drawText(infoLine2,
                    debugInfoXStart + 1 * density, debugInfoYStart + yShift + 1 * density, paint);

            col = 0xffffffff;
            paint.setColor(col);

            canvas.drawText(infoLine1, debugInfoXStart, -debugInfoYStart, paint);
            canvas.drawText(infoLine2, debugInfoXStart, debugInfoYStart + yShift, paint);

            paint.setStyle(Paint.Style.STROKE);
        }

        canvas.restore();

        // A polar event shown at the current time has no heading text.
        if (isPolarEvent && isNow)
            return;

        // Cases: a normal place at another time gives "name, time"; a normal place now gives just
        // "name"; a polar event at another time gives just the time.
        String heading = "";

        heading += isPolarEvent ? "" : location.name;
        heading += (isPolarEvent || isNow) ? "" : ", ";
        heading += isNow ? "" : timeText;

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(17 * density);

        Rect textBounds = rect;
        paint.getTextBounds(heading, 0, heading.length(), textBounds);

        // right is the text width from its start, so placing x at -width/2 centres the heading on
        // the origin.
        float textWidth = textBounds.right;
        float yShift = -textBounds.top;

        canvas.getClipBounds(textBounds);
        // After the restore the clip is in centred but unrotated coordinates, so its top is the
        // canvas top edge; the baseline goes 23 dp plus the text ascent below it.
        float viewTop = textBounds.top;

        int col = 0xff000000;
        paint.setColor(col);
        canvas.drawText(heading, -textWidth / 2 + 1 * density,
                viewTop + yShift - 0 * density + 23 * density + 1 * density, paint);
        col = 0xffffffff;
        paint.setColor(col);
        canvas.drawText(heading, -textWidth / 2,
                viewTop + yShift - 0 * density + 23 * density, paint);

        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The crosshair is drawn only when AngleIndex.indexOf gives 4 or 5. It is black when
     * markerKind is 5 and yellow otherwise, and the label takes the same colour (white when there
     * is no crosshair). The label is centred horizontally on the point and moved by half its top
     * offset. screen is changed in place.
     */
    public final void drawMarker(Canvas canvas, float density, PointF screen, String text,
                            int markerKind) {
        int color = 0xffffffff;
        int kind = AngleIndex.indexOf(markerKind);
        if (kind == 4 ||
                kind == 5) {
            float markerSize = 10 * density;

            // Crosshair
            color = markerKind == 5 ? 0xff000000 : 0xffffff00;
            paint.setStrokeWidth(1 * density);
            paint.setColor(color);

            canvas.drawLine(screen.x - markerSize, screen.y,
                    screen.x + markerSize, screen.y,
                    paint);
            canvas.drawLine(screen.x, screen.y - markerSize,
                    screen.x, screen.y + markerSize,
                    paint);

            // This lifts the label above the crosshair.
            screen.y -= 20 * density;
        }
        if (!text.isEmpty())
        {
            // For kind 7, labels longer than 10 characters have every space replaced by a newline.
            if (markerKind == 7) {
                if (text.length() > 10)
                    text = text.replace(' ', '\n');
            }

            // Marker name/description
            paint.setStrokeWidth(1 * density);
            paint.setColor(color);
            paint.setTextSize(12 * density);

            Rect textBounds = rect;
            paint.getTextBounds(text, 0, text.length(), textBounds);

            canvas.drawText(text,
                    screen.x - textBounds.right / 2,
                    screen.y - textBounds.top / 2,
                    paint);
        }
    }

    /**
     * Traces one day's sun path by stepping the hour-angle offset from 0 to just past 360. Each
     * sample is refracted and projected, and segments are drawn in color above the horizon and
     * nightColor otherwise; night segments appear only when showNightPath is set or both ends are
     * above. Samples outside the clip are bridged to the edge, and samples behind the viewer are
     * skipped. Then up to 24 hour markers are labelled with labelText.
     */
    public final void drawSunPath(Canvas canvas, float density, SolarCalculation data, int color, int nightColor, String labelText) {
        paint.setColor(color);
        paint.setStrokeWidth(3 * density);

        // 200 steps give 1.8 degrees per step; near the horizon and at the end the step drops to a
        // fifth, 0.36.
        final int numSteps = 200;
        final double step = 360.0 / numSteps;
        final double initialStep = step / 5;

        // position is the shared screenPoint, so every projectToScreen call below updates it in
        // place.
        PointF position = screenPoint;
        position.x = -1;
        position.y = -1;

        PointF lastPosition = lastPoint;
        lastPosition.x = -1;
        lastPosition.y = -1;

        // Holds the last sample that fell outside the clip with no on-screen point before it, so
        // the path can be joined from there when it comes back into view.
        PointF lastScreenPositionOutsideView = pendingPoint;
        lastScreenPositionOutsideView.x = -1;
        lastScreenPositionOutsideView.y = -1;

        double currentEarthlon = 0;
        int lastColor = 0;
        boolean lastAbove = false;
        boolean outsideAbove = false;
        boolean above;
        boolean colorChanged;

        EclipticCoords geocentricCoords = tmpPosition;
        EclipticCoords positionGeocentric = tmpPositionB;
        EclipticCoords sunCoords = sunPosition;

        // Going one fine step past 360 closes the loop onto the start.
        while (currentEarthlon < 360 + initialStep) {
            EclipticCoords np = data.sunEquatorial;
            SunCalc.transformWithOffset(np,
                    currentEarthlon + np.longitude,
                    data.location.getLatitude(),
                    sunCoords,
                    geocentricCoords,
                    positionGeocentric
            );

            SunCalc.applyRefraction(sunCoords, sunCoords);

            // A sample at exactly 0 altitude counts as above.
            above = sunCoords.latitude >= 0;

            // Determine color, draw the pending segment when it changes:
            if (above && (lastAbove || outsideAbove)) {
                colorChanged = lastColor != color;
                lastColor = color;
            } else {
                colorChanged = lastColor != nightColor;
                lastColor = nightColor;
            }

            if (colorChanged) {
                // On a colour change, the pending segment ending at the previous sample is drawn
                // in the old colour before the paint switches.
                if (lastPosition.x != -1 && lastPosition.y != -1 &&
                        position.x != -1 && position.y != -1) {
                    if (above && lastAbove || showNightPath)
                        canvas.drawLine(lastPosition.x, lastPosition.y, position.x, position.y, paint);
                }

                lastPosition.x = position.x;
                lastPosition.y = position.y;

                paint.setColor(lastColor);
                lastAbove = above;
            }

            // This overwrites position, and through it screenPoint, with the current sample.
            projectToScreen(sunCoords.latitude, sunCoords.longitude);

            if (position.x != -1 && position.y != -1) {
                if (!canvas.getClipBounds().contains((int) position.x, (int) position.y)) {
                    // The first sample outside the view after an in-view one: the line is drawn
                    // out to it, so the path reaches the edge.
                    if (lastPosition.x != -1 && lastPosition.y != -1 && (above && lastAbove || showNightPath)) {
                        // First point we're now outside the display. Draw the remaining line
                        canvas.drawLine(lastPosition.x, lastPosition.y, position.x, position.y, paint);
                    } else {
                        // With no in-view point before it, the outside sample and its above flag
                        // are kept to bridge to the next in-view sample.
                        lastScreenPositionOutsideView.x = position.x;
                        lastScreenPositionOutsideView.y = position.y;
                        outsideAbove = above;
                    }

                    lastPosition.x = -1;
                    lastPosition.y = -1;
                    lastAbove = false;
                } else {
                    if (lastPosition.x != -1 && lastPosition.y != -1 && (above && lastAbove || showNightPath)) {
                        canvas.drawLine(lastPosition.x, lastPosition.y, position.x, position.y, paint);
                    } else if (lastScreenPositionOutsideView.x != -1 && lastScreenPositionOutsideView.y != -1
                            && (above && outsideAbove || showNightPath)) {
                        canvas.drawLine(lastScreenPositionOutsideView.x, lastScreenPositionOutsideView.y,
                                position.x, position.y, paint);
                        lastScreenPositionOutsideView.x = -1;
                        lastScreenPositionOutsideView.y = -1;
                        outsideAbove = false;
                    }

                    lastPosition.x = position.x;
                    lastPosition.y = position.y;
                    lastAbove = above;
                }
            }

            // Example: at 1.5 degrees altitude the next step is 0.36; at 30 degrees it is 1.8. At
            // 359.0 the remaining 1.0 is below 1.8, so steps become fine until the loop ends.
            currentEarthlon += Math.abs(sunCoords.latitude) < 2 || 360 - currentEarthlon < step ? initialStep : step;
        }

        // Draws the last pending segment; it checks only the last above flag, not the current one.
        if (lastPosition.x != -1 && lastPosition.y != -1 && position.x != -1 && position.y != -1) {
            if (lastAbove || showNightPath) {
                canvas.drawLine(lastPosition.x, lastPosition.y, position.x, position.y, paint);
            }
        }

        // Hour/Time Markers

        EphemerisData ephemeris = data.riseSetArc;
        // sd is the arc's hour angle and sr its right ascension. Each hour marker's angle is built
        // from them below.
        final double sd = ephemeris.hourAngle,
                sr = ephemeris.rightAscension;

        // The static moonPosition is used here only to hold the arc's right ascension and
        // declination.
        EclipticCoords p = moonPosition;
        p.longitude = sr;
        p.latitude = ephemeris.declination;
        float hsz = 4 * density; // marker symbol radius
        float shadow = 1 * density;
        RectF arc = rectF;

        // Hour circles
        for (int i = 0; i < 24; i++) {
            int hourOffset = i - 12;

            // Example: i = 12 gives offset 0, so the angle is mod(-sd, 360) + sr; each other i
            // moves it by 15 degrees per hour from there.
            SunCalc.transformWithOffset(p,
                    SunCalc.mod(hourOffset * 15.0 + (-sd), 360) + p.longitude,
                    data.location.getLatitude(),
                    sunCoords,
                    geocentricCoords,
                    positionGeocentric
            );

            SunCalc.applyRefraction(sunCoords, sunCoords);

            double altitude = sunCoords.latitude;
            // Markers are skipped when they are below the horizon and night paths are hidden,
            // behind the viewer, or outside the clip.
            if (!(altitude >= 0 || showNightPath))
                continue;

            projectToScreen(altitude, sunCoords.longitude);

            if (position.x == -1 || position.y == -1)
                continue;

            if (!canvas.getClipBounds().contains((int) position.x, (int) position.y))
                continue;

            // The first ring is drawn in black, 1 dp down and right, as a shadow; the box is then
            // moved back for the coloured ring.
            arc.bottom = position.y + hsz + shadow;
            arc.top = position.y - hsz + shadow;
            arc.left = position.x - hsz + shadow;
            arc.right = position.x + hsz + shadow;

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * density);
            paint.setColor(0xff000000);
            canvas.drawArc(arc, 0, 360, false, paint);

            arc.bottom -= shadow;
            arc.top -= shadow;
            arc.left -= shadow;
            arc.right -= shadow;

            paint.setColor(color);

            canvas.drawArc(arc, 0, 360, false, paint);

            String Hr;
            String ampm = "";
            // In 12-hour form, i = 0 gives "12am", 12 gives "12pm" and 13 gives "1pm"; in 24-hour
            // form the label is just i.
            if (!use24Hour) {
                boolean am = i < 12;
                Hr = String.valueOf(i == 0 ? 12 : (i > 12 ? i - 12 : i));
                ampm = (am ? "am" : "pm");
            } else
                Hr = String.valueOf(i);

            Hr += ampm;
            // Today's path passes an empty labelText, so its labels end in a single space.
            String text = Hr + " " + labelText;

            paint.setStrokeWidth(1 * density);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(14 * density);

            paint.getTextBounds(text, 0, text.length(), rect);
            paint.setColor(0xff000000);
            // Text starts 10 dp right of the marker, and subtracting the middle of its bounds
            // centres it vertically on the marker.
            canvas.drawText(text, position.x + 10 * density + 1 * density, position.y - (rect.top + rect.bottom) / 2 + 1 * density, paint);
            paint.setColor(color);
            canvas.drawText(text, position.x + 10 * density, position.y - (rect.top + rect.bottom) / 2, paint);
        }
    }

    /**
     * Projects a point given in degrees of elevation and absolute azimuth. The azimuth is made
     * relative to the view, the point is converted to Cartesian form, then rotated by the device
     * elevation. The result is written to the shared screenPoint in pixels, mirrored for
     * front-facing, or as (-1,-1) when the point is not in front.
     */
    public final void projectToScreen(double elevation, double azimuth) {
        Vector3 sphere = sphereVector;

        sphere.z = 1;
        sphere.x = elevation * DEG;
        sphere.y = (azimuth - this.azimuth) * DEG;

        Vector3 rectTmp = sphereVectorOut;
        SunCalc.toCartesian(sphere, rectTmp);

        PolarCoords polar = tmpVectorB;

        polar.x = rectTmp.z;
        polar.y = rectTmp.y;

        PolarCoords polarOut = tmpVectorA;

        SunCalc.rectToPolar(polar, polarOut);

        // Rotates the up/forward (z, y) pair by the device elevation: convert to polar, subtract
        // the angle in radians, convert back. x is the angle and y the radius here.
        polarOut.x -= deviceElevation * DEG;

        SunCalc.polarToRect(polarOut, polar);

        rectTmp.z = polar.x;
        rectTmp.y = polar.y;

        PointF screen = screenPoint;
        // y is the forward component after rotation; anything at or behind the viewer plane gets
        // the (-1,-1) result that callers test for.
        if (rectTmp.y >= 0.000001) {
            SunCalc.projectToPoint(rectTmp, screen);
            screen.x *= scale;
            screen.y *= scale;

            if (frontFacing)
                screen.x *= -1;
            return;
        }
        screen.x = -1;
        screen.y = -1;
    }

    /**
     * Samples the meridian at one azimuth every 5 degrees from -90 to 90, limited to one field of
     * view around the device elevation. Visible samples are joined when either end is inside the
     * clip. It uses the shared lastPoint and screenPoint, and leaves paint settings to the caller.
     */
    public final void drawMeridian(Canvas canvas, double azimuth) {
        float elevationMin = -90;
        float elevationMax = 90;
        float step = 5;
        float lowElevation = deviceElevation - fieldOfView;
        float hiElevation = deviceElevation + fieldOfView;

        PointF last = lastPoint;
        last.x = -1;
        last.y = -1;

        for (float j = elevationMin; j <= elevationMax; j += step) {
            if ((j < lowElevation) || (j > hiElevation))
                continue;

            projectToScreen(j, azimuth);

            final PointF current = screenPoint;
            if (current.x == -1 && current.y == -1)
                continue;

            if (last.x != -1 && last.y != -1) {
                Rect clipRect = rect;
                canvas.getClipBounds(clipRect);

                if (clipRect.contains((int) last.x, (int) last.y)
                        || clipRect.contains((int) current.x, (int) current.y))
                    canvas.drawLine(last.x, last.y, current.x, current.y, paint);
            }
            last.x = current.x;
            last.y = current.y;
        }
    }

    /**
     * Eight 45-degree sectors centred on the compass points: 100 gives "E", 200 gives "S", and 340
     * wraps back to "N".
     */
    public static String compassPoint(float azimuth) {
        if (azimuth < 23)
            return "N";
        if (azimuth < 68)
            return "NE";
        if (azimuth < 113)
            return "E";
        if (azimuth < 158)
            return "SE";
        if (azimuth < 203)
            return "S";
        if (azimuth < 248)
            return "SW";
        if (azimuth < 293)
            return "W";
        if (azimuth < 338)
            return "NW";
        return "N";
    }

    /**
     * Scratch objects shared by every instance and written by projectToScreen, drawMeridian,
     * drawSunPath and drawScene. A value read from one stays valid only until the next call that
     * writes it.
     */
    public static final Vector3 sphereVector = new Vector3();
    public static final PolarCoords tmpVectorA = new PolarCoords();
    public static final PolarCoords tmpVectorB = new PolarCoords();
    public static final Vector3 sphereVectorOut = new Vector3();

    public static final PointF screenPoint = new PointF();
    public static final PointF lastPoint = new PointF();
    public static final PointF pendingPoint = new PointF();

    public static final EclipticCoords sunPosition = new EclipticCoords();
    public static final EclipticCoords tmpPosition = new EclipticCoords();
    public static final EclipticCoords tmpPositionB = new EclipticCoords();
    public static final EclipticCoords moonPosition = new EclipticCoords();
}
