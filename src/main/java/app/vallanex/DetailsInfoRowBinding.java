/*
 * Binds one name-value line. setName() and setValue() store the text, set bit 1 or bit 2 and
 * request a rebind, and executeBindings() writes only the text views whose bits are set. Bit 4
 * from invalidateAll() is in both masks, so a full rebind writes both texts.
 */
package app.vallanex;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.teltero.evdavio.R;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class DetailsInfoRowBinding extends ViewDataBinding {

    public long mDirtyFlags;

    public final TextView nameView;
    public final TextView valueView;
    public String name;
    public String value;

    public DetailsInfoRowBinding(View view) {
        this(view, mapBindings(view));
    }

    private DetailsInfoRowBinding(View view, Object[] objArr) {
        super(view);
        // Every bit is set until invalidateAll() at the end of the constructor replaces them with
        // the full rebind bit.
        this.mDirtyFlags = -1L;
        // Slot 0 is the root RelativeLayout, slot 1 the name view and slot 2 the value view; each
        // tag is cleared once its view is found.
        RelativeLayout relativeLayout = (RelativeLayout) objArr[0];
        relativeLayout.setTag(null);
        TextView textView = (TextView) objArr[1];
        this.nameView = textView;
        this.nameView.setTag(null);
        TextView textView2 = (TextView) objArr[2];
        this.valueView = textView2;
        this.valueView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        String value;
        // The flags are copied and cleared under the lock, so a value set while executeBindings()
        // runs is flagged for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String name = this.name;
        value = this.value;
        // Mask 5 is name bit 1 plus full-rebind bit 4. A setValue() call alone sets bit 2, fails
        // this test and leaves the name text untouched.
        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(this.nameView, name);
        }
        if ((dirtyFlags & 6) != 0) {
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
            // Overwrites any pending bits with bit 4.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    private static Object[] mapBindings(View view) {
        Object[] bindings = new Object[3];
        ViewDataBinding.mapBindings(view, bindings, null, null, true);
        return bindings;
    }

    public final void setName(String name) {
        this.name = name;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyChange();
        requestRebind();
    }

    public final void setValue(String value) {
        this.value = value;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyChange();
        requestRebind();
    }
}
