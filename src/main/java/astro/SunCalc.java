/*
 * Computes where the sun is and when it rises, transits, sets, anti-transits and crosses twilight
 * altitudes for an observer, plus small angle, calendar and text helpers. Sun longitude, obliquity
 * and the Greenwich sidereal angle come as JSON replies from SwephCalls, parsed by getSunPosition,
 * getObliquity and getRamcGreenwich. getJulianInfo bundles them with a ΔT-shifted nutation for one
 * instant. computeSunTimes chains these pieces: ecliptic to equatorial through
 * eclipticToEquatorial, equatorial to horizon through transformCoords, first guesses from
 * computeRiseSetAngles, then repeated correction steps around local noon. Days without a crossing
 * are marked -1 (sun above) or -999 (sun below), which isMinusOne, hasSentinel and
 * getDaylightSeconds read back; the last parsed sun reply is kept in the shared static sunJson.
 */
package astro;

import android.graphics.PointF;
import android.util.Log;

import model.EclipticCoords;
import model.GeoPosition;
import model.EphemerisData;
import model.EventTimes;
import model.JulianInfo;
import model.PolarCoords;
import model.RiseSetAngles;
import model.SolarCalculation;
import model.Vector3;

import util.AngleIndex;

import com.teltero.evdavio.swephlib.SwephCalls;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is abstract, so it is used through the class name and cannot be
 * instantiated directly.
 */
public abstract class SunCalc {

    /**
     * Last JSON reply parsed by getSunPosition; each call that parses replaces it, and a reply
     * that is not valid JSON leaves the previous value in place.
     */
    public static JSONObject sunJson;

    /**
     * Days in a common year before the first of each month, indexed by month minus one; for
     * example index 2 (March) holds 59 = 31 + 28, and dayOfYearAt adds the leap day from March on.
     */
    public static final int[] dayOfYearOffsets = {
            0,
            31,
            59,
            90,
            120,
            151,
            181,
            212,
            243,
            273,
            304,
            334
    };

    public static final String[] monthNames = {
            "January",
            "February",
            "March",
            "April",
            "May",
            "June",
            "July",
            "August",
            "September",
            "October",
            "November",
            "December"
    };

    /**
     * Reads data.ramcGreenwich from the SwephCalls reply for a UT Julian day; callers treat it as
     * degrees, adding the longitude and wrapping with mod 360. A JSONException is logged and
     * yields 0.0, so callers see 0.0 rather than an exception.
     */
    public static double getRamcGreenwich(double julianDay) {
        double ramc = 0.0D;
        String data = SwephCalls.ramcGreenwichForJDUT(julianDay);

        try {
            JSONObject json = new JSONObject(data);
            ramc = json.getJSONObject("data").getDouble("ramcGreenwich");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG", "this is new getObliquity error -  " + e.getMessage().toString());
        }

        return ramc;
    }

    /**
     * Fills an EphemerisData for a body at the given right ascension and declination in degrees:
     * hour angle as right ascension minus sidereal time wrapped to [-180, 180), and semi-diurnal
     * and semi-nocturnal arcs that sum to 180. computeSunTimes calls it twice, the noon call
     * replacing the first result.
     */
    public static EphemerisData computeRiseSetArc(double localSiderealTime, double latitude, double rightAscension,
                                                  double declination) {
        EphemerisData arc = new EphemerisData();
        arc.rightAscension = rightAscension;
        arc.declination = declination;
        double hourAngle = rightAscension - localSiderealTime;
        arc.hourAngle = wrap180(hourAngle);
        double absLatitude = Math.abs(latitude);
        // Latitude is clamped to ±89.99 so tan stays finite at the poles; -90 becomes -89.99.
        double clampedLatitude = absLatitude > 89.99D ? (latitude < 0.0D ? -89.99D : 89.99D) : latitude;
        // Example: latitude 45 and declination 20 give 1 × 0.364 = 0.364.
        double product = Math.tan(clampedLatitude * 0.017453292519943295) * Math.tan(declination * 0.017453292519943295);
        if (Math.abs(product) > 1.0D) {
            // the body never crosses the horizon
            arc.risesAndSets = false;
            // A gap of more than 90 between latitude and declination keeps the body below the
            // horizon, so the day arc is 0; otherwise it stays up. Latitude 80, declination -20
            // gives product -2.06 and gap 100, so semiDiurnalArc is 0.
            if (Math.abs(clampedLatitude - declination) > 90.0D) {
                arc.semiDiurnalArc = 0.0D;
                arc.semiNocturnalArc = 180.0D;
            } else {
                arc.semiDiurnalArc = 180.0D;
                arc.semiNocturnalArc = 0.0D;
            }
        } else {
            arc.risesAndSets = true;
            // atan2(p, sqrt(1 - p²)) is asin(p) in degrees; for p = 0.364 it is about 21.35, so
            // semiDiurnalArc is 111.35 and semiNocturnalArc 68.65.
            double offset = Math.atan2(product, Math.sqrt(1.0D - product * product)) / 0.017453292519943295;
            mod(rightAscension - offset, 360.0D);
            mod(rightAscension + offset, 360.0D);
            arc.semiDiurnalArc = offset + 90.0D;
            arc.semiNocturnalArc = 180.0D - arc.semiDiurnalArc;
        }

        double wrappedHourAngle = arc.hourAngle;
        double halfArc = arc.semiDiurnalArc;
        if (wrappedHourAngle > halfArc || wrappedHourAngle < -halfArc) {
            wrap180(hourAngle + 180.0D);
        }

        return arc;
    }

    /**
     * -1 marks the sun staying above the event's altitude all day, as computeSunTimes writes it.
     */
    public static boolean isMinusOne(double n) {
        return (n == -1.0d);
    }

