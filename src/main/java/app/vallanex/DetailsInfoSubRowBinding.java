/*
 * Binds one line inside an expandable row: a colored dot, a label and a value. It has no setters;
 * the expandable row code writes color, label and value directly and ORs in bits 4, 1 and 2
 * itself. executeBindings() then updates only the views whose bits are set.
 */
package app.vallanex;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.teltero.evdavio.R;
import com.teltero.evdavio.details.DotView;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class DetailsInfoSubRowBinding extends ViewDataBinding {

    public long mDirtyFlags;

    public final DotView dot;
    public final TextView labelView;
    public final TextView valueView;
    public int color;
    public String label;
    public String value;

    public DetailsInfoSubRowBinding(View view) {
        this(view, mapBindings(view));
    }

    private DetailsInfoSubRowBinding(View view, Object[] objArr) {
        super(view);
        this.mDirtyFlags = -1L;
        // Slot 0 is the root LinearLayout, slot 1 the dot, slot 2 the label and slot 3 the value;
        // each tag is cleared once its view is found.
        LinearLayout linearLayout = (LinearLayout) objArr[0];
        linearLayout.setTag(null);
        DotView dotView = (DotView) objArr[1];
        this.dot = dotView;
        this.dot.setTag(null);
        TextView textView = (TextView) objArr[2];
        this.labelView = textView;
        this.labelView.setTag(null);
        TextView textView2 = (TextView) objArr[3];
        this.valueView = textView2;
        this.valueView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        int color;
        String label;
        String value;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        color = this.color;
        label = this.label;
        value = this.value;
        // Mask 12 is color bit 4 plus bit 8, mask 9 is label bit 1 plus bit 8, and mask 10 is
        // value bit 2 plus bit 8. Flagging only bit 1 rewrites just the label text.
        if ((dirtyFlags & 12) != 0) {
            this.dot.setColor(color);
        }
        if ((dirtyFlags & 9) != 0) {
            TextViewBindingAdapter.setText(this.labelView, label);
        }
        if ((dirtyFlags & 10) != 0) {
            TextViewBindingAdapter.setText(this.valueView, value);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // A full rebind sets only bit 8, which every mask in executeBindings() includes, so all
            // three views are refreshed.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    private static Object[] mapBindings(View view) {
        Object[] bindings = new Object[4];
        ViewDataBinding.mapBindings(view, bindings, null, null, true);
        return bindings;
    }
}
