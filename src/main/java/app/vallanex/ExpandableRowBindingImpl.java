package app.vallanex;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.teltero.evdavio.R;

import androidx.databinding.adapters.TextViewBindingAdapter;
import details.DetailRow;
import details.ExpandClickListener;

/**
 * Dirty bits: 1 rows, 2 clickable, 4 expanded, 8 title, 16 full rebind. Each mask in
 * executeBindings() is one field bit plus 16.
 */
public final class ExpandableRowBindingImpl extends ExpandableRowBinding {

    public static final SparseIntArray includeViews;
    public long mDirtyFlags;

    public final LinearLayout expandRow;
    public final TextView titleView;

    public ExpandableRowBindingImpl(View view) {
        this(view, mapBindings(view));
    }

    private ExpandableRowBindingImpl(View view, Object[] objArr) {
        super(view, (LinearLayout) objArr[2]);
        // the expand button has to be a RelativeLayout
        RelativeLayout expandButton = (RelativeLayout) objArr[3];
        // Every bit is set until invalidateAll() at the end of the constructor replaces them with
        // the full rebind bit.
        this.mDirtyFlags = -1L;
        container.setTag(null);
        this.expandRow = (LinearLayout) objArr[0];
        this.expandRow.setTag(null);
        this.titleView = (TextView) objArr[1];
        this.titleView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    static {
        includeViews = new SparseIntArray();
        // This is slot 3 of the bindings array. mapBindings allocates 4 slots, so the indexes must
        // stay below 4.
        includeViews.put(R.id.expand_button, 3);
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        String title;
        DetailRow[] rows;
        boolean clickable;
        int visibility;
        boolean expanded;

        // The flags are copied and cleared under the lock, so a setter called while
        // executeBindings() runs marks its bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        rows = this.rows;
        clickable = this.clickable;
        expanded = this.expanded;
        title = this.title;

        visibility = 0;
        if ((dirtyFlags & 20) != 0) {
            if ((dirtyFlags & 20) != 0) {
                if (expanded) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }
            // 8 is View.GONE, so a collapsed row hides its container; otherwise visibility stays
            // 0, which is VISIBLE.
            if (!expanded)
                visibility = 8;
        }

        if (((dirtyFlags & 24) != 0)) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if (((dirtyFlags & 20) != 0)) {
            this.container.setVisibility(visibility);
        }
        if (((dirtyFlags & 17) != 0)) {
            // a divider followed by a sub row for every row
            LayoutInflater inflater = LayoutInflater.from(this.container.getContext());
            // Each row adds a divider and then a sub row, so the first row also gets a divider
            // above it. The old sub rows go first; an empty or null array adds nothing.
            this.container.removeAllViews();
            for (DetailRow row : rows != null ? rows : new DetailRow[0]) {
                inflater.inflate(R.layout.setting_divider, this.container);
                DetailsInfoSubRowBinding subRow = (DetailsInfoSubRowBinding) androidx.databinding.DataBindingUtil.inflate(inflater,
                        R.layout.details_info_sub_row, this.container);
                // Each field sets its own sub row bit (1 label, 2 value, 4 color), matching the
                // masks in that binding's executeBindings().
                subRow.label = row.label;
                synchronized (subRow) {
                    subRow.mDirtyFlags |= 1L;
                }
                subRow.notifyChange();
                subRow.requestRebind();
                subRow.value = row.value;
                synchronized (subRow) {
                    subRow.mDirtyFlags |= 2L;
                }
                subRow.notifyChange();
                subRow.requestRebind();
                subRow.color = row.color;
                synchronized (subRow) {
                    subRow.mDirtyFlags |= 4L;
                }
                subRow.notifyChange();
                subRow.requestRebind();
            }
        }
        if (((dirtyFlags & 18) != 0)) {
            View expandButton = this.expandRow.findViewById(R.id.expand_button);
            if (clickable) {
                expandButton.setOnClickListener(new ExpandClickListener(this.expandRow));
            } else {
                expandButton.setOnClickListener(null);
                // Clearing the listener does not reset a View's clickable state, so it is switched
                // off explicitly.
                expandButton.setClickable(false);
            }
        }
    }

    @Override
    public final void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        notifyChange();
        requestRebind();
    }

    @Override
    public final void setRows(DetailRow[] rows) {
        this.rows = rows;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyChange();
        requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final void setClickable(boolean clickable) {
        this.clickable = clickable;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyChange();
        requestRebind();
    }

    @Override
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyChange();
        requestRebind();
    }

    private static Object[] mapBindings(View view) {
        Object[] bindings = new Object[4];
        ViewDataBinding.mapBindings(view, bindings, null, includeViews, true);
        return bindings;
    }
}