    /**
     * -999 marks the sun staying below the event's altitude all day; computeRiseSetAngles also
     * starts rise and set at this value.
     */
    public static boolean isMinus999(double n) {
        return (n == -999.0d);
    }

    /**
     * True only for the mixed pair of -1 and -999, in either order.
     */
    public static boolean isOppositeSentinels(double a, double b) {
        return ((isMinusOne(a) && isMinus999(b)) || (isMinus999(a) && isMinusOne(b)));
    }

    /**
     * True when either value is a marker, except the mixed pair: (-1, 0.3) gives true, (-1, -1)
     * true, (-1, -999) false.
     */
    public static boolean hasSentinel(double a, double b) {
        if (isOppositeSentinels(a, b)) {
            return false;
        }
        return isMinusOne(a) || isMinusOne(b) || isMinus999(a) || isMinus999(b);
    }

    /**
     * Julian day to Unix epoch milliseconds; 2440587.5 is the Julian day of the Unix epoch, so it
     * maps to 0. The cast drops any fraction of a millisecond toward zero.
     */
    public static long toMillis(double julian) {
        return (long)((julian - 2440587.5D) * 86400.0D * 1000.0D);
    }

    /**
     * Maps a bearing in degrees to one of eight 45-degree sectors; adding half a sector first
     * centres each sector on its point. 100 gives (22.5 + 100) / 45 = 2.72, index 2, "E"; 350
     * gives 8.27, index 8, which % 8 turns into "N".
     */
    public static String toCompassPoint(double bearing) {
        String compassLoc="";
        double sectorWidth = 360.0d / 8;
        // 'compassIndex' turns the bearing into one of the 8 compass sectors
        int compassIndex= ((int)((sectorWidth / 2.0d + bearing) / sectorWidth) % 8);
        // Bearings below -22.5 give a negative index, since the int cast rounds toward zero and %
        // keeps the sign, and fall to "?"; -100 gives index -1.
        switch(compassIndex){
            case 0:
                compassLoc = "N";
                break;
            case 1:
                compassLoc = "NE";
                break;
            case 2:
                compassLoc = "E";
                break;
            case 3:
                compassLoc = "SE";
                break;
            case 4:
                compassLoc = "S";
                break;
            case 5:
                compassLoc = "SW";
                break;
            case 6:
                compassLoc = "W";
                break;
            case 7:
                compassLoc = "NW";
                break;
            default:
                compassLoc = "?";
                break;
        }
        return compassLoc;
    }

    /**
     * Apparent ecliptic longitude of the sun: the SwephCalls longitude plus julianInfo's nutation
     * in longitude, wrapped into [0, 360). Latitude is set to 0 whatever the reply held.
     */
    public static EclipticCoords getSunEcliptic(JulianInfo julianInfo) {
        double longitude = mod(getSunPosition(julianInfo.julianDay).longitude + julianInfo.nutationLongitude, 360.0D);
        EclipticCoords ecliptic = new EclipticCoords();
        ecliptic.longitude = longitude;
        ecliptic.latitude = 0.0D;
        return ecliptic;
    }

    /**
     * Treats latitude as altitude in degrees, copies both coordinates to apparentCoords, then
     * raises the altitude by a refraction estimate: cot of an altitude-shifted angle, times 1.02,
     * from arcminutes to degrees.
     */
    public static void applyRefraction(EclipticCoords trueCoords, EclipticCoords apparentCoords) {
        double altitude = trueCoords.latitude;
        apparentCoords.latitude = altitude;
        apparentCoords.longitude = trueCoords.longitude;
        // Only altitudes above -1 are corrected, and only when the result is not negative: 0
        // becomes about 0.48, -0.5 about 0.06, but -0.9 would become about -0.27 and stays -0.9.
        if (altitude > -1.0D) {
            double refraction = 1.0D / Math.tan((10.3D / (5.11D + altitude) + altitude) * 0.017453292519943295) * 1.02D / 60.0D;
            double corrected = apparentCoords.latitude + refraction;
            if (corrected >= 0.0D) {
                apparentCoords.latitude = corrected;
            }
        }
    }

    /**
     * Finds the sidereal angles at which a body with right ascension equatorial.longitude and
     * declination equatorial.latitude rises, transits, sets and anti-transits at the given
     * latitude.
     */
    public static void computeRiseSetAngles(double latitude, EclipticCoords equatorial, RiseSetAngles angles) {
        angles.rise = -999.0D;
        double transit = angles.transit = equatorial.longitude;
        angles.set = -999.0D;
        angles.antiTransit = mod(transit + 180.0D, 360.0D);
        double cosLatitude = cosDeg(latitude);
        double denominator = cosDeg(equatorial.latitude) * cosLatitude;
        // At latitude ±90 or declination ±90 the denominator is 0, and rise and set keep -999.
        if (denominator != 0.0D) {
            double sinLatitude = sinDeg(latitude);
            // This is tan(declination) · tan(latitude); 180 minus its arccosine is the half arc
            // above the horizon in degrees.
            double cosHourAngle = sinDeg(equatorial.latitude) * sinLatitude / denominator;
            if (Math.abs(cosHourAngle) < 1.0D) {
                // Example: latitude 45, declination 20, right ascension 30 give 0.364, arccos
                // 68.65, halfArc 111.35, so rise mod(-81.35) = 278.65 and set 141.35.
                double halfArc = 180.0D - Math.acos(cosHourAngle) / 0.017453292519943295;
                angles.rise = mod(equatorial.longitude - halfArc, 360.0D);
                angles.set = mod(equatorial.longitude + halfArc, 360.0D);
                return;
            }
            // With no crossing, a positive value means latitude and declination share a sign and
            // the body stays up, marked -1; otherwise -999 remains.
            if (cosHourAngle > 0.0D) {
                angles.rise = -1.0D;
                angles.set = -1.0D;
            }
        }
    }

