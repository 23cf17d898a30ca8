/*
 * Lists sky phases, each carrying the colour resource for its dot and the string resource for its
 * details label.
 */
package app.compass.ui;

import com.teltero.evdavio.R;

public enum SkyPhase {
    NIGHT(R.color.dot_color_night, R.string.details_nighttime),
    DAY(R.color.dot_color_day, R.string.details_daytime),
    CIVIL(R.color.dot_color_civil, R.string.details_civTwilight),
    NAUTICAL(R.color.dot_color_nautical, R.string.details_nautTwilight),
    ASTRONOMICAL(R.color.dot_color_astronomical, R.string.details_astTwilight),
    GOLDEN(R.color.dot_color_golden, R.string.details_golden_hour),
    BLUE(R.color.dot_color_blue, R.string.details_blue_hour);
    
    /**
     * These hold resource IDs, not resolved values, so a Context is needed to turn them into a
     * colour or text.
     */
    public final int colorRes;
    public final int labelRes;

    /**
     * Each phase pairs a dot colour resource with its details label string.
     */
    SkyPhase(int colorRes, int labelRes) {
        this.colorRes = colorRes;
        this.labelRes = labelRes;
    }
}
