package app.evdavio.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import androidx.appcompat.content.res.AppCompatResources;

import astro.SunCalc;

import model.SolarCalculation;
import model.EclipticCoords;

import base.BaseActivity;

import details.DayInfo;

/**
 * Miscellaneous helper methods that are used widely across the app.
 */
public abstract class AppUtils {

    /**
     * Saves a map Parcelable into the "map_state" Bundle inside the destination Bundle.
     * This class's class loader is set on both bundles.
     *
     * @param destBundle Bundle that will receive the map state entry
     * @param parcelableKey key of the nested Parcelable
     * @param value the Parcelable value to store
     */
    public static void putMapStateParcelable(
            Bundle destBundle, String parcelableKey, Parcelable value) {
        // The class loader is set on both bundles so Parcelables of app classes can be unparceled
        // when a bundle came from a Parcel.
        ClassLoader classLoader = AppUtils.class.getClassLoader();
        Objects.requireNonNull(classLoader);
        destBundle.setClassLoader(classLoader);
        // An existing nested bundle is reused, so entries stored under other keys are kept.
        Bundle nested = destBundle.getBundle("map_state");
        if (nested == null) {
            nested = new Bundle();
        }
        nested.setClassLoader(classLoader);
        nested.putParcelable(parcelableKey, value);
        // Needed when the nested bundle was just created; storing it again is harmless when it
        // already existed.
        destBundle.putBundle("map_state", nested);
    }

    /** Writes {@code low} and {@code high} as one int, with {@code high} in the upper sixteen bits. */
    public static void packIntsIntoParcel(Parcel parcel, int low, int high) {
        // low must fit in 16 bits, because wider or negative values spill into high's bits. E.g.
        // low 5 and high 4 give 0x00040005.
        int packed = low | (high << 16);
        parcel.writeInt(packed);
    }

