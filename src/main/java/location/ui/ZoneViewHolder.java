/*
 * Caches the zone name and offset text views of one time zone row.
 */
package location.ui;

import android.widget.TextView;

public final class ZoneViewHolder {
    public TextView offsetText;
    public TextView zoneName;
}
