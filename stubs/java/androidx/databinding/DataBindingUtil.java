package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.databinding.DataBindingUtil (the data-binding runtime, not served here):
 * inflates a layout and binds it through the app's generated mapper,
 * as the runtime's merged mapper does.
 */
public final class DataBindingUtil {
    private static final DataBinderMapper mapper = new com.teltero.evdavio.DataBinderMapperImpl();

    /** The binding of the layout's root, added to parent. */
    public static ViewDataBinding inflate(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        inflater.inflate(layoutId, parent, true);
        return bind(parent.getChildAt(parent.getChildCount() - 1), layoutId);
    }

    public static ViewDataBinding bind(View root, int layoutId) {
        return mapper.getDataBinder(root, layoutId);
    }
}
