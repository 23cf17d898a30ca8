/*
 * The two picker modes, DATE and TIME, each holding the drawable resource id of its icon.
 */
package slider;

import com.teltero.evdavio.R;

public enum PickerMode {
    DATE(R.drawable.date),
    TIME(R.drawable.time);

    public final int iconResId;

    PickerMode(int iconResId) {
        this.iconResId = iconResId;
    }
}
