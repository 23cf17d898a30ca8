package riseset;

import android.widget.TextView;

/**
 * The views of one day row of the rise/set list.
 */
public final class RiseSetViewHolder {
    public TextView timeView;
    public TextView riseView;
    public TextView setView;
}
