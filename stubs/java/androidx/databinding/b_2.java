package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.databinding.DataBindingUtil (the data-binding runtime, not served here),
 * under the obfuscated name the app calls: inflates a layout and binds it through the app's
 * generated mapper, as the runtime's merged mapper does.
 */
public final class b_2 {
    private static final DataBinderMapper mapper = new com.teltero.evdavio.DataBinderMapperImpl();

    /** inflate(inflater, layoutId, parent, true): the binding of the layout's root, added to parent. */
    public static e_2 b(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        inflater.inflate(layoutId, parent, true);
        return bind(parent.getChildAt(parent.getChildCount() - 1), layoutId);
    }

    /** bind(root, layoutId). */
    public static e_2 bind(View root, int layoutId) {
        return mapper.b(root, layoutId);
    }
}
