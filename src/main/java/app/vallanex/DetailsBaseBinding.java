/*
 * Declares the state shared by the sun details screen binding: the day's sun times, the formatter,
 * the container background and the clickable and expanded flags. The two abstract setters are
 * implemented by the subclass to mark those flags dirty.
 */
package app.vallanex;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import details.DayInfo;
import formatting.SunDetailsFormatter;

public abstract class DetailsBaseBinding extends ViewDataBinding {

    public final LinearLayout container;

    public DayInfo sunTimes;
    public boolean clickable;
    public SunDetailsFormatter formatter;
    public boolean expanded;
    public Drawable background;
    public abstract void setClickable(boolean clickable);

    public abstract void setExpanded(boolean expanded);

    public DetailsBaseBinding(View view, LinearLayout container) {
        super(view);
        this.container = container;
    }
}