    /**
     * Radius goes to polar.y and the angle, in radians from the y axis toward the x axis, to
     * polar.x; polarToRect reverses it. (1, 1) gives radius 1.414 and angle π/4.
     */
    public static void rectToPolar(PolarCoords rect, PolarCoords polar) {
        double x = rect.x;
        double y = rect.y;
        polar.y = Math.sqrt(y * y + x * x);
        polar.x = Math.atan2(rect.x, rect.y);
    }

    /**
     * Rotates longitude and latitude about the x axis by the angle whose sine and cosine are
     * passed; the result's longitude is wrapped to [0, 360). Longitude 90, latitude 0, obliquity
     * 23.44 give 90 and 23.44. transformWithOffset reuses it as a general rotation.
     */
    public static void eclipticToEquatorial(EclipticCoords eclipticLoc, double sinObliquity, double cosObliquity,
                                            EclipticCoords equatorialLoc) {
        double sinLongitude = sinDeg(eclipticLoc.getLongitude());
        double cosLongitude = cosDeg(eclipticLoc.getLongitude());
        double tanLatitude = Math.tan(eclipticLoc.getLatitude() * 0.017453292519943295);
        double sinLatitude = sinDeg(eclipticLoc.getLatitude());
        double cosLatitude = cosDeg(eclipticLoc.getLatitude());
        equatorialLoc.longitude = mod(Math.atan2(sinLongitude * cosObliquity - tanLatitude * sinObliquity, cosLongitude)
                / 0.017453292519943295, 360.0D);
        equatorialLoc.latitude = Math.asin(cosLatitude * sinObliquity * sinLongitude + sinLatitude * cosObliquity)
                / 0.017453292519943295;
    }

    /**
     * Allocates fresh scratch objects for transformWithOffset and returns the horizon result,
     * whose latitude callers read as altitude.
     */
    public static EclipticCoords transformCoords(EclipticCoords equatorial, double localSiderealTime, double latitude) {
        EclipticCoords result = new EclipticCoords();
        transformWithOffset(equatorial, localSiderealTime, latitude, result, new EclipticCoords(), new EclipticCoords());
        return result;
    }

    /**
     * Turns right ascension and declination into horizon coordinates by reusing
     * eclipticToEquatorial: sidereal time minus right ascension, plus 90, is the input longitude
     * and the colatitude plays the obliquity. rotated and converted are caller-owned scratch
     * objects that are overwritten. At latitude 90 the colatitude is 0, so the result latitude
     * equals the declination.
     */
    public static void transformWithOffset(EclipticCoords equatorial, double localSiderealTime,
                                           double latitude, EclipticCoords result, EclipticCoords rotated,
                                           EclipticCoords converted) {
        rotated.setLatitude(equatorial.latitude);
        rotated.setLongitude(localSiderealTime - equatorial.longitude + 90.0D);
        double colatitude = 90.0D - latitude;
        eclipticToEquatorial(rotated, sinDeg(colatitude), cosDeg(colatitude), converted);
        result.latitude = converted.latitude;
        result.longitude = mod(converted.longitude + 90.0D, 360.0D);
    }

    public static double cosDeg(double degrees) {
        return Math.cos(degrees * 0.017453292519943295);
    }

    /**
     * Searches from the current time for the instant when the sun's apparent longitude equals
     * desiredSunLong. Each pass wraps the gap to [-180, 180) and moves the date by gap × 360 /
     * 365.25 days, so a 10 degree gap moves it about 9.86 days. It stops once the gap is at most
     * 1e-6 degrees; each pass makes three SwephCalls requests through getJulianInfo and
     * getSunEcliptic.
     */
    public static Date getDateForSunLongitude(double desiredSunLong) {
        new Date();
        double[] sunLongitudes = new double[SunEvent.values().length];
        Date workingDate = new Date();
        double difference;
        do {
            difference = wrap180(-getSunEcliptic(getJulianInfo(workingDate)).longitude + desiredSunLong);
            workingDate = new Date((long) (8.64E07 * difference * 360.0D / 365.25D + workingDate.getTime()));
        } while (Math.abs(difference) > 1.0E-6D);

        return workingDate;
    }

    /**
     * Floored modulo: the result takes y's sign, so for y = 360 it lies in [0, 360); mod(-30, 360)
     * = -30 + 360 = 330, where % would give -30.
     */
    public static double mod(double x, double y) {
        return x - Math.floor(x / y) * y;
    }

    /**
     * Wraps into [-180, 180): 190 becomes -170 and 180 becomes -180.
     */
    public static double wrap180(double degrees) {
        double ret = mod(degrees + 180.0D, 360.0D);
        return ret - 180.0D;
    }

    public static double sinDeg(double degrees) {
        return Math.sin(degrees * 0.017453292519943295);
    }

    /**
     * Rounds non-integers toward zero: 2.7 gives 2 and -2.7 gives -3 + 1 = -2.
     */
    public static double truncate(double x) {
        double ret;
        if (x >= 0.0D) {
            ret = Math.floor(x);
        } else {
            ret = Math.floor(x) + 1.0D;
        }

        return ret;
    }

    /**
     * Angle in src.x (radians from the y axis), radius in src.y.
     */
    public static void polarToRect(PolarCoords src, PolarCoords dest) {
        dest.x = src.y * Math.sin(src.x);
        dest.y = src.y * Math.cos(src.x);
    }

