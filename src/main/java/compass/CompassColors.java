package compass;

import android.graphics.Color;

/**
 * The colours of the sun paths and labels that the compass dial, the date slider and the 3D
 * overlay draw.
 */
public final class CompassColors {
    public static int nightColor = Color.rgb(70, 70, 160);
    public static int sunBelowColor = Color.rgb(255, 120, 0);
    public static int dayArcColor = Color.argb(60, 255, 255, 0);
    public static int solsticeColor = Color.rgb(0, 200, 255);
    public static int equinoxColor = Color.rgb(0, 220, 0);
    public static int equinoxNightColor = Color.rgb(0, 110, 0);
    public static int textColor = Color.WHITE;
    public static int secondaryColor = Color.LTGRAY;
    public static int tertiaryColor = Color.GRAY;
}
