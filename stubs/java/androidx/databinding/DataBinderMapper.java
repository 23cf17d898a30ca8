package androidx.databinding;

import android.view.View;

import java.util.List;

/**
 * Stand-in for androidx.databinding.DataBinderMapper (the data-binding runtime, not served here):
 * the base of the app's generated mapper from a layout id to its binding.
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(View[] views, int layoutId);

    public abstract List collectDependencies();
}
