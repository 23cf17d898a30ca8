package app.compat.view;

import android.view.View;

public abstract class ViewClickCompat {
    /**
     * A null view throws NullPointerException.
     */
    public static boolean hasOnClickListeners(View view) {
        return view.hasOnClickListeners();
    }
}
