/*
 * Caches the icon, text, arrow and check views of one action row between rebinds.
 */
package location.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ActionViewHolder {
    public ImageView arrow;
    public ImageView check;
    public ImageView icon;
    public TextView text;
}