    /**
     * Perspective projection with y as depth: x/y is the screen x and -z/y the screen y, so (2, 4,
     * 1) gives (0.5, -0.25). Depth below 1e-6, including points behind the viewer, gives (0, 0).
     */
    public static void projectToPoint(Vector3 vector, PointF point) {
        double depth = vector.y;
        if (depth >= 1.0E-6D) {
            point.x = (float)(vector.x / depth);
            point.y = (float)(-vector.z / depth);
        } else {
            point.x = 0.0F;
            point.y = 0.0F;
        }
    }

    /**
     * spherical.x is the elevation angle, y the angle around from the y axis, z the length, angles
     * in radians; elevation 0 and angle 0 put the vector on +y, the depth axis projectToPoint
     * divides by.
     */
    public static void toCartesian(Vector3 spherical, Vector3 cartesian) {
        double cosAltitude = Math.cos(spherical.x);
        cartesian.x = spherical.z * Math.sin(spherical.y) * cosAltitude;
        cartesian.y = spherical.z * Math.cos(spherical.y) * cosAltitude;
        cartesian.z = spherical.z * Math.sin(spherical.x);
    }

    /**
     * Builds the time data for one instant. ΔT only shifts the time used for nutation and
     * centuryTerm; julianDay, obliquity and ramcGreenwich use the unshifted day.
     */
    public static JulianInfo getJulianInfo(Date date) {
        JulianInfo info = new JulianInfo();
        // Julian day from Unix milliseconds at 86,400,000 per day, then Julian centuries from
        // J2000 (Julian day 2451545.0).
        double centuries = ((info.julianDay = date.getTime() / 8.64E07 + 2440587.5D) - 2451545.0D) / 36525.0D;
        // ΔT in tenths of a second, one entry per two years from 1620, read by the interpolation
        // branch below.
        int[] deltaTTable = {1240, 1150, 1060, 980, 910, 850, 790, 740, 700, 650, 620, 580, 550, 530, 500, 480, 460, 440, 420,
                400, 370, 350, 330, 310, 280, 260, 240, 220, 200, 180, 160, 140, 130, 120, 110, 100, 90, 90, 90, 90, 90,
                90, 90, 90, 100, 100, 100, 100, 100, 110, 110, 110, 110, 110, 110, 110, 110, 120, 120, 120, 120, 120,
                130, 130, 130, 130, 140, 140, 140, 150, 150, 150, 150, 160, 160, 160, 160, 160, 170, 170, 170, 170, 170,
                170, 170, 170, 160, 160, 150, 140, 137, 131, 127, 125, 125, 125, 125, 125, 125, 123, 120, 114, 106, 96,
                86, 75, 66, 60, 57, 56, 57, 59, 62, 65, 68, 71, 73, 75, 77, 78, 79, 75, 64, 54, 29, 16, -10, -27, -36,
                -47, -54, -52, -55, -56, -58, -59, -62, -64, -61, -47, -27, 0, 26, 54, 77, 105, 134, 160, 182, 202, 212,
                224, 235, 239, 243, 240, 239, 239, 237, 240, 243, 253, 262, 273, 282, 291, 300, 307, 314, 322, 331, 340,
                350, 365, 383, 402, 422, 445, 465, 485, 505, 522, 538, 549, 558, 569, 580, 600, 616, 630, 638, 643, 646,
                648, 655, 665, 680, 690, 700, 710};
        double year = 100.0D * centuries + 2000.0D;
        // delta T in seconds
        double deltaT;
        // After 2020 and before 948 quadratics in centuries are used, from 948 to 1620 another
        // quadratic, and from 1620 to 2020 the table.
        if (year > 2020.0D) {
            deltaT = (32.5D * centuries + 123.5D) * centuries + 102.3D;
        } else if (!(year < 1620.0D)) {
            // For year 2000, (380 / 2 + 0.5) truncates to 190, so index is 191 and previous 190;
            // the cap keeps index within the table.
            int index = (int) (truncate((year - 1620.0D) / 2.0D + 0.5D) + 1.0D);
            if (index > 199) {
                index = 199;
            }
            int previous = index - 1;
            // For year 2000 fraction is 1000 - 190 - 810 = 0, so ΔT is entry 190 divided by 10.
            double fraction = year / 2.0D - previous - 810.0D;
            int previousValue = deltaTTable[previous];
            deltaT = ((deltaTTable[index] - previousValue) * fraction + previousValue) / 10.0D;
        } else if (year < 948.0D) {
            deltaT = (46.5D * centuries + 573.36D) * centuries + 2715.6D;
        } else {
            deltaT = (22.5D * centuries + 67.5D) * centuries + 50.6D;
        }

        double deltaTDays = deltaT / 86400.0D;
        // Centuries on the ΔT-shifted scale; centuryTerm keeps 1 plus this, so computeSunTimes
        // subtracts 1 before passing it back to nutation.
        double correctedCenturies = (info.julianDay + deltaTDays - 2451545.0D) / 36525.0D;
        info.centuryTerm = 1.0D + correctedCenturies;
        EclipticCoords nutationCoords = nutation(correctedCenturies);
        info.nutationLongitude = nutationCoords.longitude;
        info.nutationObliquity = nutationCoords.latitude;
        // True obliquity here includes nutation; the direct getObliquity calls in computeSunTimes
        // do not add it.
        info.obliquity = getObliquity(info.julianDay) + info.nutationObliquity;
        info.ramcGreenwich = getRamcGreenwich(info.julianDay);
        return info;
    }

