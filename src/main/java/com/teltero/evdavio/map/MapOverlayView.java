/*
 * Draws a sun dial over a map: a ring of hour arrows around the view centre, rise and set markers,
 * bands of sun rays, the sun itself and text giving its time and the shown date. refreshData turns
 * mLocation and mDate into the sun's refracted position and time strings in the location's time
 * zone, and onSizeChanged sets the dial radius. onDraw reads those fields and calls
 * drawHourMarker, which uses polarToPoint and drawLabel. Nothing is drawn until refreshData has
 * set mPosition. onDraw holds the view's monitor, the same lock other threads take before changing
 * mDate, mLocation and mName.
 */
package com.teltero.evdavio.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import astro.SunCalc;

import model.EclipticCoords;
import model.EphemerisData;
import model.SolarCalculation;
import model.SolarTimes;

import com.teltero.evdavio.R;

import model.LocationItem;

import state.AppState;

import settings.AppPreferences;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Overlay view that draws the sun.
 */
public class MapOverlayView extends View
{
	/**
	 * Translucent yellow, alpha 0x5a, for the ray lines.
	 */
	public final static int SUNRAY_COLOR = Color.argb(0x5a, 0xff, 0xff, 0x00);

	/**
	 * Always shows a leading plus and whole degrees, so an elevation of 12.6 becomes "+13°".
	 */
	public final static DecimalFormat ELEVATION_FORMAT = new DecimalFormat("+#0\u00B0");

	/**
	 * mPaint strokes outlines and rays, mPaint2 fills arrows and label backgrounds, mPaint3 draws
	 * text centred on its x coordinate; colours and sizes are set again before each use.
	 */
	public final Paint mPaint;
	public final Paint mPaint2;
	public final Paint mPaint3;
	public final Paint mBitmapPaint;
	public final RectF mRectBounds;
	public final Rect mTextBounds;
	public final Bitmap mSunBitmap;
	public final Bitmap mSunShadowBitmap;
	public final SimpleDateFormat mTimeFormat;
	public final SimpleDateFormat mDateTimeFormat;
	public final SolarTimes mSunCalc;

	/**
	 * Refracted sun position. onDraw shows rays and the sun image only for a latitude that passes
	 * its check against 0, and places the sun on the dial by its longitude.
	 */
	public EclipticCoords mPosition;
	/**
	 * Guard that makes a nested call to refreshData return at once.
	 */
	public boolean mUpdating = false;
	public LocationItem mLocation;
	public Date mDate;
	/**
	 * Dial radius in pixels, set by onSizeChanged; hour labels and the sun sit on this circle.
	 */
	public int mRadius;
	public String mDateTimeText;
	public String mTimeText;
	public String mName;
	/**
	 * True when mDate falls in the current minute in the location's zone; onDraw then leaves the
	 * date out of the header.
	 */
	public boolean mSameTime;

	public final AppPreferences mPreferences;
	public final boolean mShowSunRays;
	public final boolean mShowElevation;
	public final boolean mUse24HourClock;
	public final float mDensity;

	/**
	 * Class constructor.
	 */
	public MapOverlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectBounds = new RectF();
		mTextBounds = new Rect();

		// Preferences are read once here, so a changed setting shows only in a newly built view.
		mPreferences = new AppPreferences(getContext());
		mShowSunRays = mPreferences.preferences.getBoolean("show_sunrays", true);
		mShowElevation = mPreferences.preferences.getBoolean("show_elevations", false);

		mDensity = getContext().getResources().getDisplayMetrics().density;

		mLocation = AppState.getInstance().location;
		mDate = AppState.getInstance().getSelectedDate();

		mSunBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sun85);
		mSunShadowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sunshadow85);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint2.setStyle(Paint.Style.FILL);
		mPaint2.setLinearText(true);
		mPaint3.setStyle(Paint.Style.FILL);
		mPaint3.setTextAlign(Paint.Align.CENTER);

		// A missing setting counts as the 12-hour clock.
		String use24HourFormat = Settings.System.getString(getContext().getContentResolver(), Settings.System.TIME_12_24);
		mUse24HourClock = (use24HourFormat != null) && use24HourFormat.equalsIgnoreCase("24");
		DateFormatSymbols symbols = DateFormatSymbols.getInstance();
		mDateTimeFormat = new SimpleDateFormat(mUse24HourClock ? "dd MMM, HH:mm" : "dd MMM, h:mm a", symbols);
		// The time shown under the sun has no am/pm marker, even on the 12-hour clock.
		mTimeFormat = new SimpleDateFormat(mUse24HourClock ? ("HH:mm") : ("h:mm"), Locale.US);

		mSunCalc = new SolarTimes();

		// Fills the fields at once when the shared app state already has a location and date.
		refreshData();
	}

	/**
	 * Refreshes the overlay with the current state of the app.
	 */
	public final void refreshData()
	{
		// Without a location or date there is nothing to compute; mPosition stays as it was, so
		// onDraw keeps drawing nothing before the first result.
		if ((mUpdating) || (mLocation == null) || (mDate == null))
		{
			return;
		}

		mUpdating = true;

		TimeZone locationTime = TimeZone.getTimeZone(mLocation.timeZoneId);
		Calendar d1 = Calendar.getInstance(locationTime);
		Calendar d2 = Calendar.getInstance(locationTime);
		d2.setTime(mDate);
		// Compares the current time with mDate down to the minute, in the location's zone: now
		// 14:05:40 against 14:05:10 on the same day gives true.
		mSameTime =
			(d1.get(Calendar.DAY_OF_YEAR) == d2.get(Calendar.DAY_OF_YEAR)) && (d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)) &&
				(d1.get(Calendar.HOUR_OF_DAY) == d2.get(Calendar.HOUR_OF_DAY)) && (d1.get(Calendar.MINUTE) == d2.get(Calendar.MINUTE));

		mSunCalc.calculate(mDate, mLocation);
		// The position object is kept and refilled, since applyRefraction writes into it.
		if (mPosition == null)
		{
			mPosition = new EclipticCoords();
		}
		SunCalc.applyRefraction(mSunCalc.today.sunHorizontal, mPosition);

		// use the location's time zone
		mDateTimeFormat.setTimeZone(locationTime);
		// Both formats take the location's zone, so the text shows its local time, not the
		// device's.
		mTimeFormat.setTimeZone(locationTime);

		// set time text
		mDateTimeText = mDateTimeFormat.format(mDate);
		mTimeText = mTimeFormat.format(mDate);

		mUpdating = false;
	}

	/**
	 * Converts polar coordinates to a point, with the center at 0, 0.
	 */
	public static PointF polarToPoint(double radius, double bearing)
	{
		// Bearing 0 gives (0, radius), below the centre in screen coordinates, and bearing 90
		// gives (radius, 0); both parts are cut to whole pixels.
		return new PointF((int)(radius * SunCalc.sinDeg(bearing)), (int)(radius * SunCalc.cosDeg(bearing)));
	}

	/**
	 * Draws an hour and its label.
	 *
	 * @param canvas
	 * @param calc solar calculation
	 * @param siderealTime
	 * @param hour hour of the day, or -1 for rise and -2 for set
	 */
	public final void drawHourMarker(Canvas canvas, SolarCalculation calc, double siderealTime, int hour)
	{
		// copy sun coordinates for the calculations
		EclipticCoords sun = new EclipticCoords();
		// Only the rise/set arc data is used: its right ascension, declination and semi-diurnal
		// arc.
		EphemerisData data = calc.riseSetArc;
		sun.longitude = data.rightAscension;
		sun.latitude = data.declination;

		// calculate sun's right ascension (given hour in the day) or position at specific key times
		double azimuth;
		double declination;
		// For an hour, azimuth = mod(-siderealTime + 15 * (hour - 12), 360): with siderealTime 30,
		// hour 14 gives 0 and hour 12 gives 330, which wrap180 turns into -30.
		if (hour >= 0) {
			// get hour azimuth
			azimuth = SunCalc.mod(-siderealTime + 15.0 * (hour - 12), 360.0);
			declination = sun.longitude + azimuth;
			azimuth = SunCalc.wrap180(azimuth);
		} else {
			// get special hours
			azimuth = SunCalc.wrap180(hour == -1 ? -data.semiDiurnalArc : data.semiDiurnalArc);
			declination = sun.longitude + azimuth;
		}

		// don't draw hours that are impossible to reach
		if ((azimuth < -data.semiDiurnalArc) || (azimuth > data.semiDiurnalArc)) {
			return;
		}

		// convert equatorial coordinates to horizontal coordinates
		EclipticCoords hor = SunCalc.transformCoords(sun, declination, calc.location.getLatitude());

		// A horizontal longitude of 0 gives bearing 180, which polarToPoint puts straight above
		// the centre.
		double displayBearing = 180 - hor.longitude;

		// get hour points
		PointF labelPoint = polarToPoint(mRadius, displayBearing);
		PointF elevationPoint = polarToPoint(mRadius + 30 * mDensity, displayBearing);

		// get arrow rotation
		float compassRotation = -(float)hor.longitude;

		// draw arrow at hour point
		float scale = 40.0f * mDensity;
		float thickness = 0.05f * scale;
		float arrowWidth = scale / 5.0f;
		float arrowHalfWidth = arrowWidth / 2.0f;
		float arrowTailLength = scale / 3.0f;
		float xOffset = mRadius + arrowTailLength;
		// The rotations turn the canvas so the arrow points along the hour's direction; restore
		// undoes them before the labels are drawn.
		canvas.save();
		canvas.rotate(-compassRotation - 90.0f, 0, 0);
		canvas.rotate(90.0f, xOffset, 0.0f);
		// Outlines a shaft scale long and 2 * thickness wide, then a triangular head arrowWidth
		// long; it is filled yellow, then stroked black.
		Path p = new Path();
		PointF currentPoint = new PointF(xOffset, -0.25f * scale);
		p.moveTo(currentPoint.x, currentPoint.y);
		p.lineTo(currentPoint.x += 2.0f * thickness, currentPoint.y);
		p.lineTo(currentPoint.x, currentPoint.y += scale);
		p.lineTo(currentPoint.x += arrowHalfWidth - thickness, currentPoint.y);
		p.lineTo(currentPoint.x -= arrowHalfWidth, currentPoint.y += arrowWidth);
		p.lineTo(currentPoint.x -= arrowHalfWidth, currentPoint.y -= arrowWidth);
		p.lineTo(currentPoint.x += arrowHalfWidth - thickness, currentPoint.y);
		currentPoint.y -= scale;
		p.close();
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(mDensity * 2);
		mPaint2.setColor(Color.YELLOW);
		canvas.drawPath(p, mPaint2);
		canvas.drawPath(p, mPaint);
		canvas.restore();

		// draw label
		String text = "";
		if (hour >= 0) {
			// default label (hour)
			text = "";
			// On the 12-hour clock, hour 0 becomes "12am" and 13 becomes "1pm"; the 24-hour clock
			// shows the bare number, such as "13".
			if (!mUse24HourClock) {
				boolean am = hour < 12;
				if (hour == 0)
					hour = 12;
				if (hour > 12)
					hour -= 12;
				text = am ? "am" : "pm";
			}
			text = hour + text;
		} else {
			// special labels: rise and set
			text = hour == -1 ? "Rises" : "Sets";
		}

		// Dark, mostly opaque background behind each label.
		mPaint2.setColor((int)0xC0000000);
		mPaint3.setStrokeWidth(mDensity * 1);
		mPaint3.setTextSize(13 * mDensity);
		mPaint3.setTypeface(Typeface.DEFAULT_BOLD);
		// Rise and set labels are grey and hour labels white; hour here is still below 0 only for
		// those two markers.
		mPaint3.setColor((hour < 0) ? 0xFFC0C0C0 : Color.WHITE);
		drawLabel(canvas, labelPoint, text);

		// draw elevation
		if (mShowElevation && (hour >= 0)) {
			text = ELEVATION_FORMAT.format(hor.latitude);
			mPaint3.setTypeface(Typeface.DEFAULT);
			drawLabel(canvas, elevationPoint, text);
		}
	}

	/**
	 * Draws a label centered on the point, on a rounded background.
	 */
	public final void drawLabel(Canvas canvas, PointF point, String text)
	{
		// The box is half the text size plus 3 density units on each side: 40 by 20 pixels of text
		// at density 2 gives half-sizes of 26 and 16.
		mPaint3.getTextBounds(text, 0, text.length(), mTextBounds);
		float roundCornerRadius = 6 * mDensity;
		float borderSize = 3 * mDensity;
		float textBorderHeight = mTextBounds.height() / 2 + borderSize;
		float textBorderWidth = mTextBounds.width() / 2 + borderSize;
		canvas.drawRoundRect(new RectF(
			point.x - textBorderWidth,
			point.y - textBorderHeight,
			point.x + textBorderWidth,
			point.y + textBorderHeight),
			roundCornerRadius,
			roundCornerRadius,
			mPaint2);
		// Bounds top is negative, so the baseline moves down by half the text height and centres
		// the text on the point.
		canvas.drawText(text, point.x, point.y - (mTextBounds.top / 2), mPaint3);
	}

	@Override
	public final void onRestoreInstanceState(Parcelable state)
	{
		super.onRestoreInstanceState(null);

		// Reads back the keys written by onSaveInstanceState and recomputes everything else from
		// them.
		if (state instanceof Bundle)
		{
			Bundle b = (Bundle)state;
			mLocation = (LocationItem)b.getSerializable("location_item");
			mDate = (Date)b.getSerializable("selected_date");
			refreshData();
		}
		else if (state != null)
		{
			// Any other non-null state means another view's state reached this one.
			throw new IllegalStateException("Expected bundle for instance state. " +
				"Perhaps this View's ID is not unique");
		}
	}

	@Override
	public final Parcelable onSaveInstanceState()
	{
		super.onSaveInstanceState();

		// Only location and date are saved; all drawn values are derived from them.
		Bundle b = new Bundle();
		b.putSerializable("location_item", mLocation);
		b.putSerializable("selected_date", mDate);
		return b;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// For 1080 by 1920 at density 3, (int)(0.95 * 1080 / 2) is 513, less 120, gives 393.
		mRadius = (int)(0.95f * Math.min(w, h) / 2) - (int)(40 * mDensity);
	}

	@Override
	public final synchronized void onDraw(Canvas canvas)
	{
		// Nothing is drawn until refreshData has a location and date to show.
		if (mPosition == null)
		{
			return;
		}
		// The origin moves to the view centre, where polarToPoint's points are relative to.
		final float h = canvas.getHeight();
		final float w = canvas.getWidth();
		final float diagonal = (float)Math.sqrt(Math.pow(h, 2) + Math.pow(w, 2));
		canvas.translate(w / 2, h / 2);

		// draw sun's rays
		if (mShowSunRays && (!(mPosition.latitude < 0)))
		{
			canvas.save();
			canvas.rotate((float)mPosition.longitude - 90);

			final float lineDist = mDensity * 20;
			mPaint.setStrokeWidth(mDensity * 2.5f);
			mPaint.setColor(SUNRAY_COLOR);

			// Both loops run to the diagonal so the lines still fill the view after any rotation.
			for (float y = 0; y <= diagonal; y = y + lineDist)
			{
				canvas.drawLine(-diagonal, y, diagonal, y, mPaint);
			}

			for (float y = (-lineDist); y >= (-diagonal); y = y - lineDist)
			{
				canvas.drawLine(-diagonal, y, diagonal, y, mPaint);
			}

			canvas.restore();
		}

		ObserverMark.draw(mDensity, canvas, mPaint);

		SolarCalculation calc = mSunCalc.today;

		// draw hours
		double siderealTime = SunCalc.mod(calc.riseSetArc.hourAngle, 360.0);

		// draw rise/set markers
		if (calc.riseSetArc.risesAndSets)
		{
			drawHourMarker(canvas, calc, siderealTime, -2);
			drawHourMarker(canvas, calc, siderealTime, -1);
		}

		// draw all hours of the day
		for (int i = 0; i < 24; i++)
		{
			drawHourMarker(canvas, calc, siderealTime, i);
		}

		// draw sun
		final float SUN_SIZE = mDensity * 50;
		final float SUN_SCALE = 0.3125f;
		float sunRadius = SUN_SIZE * SUN_SCALE;
		// Same bearing rule as the hour labels, so the sun lines up with them on the dial.
		PointF sunPoint = polarToPoint(mRadius, 180.0f - (float)mPosition.longitude);

		// get the sun's bounds
		mRectBounds.top = sunPoint.y - sunRadius;
		mRectBounds.bottom = sunPoint.y + sunRadius;
		mRectBounds.left = sunPoint.x - sunRadius;
		mRectBounds.right = sunPoint.x + sunRadius;

		// draw sun (or its shadow image if below the horizon)
		if (mPosition.latitude > 0)
		{
			mPaint3.setColor(0xFF000000);
			canvas.drawBitmap(mSunBitmap, null, mRectBounds, mBitmapPaint);

		}
		else
		{
			mPaint3.setColor(0xFFFFFF00);
			canvas.drawBitmap(mSunShadowBitmap, null, mRectBounds, mBitmapPaint);
		}

		// draw sun time
		mPaint3.setTextSize(mDensity * 12 * 0.625f);
		mPaint3.getTextBounds(mTimeText, 0, mTimeText.length(), mTextBounds);
		// The baseline moves down by a fraction of the text height.
		canvas.drawText(mTimeText, sunPoint.x, sunPoint.y - (mTextBounds.top * SUN_SCALE), mPaint3);

		// draw name
		if (!mSameTime || (mName != null))
		{
			final float margin = mDensity;
			final float nameOffset = 30 * mDensity;
			String dateTime = ((mName != null) ? mName : "") + ((!mSameTime && (mName != null)) ? ", " : "") + ((!mSameTime) ? mDateTimeText : "");
			// Clip bounds are in translated coordinates, so top is about -h/2 and textTop lands 30
			// density units below the view's top.
			canvas.getClipBounds(mTextBounds);
			final float textTop = mTextBounds.top + nameOffset;
			mPaint3.setTextSize(15 * mDensity);
			mPaint3.setColor(0xFF000000);
			// A black copy offset by one density unit gives the white text a shadow.
			canvas.drawText(dateTime, margin, textTop + margin, mPaint3);
			mPaint3.setColor(0xFFFFFFFF);
			canvas.drawText(dateTime, 0, textTop, mPaint3);
		}
	}

	@Override
	public final void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}
}
