/*
 * Debounced click handler in which the action code chooses what to call on target. 0 toggles the
 * toolbar's mode, 1 moves it to now, and any other value goes to the settings popup's
 * reference-location handler. target must be of the type that the action casts it to.
 */
package slider;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.teltero.evdavio.slider.DateTimeSelectionToolbarView;
import com.teltero.evdavio.view3d.View3DSettingsPopupWindow;

public final class ToolbarClickListener extends DebouncingOnClickListener {
    public final int action;
    public final Object target;

    public ToolbarClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        switch (action) {
            case 0:
                ((DateTimeSelectionToolbarView) target).toggleMode();
                break;
            case 1:
                ((DateTimeSelectionToolbarView) target).goToNow();
                break;
            default:
                ((View3DSettingsPopupWindow) target).onSetReferenceLocationClick();
        }
    }
}