    /**
     * Fills a SolarCalculation for cal's instant and the observer at loc, with east-positive
     * longitude since sidereal time is longitude plus the Greenwich angle. Steps run in order:
     * current position, event times around local noon of cal's day, twilight from the same noon
     * data, then riseSetArc recomputed for noon. Times are UT Julian days unless they hold -1 or
     * -999.
     */
    public static SolarCalculation computeSunTimes(Calendar cal, EclipticCoords loc) {
        SolarCalculation result = new SolarCalculation();
        result.date = new Date();
        result.julianInfo = new JulianInfo();
        result.sunEquatorial = new EclipticCoords();
        result.sunHorizontal = new EclipticCoords();
        result.riseSetArc = new EphemerisData();
        result.sunTimes = new EventTimes(0);
        result.location = new GeoPosition();
        result.twilightTimes = new EventTimes(1);
        Date date = result.date = cal.getTime();
        result.location = loc;
        EclipticCoords sunEcliptic = getSunEcliptic(result.julianInfo = getJulianInfo(date));
        double obliquity = result.julianInfo.obliquity;
        double sinObliquity = sinDeg(obliquity);
        double cosObliquity = cosDeg(obliquity);
        EclipticCoords sunEquatorial = new EclipticCoords();
        eclipticToEquatorial(sunEcliptic, sinObliquity, cosObliquity, sunEquatorial);
        result.sunEquatorial = sunEquatorial;
        double ramcGreenwich = result.julianInfo.ramcGreenwich;
        double localSiderealTime = mod(result.location.getLongitude() + ramcGreenwich, 360.0D);
        result.sunHorizontal = transformCoords(result.sunEquatorial, localSiderealTime, result.location.getLatitude());
        result.calculated = true;
        double latitude = result.location.getLatitude();
        EclipticCoords equatorial = result.sunEquatorial;
        result.riseSetArc = computeRiseSetArc(localSiderealTime, latitude, equatorial.longitude, equatorial.latitude);

        // local noon of the calendar day
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        long totalOffset = cal.get(Calendar.DST_OFFSET) + zoneOffset;
        // toNoon is milliseconds to 12:00 local on cal's day: the Julian day fraction plus 0.5 is
        // time since UT midnight, the zone and DST offsets make it local, and that is taken from
        // 12 hours. 09:00 at UTC+2 is 25,200,000 ms UT, plus 7,200,000 is 32,400,000, so toNoon is
        // 10,800,000; after noon it is negative.
        long toNoon = 43200000L - (long) mod((long) (mod(result.julianInfo.julianDay + 0.5D, 1.0D) * 8.64E07)
                + totalOffset, 8.64E07);
        long noonMillis = cal.getTimeInMillis() + toNoon;
        JulianInfo noonInfo = getJulianInfo(new Date(noonMillis));
        double noonRamc = noonInfo.ramcGreenwich;
        double noonSiderealTime = mod(result.location.getLongitude() + noonRamc, 360.0D);
        double noonObliquity = getObliquity(noonInfo.julianDay);
        // Subtracting this negated longitude from the Greenwich angle gives local sidereal time
        // inside the loops.
        double westLongitude = -loc.getLongitude();
        double observerLatitude = loc.getLatitude();
        double noonJulianDay = noonInfo.julianDay;

        // sunrise, transit, sunset and anti-transit
        RiseSetAngles sunAngles = new RiseSetAngles();
        EventTimes sunTimes = new EventTimes(0);
        EclipticCoords sunPosition = getSunPosition(noonJulianDay);
        sunPosition.longitude = mod(sunPosition.longitude + 0.0D, 360.0D);
        double sinNoonObliquity = sinDeg(noonObliquity);
        double cosNoonObliquity = cosDeg(noonObliquity);
        EclipticCoords currentEquatorial = new EclipticCoords();
        eclipticToEquatorial(sunPosition, sinNoonObliquity, cosNoonObliquity, currentEquatorial);
        // First guesses for all four events come from the noon sun, without nutation in longitude.
        computeRiseSetAngles(observerLatitude, currentEquatorial, sunAngles);
        double siderealTime = 0.0D;
        double transitThreshold = 0.0D;
        double antiTransitThreshold = 0.0D;
        // Events 0 to 3 are rise, transit, set and anti-transit, with rise and set in slots 0 and
        // 2. The order matters: the checks after events 1 and 3 read siderealTime and
        // currentEquatorial as left by that event's last step.
        for (int event = 0; event <= 3; event++) {
            double correction = 999.0D;
            // A marker angle is copied straight into the time slot and no refinement runs.
            if (sunAngles.valueAt(event) < 0.0D) {
                sunTimes.times[event] = sunAngles.valueAt(event);
            } else {
                // Start time is the sidereal angle left from noon, wrapped to ±180 and turned into
                // days at 360 per day; a rise angle of 110 with noon sidereal time 200 gives -90 /
                // 360 = -0.25 day, six hours before noon.
                sunTimes.times[event] = wrap180(sunAngles.valueAt(event) - noonSiderealTime) / 360.0D
                        + noonJulianDay;
                // Newton steps in days, repeated until one step is under 6.944e-5 day (6 seconds).
                // Like the twilight loop it stops after 30 steps, when the sun never reaches the
                // horizon altitude; the anti-transit pass below then marks the day.
                int iterations = 0;
                while (Math.abs(correction) >= 6.944444444444444e-05 && iterations++ < 30) {
                    double julianDay = sunTimes.times[event];
                    double ramc = getRamcGreenwich(julianDay);
                    siderealTime = mod(getRamcGreenwich(julianDay) - westLongitude, 360.0D);
                    double obliquityAtTime = getObliquity(julianDay);
                    EclipticCoords nutationCoords = nutation((julianDay - 2451545.0D) / 36525.0D);
                    EclipticCoords sunAtTime = getSunPosition(julianDay);
                    sunAtTime.longitude = mod(sunAtTime.longitude + nutationCoords.longitude, 360.0D);
                    double sinObl = sinDeg(noonObliquity);
                    double cosObl = cosDeg(noonObliquity);
                    currentEquatorial = new EclipticCoords();
                    eclipticToEquatorial(sunAtTime, sinObl, cosObl, currentEquatorial);
                    // Hour angle: local sidereal time minus right ascension, in [-180, 180).
                    double hourAngle = wrap180(ramc - westLongitude - currentEquatorial.longitude);
                    calc: {
                        if (event != 0) {
                            if (event == 1) {
                                // Transit is where the hour angle is 0, so -H/360 days removes it;
                                // H = 3.6 moves the time back 0.01 day.
                                correction = -hourAngle / 360.0D;
                                transitThreshold = -0.89596D;
                                break calc;
                            }
                            if (event != 2) {
                                if (event != 3) {
                                    break calc;
                                }
                                // Shifting by 180 before wrapping makes an hour angle of 180, the
                                // anti-transit, the zero being sought.
                                correction = -wrap180(hourAngle + 180.0D) / 360.0D;
                                antiTransitThreshold = -0.89596D;
                                break calc;
                            }
                        }
                        // rise or set: step towards the horizon altitude
                        double altitudeError = transformCoords(currentEquatorial, siderealTime, observerLatitude).latitude
                                - -0.89596D;
                        double declinationTerm = cosDeg(currentEquatorial.latitude) * 360.0D;
                        double denominatorTerm = cosDeg(obliquityAtTime) * declinationTerm;
                        // Newton-style step: the altitude error divided by the altitude's rate of
                        // change per day, built from sin H, cos of the declination, 360 per day
                        // and cos of the obliquity.
                        correction = altitudeError / (sinDeg(hourAngle) * denominatorTerm);
                    }
                    // The step is added before the loop test, so the final step under 6 seconds is
                    // still applied.
                    sunTimes.times[event] += correction;
                }
            }
            // After transit, an altitude below the threshold means the sun stays down, so rise and
            // set become -999; after anti-transit, an altitude above it means it stays up, so they
            // become -1. Anti-transit runs last, so its -1 replaces an earlier -999.
            if (event != 1) {
                if (event == 3
                        && transformCoords(currentEquatorial, siderealTime, observerLatitude).latitude > antiTransitThreshold) {
                    // sun stays above the horizon all day
                    sunAngles.rise = -1.0D;
                    sunAngles.set = -1.0D;
                    double[] times = sunTimes.times;
                    times[0] = -1.0D;
                    times[2] = -1.0D;
                }
            } else if (transformCoords(currentEquatorial, siderealTime, observerLatitude).latitude < transitThreshold) {
                // sun stays below the horizon all day
                sunAngles.rise = -999.0D;
                sunAngles.set = -999.0D;
                double[] times = sunTimes.times;
                times[0] = -999.0D;
                times[2] = -999.0D;
            }
        }
        result.sunTimes = sunTimes;

        // twilight times
        double twilightJulianDay = noonInfo.julianDay;
        double centuryTerm = noonInfo.centuryTerm;
        RiseSetAngles twilightAngles = new RiseSetAngles();
        EventTimes twilightTimes = new EventTimes(1);
        EclipticCoords noonNutation = nutation(centuryTerm - 1.0D);
        EclipticCoords noonSun = getSunPosition(twilightJulianDay);
        noonSun.latitude = 0.0D;
        noonSun.longitude = mod(noonSun.longitude + noonNutation.longitude, 360.0D);
        double sinTwilightObliquity = sinDeg(noonObliquity);
        double cosTwilightObliquity = cosDeg(noonObliquity);
        EclipticCoords noonSunEquatorial = new EclipticCoords();
        eclipticToEquatorial(noonSun, sinTwilightObliquity, cosTwilightObliquity, noonSunEquatorial);
        computeRiseSetAngles(observerLatitude, noonSunEquatorial, twilightAngles);
        // Noon and midnight altitudes of the sun: 90 minus |lat - dec| and |lat + dec| minus 90;
        // latitude 80, declination 20 give 30 and 10.
        double maxAltitude = 90.0D - Math.abs(observerLatitude - noonSunEquatorial.latitude);
        double minAltitude = Math.abs(observerLatitude + noonSunEquatorial.latitude) - 90.0D;
        for (SunEvent twilight : SunEvent.values()) {
            double altitude = twilight.altitude;
            int eventKind = twilight.eventKind;
            // Only when the horizon angle is a marker: a target below the midnight altitude gets
            // -1, one above the noon altitude gets -999. With the example, a target of -18 is
            // below 10 and gets -1.
            if (twilightAngles.valueAt(AngleIndex.indexOf(eventKind)) < 0.0D) {
                if (altitude < minAltitude) {
                    twilightTimes.times[twilight.ordinal()] = -1.0D;
                    continue;
                }
                if (altitude > maxAltitude) {
                    twilightTimes.times[twilight.ordinal()] = -999.0D;
                    continue;
                }
            }
            double angle;
            if (twilightAngles.valueAt(AngleIndex.indexOf(eventKind)) >= 0.0D) {
                angle = twilightAngles.valueAt(AngleIndex.indexOf(eventKind));
            } else {
                // Otherwise the start angle is interpolated between transit (noon altitude) and
                // 180 away (midnight altitude): eventKind 1 goes before transit, others after.
                // Noon 30, midnight 10, target 20 give fraction 0.5, a start 90 from transit.
                double fraction = (maxAltitude - altitude) / (maxAltitude - minAltitude);
                angle = eventKind == 1 ? twilightAngles.transit - fraction * 180.0D
                        : fraction * 180.0D + twilightAngles.transit;
            }
            double estimate = wrap180(angle - noonSiderealTime) / 360.0D + twilightJulianDay;
            twilightTimes.times[twilight.ordinal()] = estimate;
            int iterations = 0;
            double correction = 999.0D;
            // Same correction step as for rise and set, aimed at the event's altitude, repeated
            // until a step under 6.944e-5 day (6 seconds) has been applied.
            while (Math.abs(correction) >= 6.944444444444444e-05) {
                double julianDay = twilightTimes.times[twilight.ordinal()];
                double ramc = getRamcGreenwich(julianDay);
                double siderealTimeAtTime = mod(getRamcGreenwich(julianDay) - westLongitude, 360.0D);
                double obliquityAtTime = getObliquity(julianDay);
                EclipticCoords nutationCoords = nutation((julianDay - 2451545.0D) / 36525.0D);
                EclipticCoords sunAtTime = getSunPosition(julianDay);
                sunAtTime.longitude = mod(sunAtTime.longitude + nutationCoords.longitude, 360.0D);
                double sinObl = sinDeg(noonObliquity);
                double cosObl = cosDeg(noonObliquity);
                EclipticCoords equatorialAtTime = new EclipticCoords();
                eclipticToEquatorial(sunAtTime, sinObl, cosObl, equatorialAtTime);
                double hourAngle = wrap180(ramc - westLongitude - equatorialAtTime.longitude);
                double altitudeError = transformCoords(equatorialAtTime, siderealTimeAtTime, observerLatitude).latitude
                        - altitude;
                double declinationTerm = cosDeg(equatorialAtTime.latitude) * 360.0D;
                double denominatorTerm = cosDeg(obliquityAtTime) * declinationTerm;
                correction = altitudeError / (sinDeg(hourAngle) * denominatorTerm);
                iterations++;
                // After 30 steps without converging the time becomes a marker: -1 when the target
                // is below the midnight altitude, else -999. This also covers targets the
                // pre-check skipped because a horizon crossing existed.
                if (iterations > 30) {
                    if (minAltitude > altitude) {
                        twilightTimes.times[twilight.ordinal()] = -1.0D;
                        break;
                    }
                    twilightTimes.times[twilight.ordinal()] = -999.0D;
                    break;
                }
                double updated = twilightTimes.times[twilight.ordinal()] + correction;
                twilightTimes.times[twilight.ordinal()] = updated;
            }
        }
        result.twilightTimes = twilightTimes;

        // The final riseSetArc uses the noon sun and true obliquity (nutation included), converted
        // inline with the same formulas as eclipticToEquatorial, and replaces the arc from the
        // current instant.
        EclipticCoords noonSunEcliptic = getSunEcliptic(noonInfo);
        double noonTrueObliquity = noonInfo.obliquity;
        double sinTrueObliquity = sinDeg(noonTrueObliquity);
        double cosTrueObliquity = cosDeg(noonTrueObliquity);
        double sinLongitude = sinDeg(noonSunEcliptic.getLongitude());
        double cosLongitude = cosDeg(noonSunEcliptic.getLongitude());
        double tanLatitude = Math.tan(noonSunEcliptic.getLatitude() * 0.017453292519943295);
        double sinLatitude = sinDeg(noonSunEcliptic.getLatitude());
        double cosLatitude = cosDeg(noonSunEcliptic.getLatitude());
        double noonRightAscension = mod(Math.atan2(sinLongitude * cosTrueObliquity - tanLatitude * sinTrueObliquity,
                cosLongitude) / 0.017453292519943295, 360.0D);
        double noonDeclination = Math.asin(cosLatitude * sinTrueObliquity * sinLongitude + sinLatitude * cosTrueObliquity)
                / 0.017453292519943295;
        result.riseSetArc = computeRiseSetArc(noonSiderealTime, result.location.getLatitude(), noonRightAscension,
                noonDeclination);
        return result;
    }

