package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.teltero.evdavio.R;

/**
 * Stand-in for androidx.databinding.ViewDataBinding (the data-binding runtime, not served here),
 * with only the members the app's bindings call: the root view, the containing binding, deferred
 * rebinding and the tag-driven mapping of a layout's views.
 */
public abstract class ViewDataBinding {
    /** The binding's root view. */
    public final View mRoot;
    /** The binding that includes this one, or null. */
    public ViewDataBinding mContainingBinding;
    /** A rebind is posted and has not run yet. */
    public boolean mPendingRebind;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ViewDataBinding(View root) {
        this.mRoot = root;
    }

    /** Writes the changed values into the views. */
    public abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    /** Marks every value changed and asks for a rebind. */
    public abstract void invalidateAll();

    /** Nothing here observes the bindings, so there is no one to tell. */
    public void notifyChange() {
    }

    /** An included binding asks its container; the outermost posts one rebind. */
    public void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mainHandler.post(() -> {
            synchronized (this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        });
    }

    public void executeBindingsInternal() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Runs from the outermost binding down. */
    public void executePendingBindings() {
        if (mContainingBinding == null) {
            executeBindingsInternal();
        } else {
            mContainingBinding.executePendingBindings();
        }
    }

    /**
     * Puts each view tagged "layout/NAME_N" (the root) or "binding_N" into slot N, each view whose
     * id viewsWithIds names into its slot, and binds each included layout found under a tagged view
     * into the slot includes gives it.
     */
    public static void mapBindings(View view, Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds,
                                   boolean isRoot) {
        if (view.getTag(R.id.dataBinding) != null) {
            return;
        }
        String tag = view.getTag() instanceof String ? (String) view.getTag() : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag != null && tag.startsWith("binding_")) {
            index = Integer.parseInt(tag.substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() > 0) {
            int slot = viewsWithIds.get(view.getId(), -1);
            if (slot >= 0 && bindings[slot] == null) {
                bindings[slot] = view;
            }
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        int minInclude = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = -1;
            if (includes != null && index >= 0 && child.getTag() instanceof String) {
                String childTag = (String) child.getTag();
                if (childTag.startsWith("layout/") && childTag.endsWith("_0")) {
                    String name = childTag.substring("layout/".length(), childTag.length() - 2);
                    String[] layouts = includes.layouts[index];
                    for (int k = minInclude; layouts != null && k < layouts.length; k++) {
                        if (layouts[k].equals(name)) {
                            include = k;
                            break;
                        }
                    }
                }
            }
            if (include >= 0) {
                minInclude = include + 1;
                bindings[includes.indexes[index][include]] = DataBindingUtil.bind(child, includes.layoutIds[index][include]);
            } else {
                mapBindings(child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** The layouts a binding includes, by the slot of the view that holds them. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }
}
