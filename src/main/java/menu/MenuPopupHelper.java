/*
 * Builds, caches and shows the popup for a menu anchored to a view. getPopup creates the popup
 * once, choosing a cascading or a standard popup from the display's smaller real dimension. It
 * copies the current anchor, callback, icon flag and gravity into the new popup. Later changes to
 * those fields reach a popup only after dismiss clears the cache and the next popup is built.
 * showAt can offset the popup from the anchor and set its epicenter before showing it.
 */
package menu;

import app.compat.view.LayoutDirectionCompat;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.karumi.dexter.R;

public class MenuPopupHelper {

    public final Context context;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public final InternalDismissListener internalDismissListener;
    public MenuPresenterCallback presenterCallback;
    public View anchorView;
    public PopupWindow.OnDismissListener dismissListener;
    public MenuPopup popup;
    public int dropDownGravity = Gravity.START;
    public boolean forceShowIcon;

    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView,
                           boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        // Created first, so every popup built later gets this same dismiss listener.
        internalDismissListener = new InternalDismissListener(this);
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
    }

    public final MenuPopup getPopup() {
        if (popup == null) {
            Context context = this.context;

            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            DisplayCompat.getRealSize(defaultDisplay, point);

            MenuPopup popup;
            // Compares the shorter side of the display, for example 1080 for a 1080x2340 screen,
            // with the cascading-menu minimum smallest width in pixels; at or above that value a
            // cascading popup is used.
            if (Math.min(point.x, point.y) >= context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
                popup = new CascadingMenuPopup(context, menu, anchorView, popupStyleAttr, overflowOnly);
            } else {
                popup = new StandardMenuPopup(context, anchorView, popupStyleAttr, overflowOnly);
            }
            popup.setMenu(menu);
            popup.setOnDismissListener(internalDismissListener);
            popup.setAnchorView(anchorView);
            popup.setPresenterCallback(presenterCallback);
            popup.setForceShowIcon(forceShowIcon);
            popup.setGravity(dropDownGravity);

            this.popup = popup;
        }
        return popup;
    }

    public final boolean isShowing() {
        return (popup != null && popup.isShowing());
    }

    /**
     * Clears the cached popup, so the next getPopup builds a new one with the current field
     * values. A popup still showing is dismissed first; its dismiss listener comes back here.
     */
    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
            return;
        }
        popup = null;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public final void showAt(int x, int y, boolean useAnchor, boolean doViewShow) {
        MenuPopup popup = getPopup();
        // Passes doViewShow as the popup's overflow-only flag.
        popup.setOverflowOnly(doViewShow);
        if (useAnchor) {
            // Resolves START or END against the anchor's layout direction and keeps only the
            // horizontal bits, so START in a right-to-left layout ends up as RIGHT here.
            int horizontalGravity = Gravity.getAbsoluteGravity(dropDownGravity,
                    LayoutDirectionCompat.getLayoutDirection(anchorView)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontalGravity == Gravity.RIGHT) {
                // For right alignment, the x offset moves left by the anchor's width.
                x -= anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            float density = context.getResources().getDisplayMetrics().density;
            // Half of 48 dp in pixels; at density 2.0 the radius is 48, so the epicenter is a 96
            // px square centered on the possibly shifted x and y.
            int radius = (int) ((48 * density / 2));
            popup.epicenter = new Rect(x - radius, y - radius, x + radius, y + radius);
        }
        popup.show();
    }
}