    /**
     * Short series for nutation: terms in moonNode and in doubled sun and moon angles, summed in
     * arcseconds and divided by 3600 to give degrees. The result's longitude is nutation in
     * longitude and its latitude nutation in obliquity, as getJulianInfo reads them; centuries
     * counts Julian centuries from J2000.
     */
    public static EclipticCoords nutation(double centuries) {
        double moonNode = 125.04452D - centuries * 1934.136261D;
        EclipticCoords nutationCoords = new EclipticCoords();
        double longitudeSum = sinDeg(moonNode) * -17.2D;
        double sunTerm = (36000.7698D * centuries + 280.4665D) * 2.0D;
        longitudeSum = longitudeSum - sinDeg(sunTerm) * 1.32D;
        double moonTerm = (481267.8813D * centuries + 218.3165D) * 2.0D;
        longitudeSum = longitudeSum - sinDeg(moonTerm) * 0.23D;
        double doubleNode = 2.0D * moonNode;
        nutationCoords.longitude = (sinDeg(doubleNode) * 0.21D + longitudeSum) / 3600.0D;
        double obliquitySum = cosDeg(moonNode) * 9.2D;
        obliquitySum = cosDeg(sunTerm) * 0.57D + obliquitySum;
        nutationCoords.latitude = (cosDeg(moonTerm) * 0.1D + obliquitySum - cosDeg(doubleNode) * 0.09D) / 3600.0D;
        return nutationCoords;
    }