    /** Converts a byte array into lower-case hex text. */
    public static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // A Byte argument is formatted as unsigned, so -1 becomes "ff", never "ffffffff". An
            // empty array gives "".
            sb.append(String.format("%02x", data[i]));
        }
        return sb.toString();
    }

    /**
     * Closes a Closeable quietly, ignoring checked exceptions while still rethrowing runtime exceptions.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
        }
    }

    /** Converts the provided raw array to longs if possible. */
    public static long[] toLongArray(Serializable value) {
        // Ints are widened into a new array, but a long[] is returned as the same instance and is
        // not copied. Any other type, or null, yields null.
        if (value instanceof int[]) {
            int[] ints = (int[]) value;
            long[] out = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                out[i] = ints[i];
            }
            return out;
        }
        if (value instanceof long[]) {
            return (long[]) value;
        }
        return null;
    }

    /** Writes all bytes from the given inputstream to the given OutputStream. */
    public static void copyStream(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        // Reads until end of stream. Neither stream is closed or flushed here.
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    /** Copies exactly {@code byteCount} bytes from the reader to the writer, failing on a short read. */
    public static void copyBytes(InputStream reader, OutputStream writer, int byteCount)
            throws IOException {
        byte[] buffer = new byte[8192];
        // A zero or negative byteCount copies nothing. E.g. 20000 bytes go as chunks of 8192, 8192
        // and 3616.
        for (int remain = byteCount; remain > 0; ) {
            int chunk = Math.min(remain, 8192);
            int bytesRead = reader.read(buffer, 0, chunk);
            // Any read shorter than requested fails, even if more data would follow, and nothing
            // from that chunk is written.
            if (bytesRead != chunk) {
                throw new IOException(
                        "Failed to copy the given amount of bytes from the inputstream"
                                + " to the output stream.");
            }
            remain -= bytesRead;
            writer.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Escapes bytes in the format used in protocol buffer text format, which is the same as the
     * format used for C string literals. All bytes that are not printable 7-bit ASCII characters are
     * escaped, as well as backslash, single-quote, and double-quote characters. Characters for which
     * no defined short-hand escape sequence is defined will be escaped using 3-digit octal sequences.
     */
    public static String escapeBytes(byte[] input) {
        StringBuilder builder = new StringBuilder(input.length);
        for (int i = 0; i < input.length; i++) {
            byte b = input[i];
            switch (b) {
                case 0x07:
                    builder.append("\\a");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                case 0x0B:
                    builder.append("\\v");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '"':
                    builder.append("\\\"");
                    break;
                default:
                    // b is signed, so bytes 0x80 to 0xFF are negative and fall through to the
                    // octal branch.
                    if (b >= 0x20 && b <= 0x7e) {
                        builder.append((char) b);
                    } else {
                        builder.append('\\');
                        // Masking the sign-extended int keeps only the byte's low 8 bits, e.g.
                        // 0xFF gives \377 and 0x00 gives \000.
                        builder.append((char) ('0' + ((b >>> 6) & 3)));
                        builder.append((char) ('0' + ((b >>> 3) & 7)));
                        builder.append((char) ('0' + (b & 7)));
                    }
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * Builds a DayInfo object from a SolarCalculation object.
     *
     * @param calculation The SolarCalculation object to build the DayInfo from.
     * @return A new DayInfo object.
     */
    public static DayInfo buildSunTimes(SolarCalculation calculation) {
        Intrinsics.checkNotNullParameter(calculation, "calculation");
        // values holds rise, transit and set at indexes 0, 1 and 2. A rise of -1 or -999 marks a
        // day with no sunrise or sunset.
        boolean alwaysUp = SunCalc.isMinusOne(calculation.sunTimes.times[0]);
        boolean neverUp = SunCalc.isMinus999(calculation.sunTimes.times[0]);
        boolean isPolar = alwaysUp || neverUp;
        long noonMillis = SunCalc.toMillis(calculation.sunTimes.times[1]);
        Date noon = new Date(noonMillis);
        double solarElevationNoon = computeSolarElevation(calculation);
        if (isPolar) {
            // Sunrise and sunset stay null in this case. The duration is 24*60 minutes when
            // isMinusOne held, else 0.
            long polarDuration = alwaysUp ? 24 * 60L : 0L;
            return new DayInfo(
                    null,
                    noon,
                    null,
                    polarDuration,
                    solarElevationNoon,
                    calculation.twilightTimes);
        }
        long sunriseMillis = SunCalc.toMillis(calculation.sunTimes.times[0]);
        long sunsetMillis = SunCalc.toMillis(calculation.sunTimes.times[2]);
        // Milliseconds are truncated to seconds, then rounded to the nearest minute: 43229 s gives
        // 720 and 43230 s gives 721.
        long minutes = ((sunsetMillis - sunriseMillis) / 1000 + 30) / 60;
        // A set earlier than the rise wraps by one day, e.g. -960 becomes 480.
        if (minutes < 0) minutes += 24 * 60;
        Date sunrise = new Date(sunriseMillis);
        Date sunset = new Date(sunsetMillis);
        return new DayInfo(sunrise, noon, sunset, minutes, solarElevationNoon, calculation.twilightTimes);
    }

    /**
     * Retrieves a ColorStateList from a TypedArray, preferring one loaded from its resource id.
     *
     * @param context The context to use for resolving the ColorStateList.
     * @param ta The TypedArray to retrieve the ColorStateList from.
     * @param i The index of the ColorStateList in the TypedArray.
     * @return The resolved ColorStateList.
     */
    public static ColorStateList getColorStateListOrDefault(
            Context context, TypedArray ta, int i) {
        if (ta.hasValue(i)) {
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                ColorStateList csl = AppCompatResources.getColorStateList(context, id);
                if (csl != null) {
                    return csl;
                }
            }
        }

        // Falls back to the TypedArray, which returns null when the index has no value.
        return ta.getColorStateList(i);
    }

    /**
     * Returns the latitude of the sun's coordinates transformed for the observer at solar noon,
     * which is used as the noon elevation.
     */
    public static double computeSolarElevation(SolarCalculation calculation) {
        Intrinsics.checkNotNullParameter(calculation, "calculation");
        EclipticCoords sunEquPos = new EclipticCoords();
        sunEquPos.longitude = calculation.sunEquatorial.longitude;
        sunEquPos.latitude = calculation.sunEquatorial.latitude;

        double noon = calculation.sunTimes.times[1];
        // Offset of solar noon from 12:00 in degrees (15 degrees per hour)
        double noonHourAngle = (SunCalc.mod(noon + 0.5, 1.0) * 24D - 12D) * 15.0;
        // Only the observer term is wrapped into [0, 360) before the ecliptic longitude is added.
        double lon = SunCalc.mod(calculation.location.getLongitude() + noonHourAngle, 360D) + sunEquPos.longitude;
        return SunCalc.transformCoords(sunEquPos, lon, calculation.location.getLatitude()).latitude;
    }

    /**
     * Codes 0 to 4 map to 1 to 5. Any other code, negatives included, maps to 0.
     */
    public static int mapCodeToValue(int code) {
        switch (code) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                return 0;
        }
    }

    public static void setMapType(Context context, int mapType) {
        // commit() writes synchronously on the calling thread, and its result is ignored. The file
        // name and key must match whatever reads map_type.
        context.getSharedPreferences("EvdaVioPrefs", Context.MODE_PRIVATE).edit()
                .putInt("map_type", mapType).commit();
    }

    /**
     * Returns 0 when no location id was saved.
     */
    public static int getSavedLocationId(Context context) {
        return context
                .getSharedPreferences("EvdaVioPrefs", Context.MODE_PRIVATE)
                .getInt("saved_locationId", 0);
    }

    public static void setSavedLocationId(
            BaseActivity baseActivity, int locationId) {
        android.content.SharedPreferences prefs =
                baseActivity.getSharedPreferences("EvdaVioPrefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("saved_locationId", locationId);
        editor.commit();
    }

    /** Writes a field header with a placeholder size and returns the position where the data starts. */
    public static int beginHeader(Parcel parcel, int id) {
        // The upper 16 bits all set mark a header that is followed by a separate size int, so id
        // must fit in 16 bits. E.g. id 3 gives 0xFFFF0003.
        int temp = 0xFFFF0000 | id;
        parcel.writeInt(temp);
        // Placeholder size, overwritten by finishHeader.
        parcel.writeInt(0);
        final int dataStart = parcel.dataPosition();
        return dataStart;
    }

    /** Fills in the size placeholder written just before {@code sizePos}. */
    public static void finishHeader(Parcel parcel, int sizePos) {
        final int currentPos = parcel.dataPosition();
        // sizePos must be the value beginHeader returned. E.g. sizePos 8 and current position 28
        // write 20 at position 4, then restore 28.
        final int size = currentPos - sizePos;
        parcel.setDataPosition(sizePos - 4);
        parcel.writeInt(size);
        parcel.setDataPosition(currentPos);
    }

    public static void writeBundleField(Parcel parcel, int id, Bundle value) {
        // A null value writes nothing, so the field is absent from the parcel.
        if (value == null) return;
        int sizePos = beginHeader(parcel, id);
        parcel.writeBundle(value);
        finishHeader(parcel, sizePos);
    }

    public static void writeFloatField(Parcel parcel, int id, Float value) {
        if (value == null) return;
        // A float always takes 4 bytes, so the size sits in the header's upper bits and no
        // placeholder is needed.
        packIntsIntoParcel(parcel, id, 4);
        parcel.writeFloat(value);
    }

    public static void writeBinderField(Parcel parcel, int id, IBinder value) {
        if (value == null) return;
        final int sizePos = beginHeader(parcel, id);
        parcel.writeStrongBinder(value);
        finishHeader(parcel, sizePos);
    }

    public static void writeStringField(Parcel parcel, int id, String value) {
        if (value == null) return;
        final int sizePos = beginHeader(parcel, id);
        parcel.writeString(value);
        finishHeader(parcel, sizePos);
    }

    public static void writeParcelableField(
            Parcel parcel, int id, Parcelable value, int flags) {
        if (value == null) return;
        final int sizePos = beginHeader(parcel, id);
        value.writeToParcel(parcel, flags);
        finishHeader(parcel, sizePos);
    }

    public static void writeParcelableArrayField(
            Parcel parcel, int id, Parcelable[] values, int flags) {
        if (values == null) return;
        final int sizePos = beginHeader(parcel, id);
        int count = values.length;
        parcel.writeInt(count);
        for (int i = 0; i < count; i++) {
            Parcelable value = values[i];
            if (value == null) {
                parcel.writeInt(0);
                continue;
            }
            int itemSizePos = parcel.dataPosition();
            // The 1 is a placeholder that is overwritten below with the item's byte length. A null
            // item is stored as a bare 0.
            parcel.writeInt(1);
            int itemSizePos2 = parcel.dataPosition();
            value.writeToParcel(parcel, flags);
            int itemEndPos = parcel.dataPosition();
            parcel.setDataPosition(itemSizePos);
            parcel.writeInt(itemEndPos - itemSizePos2);
            parcel.setDataPosition(itemEndPos);
        }
        finishHeader(parcel, sizePos);
    }

    public static void writeParcelableListField(Parcel parcel, int id, List list) {
        if (list == null) return;
        final int sizePos = beginHeader(parcel, id);
        int count = list.size();
        parcel.writeInt(count);
        for (int i = 0; i < count; i++) {
            // A non-Parcelable element throws ClassCastException after the header and earlier
            // items were already written. Items are always written with flags 0.
            Parcelable value = (Parcelable) list.get(i);
            if (value == null) {
                parcel.writeInt(0);
                continue;
            }
            int itemSizePos = parcel.dataPosition();
            parcel.writeInt(1);
            int itemSizePos2 = parcel.dataPosition();
            value.writeToParcel(parcel, 0);
            int itemEndPos = parcel.dataPosition();
            parcel.setDataPosition(itemSizePos);
            parcel.writeInt(itemEndPos - itemSizePos2);
            parcel.setDataPosition(itemEndPos);
        }
        finishHeader(parcel, sizePos);
    }

    public static void copyMapOptions(Bundle source, Bundle target) {
        // A null source or target makes this a no-op. Only these three map_state entries, position
        // and the low-bit ambient flag are copied, and other map_state entries in target are kept.
        if (source == null || target == null) return;
        Parcelable mapOptions = getMapStateParcelable(source, "MapOptions");
        if (mapOptions != null) {
            putMapStateParcelable(target, "MapOptions", mapOptions);
        }
        Parcelable panoramaOptions =
                getMapStateParcelable(source, "StreetViewPanoramaOptions");
        if (panoramaOptions != null) {
            putMapStateParcelable(target, "StreetViewPanoramaOptions", panoramaOptions);
        }
        Parcelable cameraPosition = getMapStateParcelable(source, "camera");
        if (cameraPosition != null) {
            putMapStateParcelable(target, "camera", cameraPosition);
        }
        // Copied whenever the key exists, even if its value is null.
        if (source.containsKey("position")) {
            target.putString("position", source.getString("position"));
        }
        if (source.containsKey(
                "com.google.android.wearable.compat.extra.LOWBIT_AMBIENT")) {
            boolean lowBit =
                    source.getBoolean(
                            "com.google.android.wearable.compat.extra.LOWBIT_AMBIENT",
                            false);
            target.putBoolean(
                    "com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", lowBit);
        }
    }

    public static Parcelable getMapStateParcelable(Bundle bundle, String parcelableKey) {
        // The class loader is set before reading so app Parcelables can be unparceled.
        ClassLoader cl = AppUtils.class.getClassLoader();
        Objects.requireNonNull(cl);
        bundle.setClassLoader(cl);
        Bundle nested = bundle.getBundle("map_state");
        // Returns null when there is no map_state bundle or no entry for the key.
        if (nested == null) return null;
        nested.setClassLoader(cl);
        return nested.getParcelable(parcelableKey);
    }
}
