/*
 * Caches the region name and expand arrow views of one time zone group row.
 */
package location.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class RegionViewHolder {
    public ImageView arrow;
    public TextView regionName;
}