    /**
     * Reads lat and lon under data from the SwephCalls reply for a UT Julian day. Any exception is
     * logged and the GeoPosition is returned with whatever fields were set, so callers get default
     * coordinates rather than an error.
     */
    public static GeoPosition getSunPosition(double jd) {
        GeoPosition res = new GeoPosition();
        try {
            String data = SwephCalls.sunPositionForJDUT(jd);
            sunJson = new JSONObject(data);
            res.latitude = sunJson.getJSONObject("data").getDouble("lat");
            res.longitude = sunJson.getJSONObject("data").getDouble("lon");
            sunJson.getJSONObject("data").getDouble("dist");
            return res;
        } catch (Exception e) {
            Log.e("TAG", "calcSun: obj JSONException - " + e.getLocalizedMessage());
            e.printStackTrace();
            return res;
        }
    }

    public static int dayOfYearAt(int year, int month) {
        // Gregorian leap rule; month is 1-12. Year 2000, month 3 gives 59 + 1 = 60, and 1900 gives
        // 59; months outside 1-12 throw ArrayIndexOutOfBoundsException.
        int leapadj = (year % 4 == 0 && (year % 400 == 0 || year % 100 != 0) && month > 2) ? 1 : 0;
        return dayOfYearOffsets[month - 1] + leapadj;
    }

