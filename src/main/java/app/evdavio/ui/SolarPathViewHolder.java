/*
 * Holds the three text views of a recycled list row, kept in its tag.
 */
package app.evdavio.ui;

import android.widget.TextView;

public final class SolarPathViewHolder {
    public TextView timeView;
    public TextView aziView;
    public TextView altView;
}
