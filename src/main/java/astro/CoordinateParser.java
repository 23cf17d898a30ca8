package astro;

/**
 * Reads a typed latitude or longitude in the forms the app writes: decimal degrees
 * ("51.4778", "-0.0015") or SunCalc.formatLatitude/formatLongitude's degrees, minutes and seconds
 * with the hemisphere letter ("51°28'40''N", "000°00'05''W").
 */
public final class CoordinateParser {

    /** The value in degrees, south and west negative; throws on text that is no such coordinate. */
    public static double parseCoordinate(String text, boolean isLatitude) {
        String hemispheres = isLatitude ? "NS" : "EW";
        String s = text.trim();
        double sign = 1.0;
        if (!s.isEmpty() && hemispheres.indexOf(s.charAt(s.length() - 1)) > -1) {
            sign = s.charAt(s.length() - 1) == hemispheres.charAt(0) ? 1.0 : -1.0;
            s = s.substring(0, s.length() - 1);
        }
        double value = 0.0;
        if (s.indexOf('\u00B0') < 0) {
            value = Double.parseDouble(s);
        } else {
            // degrees, minutes and seconds, split at the degree sign and the minute/second marks
            String[] parts = s.split("[\u00B0']+");
            for (int i = 0; i < parts.length; i++) {
                value += Double.parseDouble(parts[i]) / Math.pow(60.0, i);
            }
        }
        return value * sign;
    }
}