    /**
     * calculate daylight during the day specified
     *
     * @param data a {@link model.SolarCalculation} object
     * @return the length of the daylight in seconds
     */
    public static int getDaylightSeconds(SolarCalculation data) {
        boolean isMinusOne = isMinusOne(data.sunTimes.times[0]);
        boolean isMinus999 = isMinus999(data.sunTimes.times[0]);
        // The marker is read from the rise slot only; computeSunTimes writes both rise and set
        // markers together.
        if (isMinusOne) return 24 * 60 * 60; // sun is always visible
        if (isMinus999) return 0;   // sun stays hidden all day
        // Julian days start at noon, so adding 0.5 and taking the fraction gives time since UT
        // midnight; a rise fraction of 0.25 is 21,600 s, a set of 0.8 is 69,120 s.
        int sunRise = (int) truncate((mod((data.sunTimes.times[0] + 0.5), 1) * 24 * 60 * 60)); // sec from midnight
        int sunSet = (int) truncate((mod((data.sunTimes.times[2] + 0.5), 1) * 24 * 60 * 60)); // sec from midnight
        // Wrapping by one day keeps a set after UT midnight positive: 69,120 - 21,600 = 47,520 s,
        // and a set at 3,600 after a rise at 72,000 gives 18,000 s.
        return (int) mod((sunSet - sunRise), 24 * 60 * 60);
    }

    public static int daysInYear(int year) {
        // 2000 gives 366, 1900 gives 365.
        return (year % 4 == 0 && (year % 400 == 0 || year % 100 != 0)) ? 366 : 365;
    }

    /**
     * convert a latitude to number of degrees minutes seconds
     *
     * @param latitude the latitude in decimal format
     * @return the latitude in number of degrees minutes seconds plus the letter N or S
     */
    public static String formatLatitude(double latitude) {
        char N_S = (latitude >= 0) ? 'N' : 'S';

        double lat = Math.abs(latitude);

        // Each part is truncated, not rounded: 51.75 gives 51°, 0.75 × 60 = 45', then 0'', so
        // "51°45'00''N"; 0 counts as N and -33.5 gives "33°30'00''S".
        int degWhole = (int) lat;
        int degrees = degWhole;
        lat -= (double) degrees;
        lat *= 60.0;

        int minutes = (int) lat;
        lat -= (double) minutes;
        lat *= 60.0;

        int seconds = (int) lat;

        return String.valueOf((degrees <= 9) ? "0" + degrees : degrees) + "\u00B0" +
                String.valueOf((minutes <= 9) ? "0" + minutes : minutes) + "\'" +
                String.valueOf((seconds <= 9) ? "0" + seconds : seconds) + "\'\'" + N_S;
    }

    public static String formatLongitude(double longitude) {
        char E_W = (longitude < 0) ? 'W' : 'E';

        double lon = Math.abs(longitude);

        int degrees = (int) lon;
        lon -= (double) degrees;
        lon *= 60.0;

        int minutes = (int) lon;
        lon -= (double) minutes;
        lon *= 60.0;

        int seconds = (int) lon;

        // Degrees are padded to three digits ("00" before 0-9, "0" before 10-99), minutes and
        // seconds to two; -0.75 gives "000°45'00''W" and 0 counts as E.
        return String.valueOf((degrees <= 99) ? ("0" + ((degrees <= 9) ? "0" : "")) : "") + (degrees)
                + "\u00B0" +
                String.valueOf((minutes <= 9) ? ("0") : "") + (minutes) + "\'" +
                String.valueOf((seconds <= 9) ? ("0") : "") + (seconds) + "\'\'" + E_W;
    }

    public static String getMonthName(int whichMonth) {
        // whichMonth is 1-based: 1 gives "January", and 0 or 13 throws
        // ArrayIndexOutOfBoundsException.
        return monthNames[whichMonth - 1];
    }


    /**
     * Reads data.obliquity in degrees from the SwephCalls reply. A JSONException is logged and
     * yields 0.0, with which eclipticToEquatorial returns the input longitude and latitude
     * unrotated.
     */
    public static double getObliquity(double julianDay)
    {
        double obliquity = 0.0d;

        String data = SwephCalls.obliquityDegsForJDUT(julianDay);

        try {
            JSONObject json = new JSONObject(data);

            obliquity = json.getJSONObject("data").getDouble("obliquity");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG", "this is new getObliquity error -  " + e.getMessage().toString());
        }

        return obliquity;
    }


}
