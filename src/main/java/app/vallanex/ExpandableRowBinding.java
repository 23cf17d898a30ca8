/*
 * Declares the state of a titled row that expands to show detail sub rows: the rows, title and
 * clickable and expanded flags, plus the container the sub rows go into. Subclasses implement the
 * four setters to mark each change dirty.
 */
package app.vallanex;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import details.DetailRow;

public abstract class ExpandableRowBinding extends ViewDataBinding {

    public final LinearLayout container;

    public DetailRow[] rows;
    public boolean clickable;
    public boolean expanded;
    public String title;

    public abstract void setTitle(String title);
    public abstract void setRows(DetailRow[] rows);
    public abstract void setClickable(boolean clickable);
    public abstract void setExpanded(boolean expanded);

    public ExpandableRowBinding(View view, LinearLayout container) {
        super(view);
        this.container = container;
    }
}
