/*
 * Builds a Snackbar next to a given view and queues it in the shared SnackbarManager singleton by
 * driving that manager's record fields directly. show climbs the view hierarchy to find a host
 * parent, inflates the content layout the theme selects, and sets the message, duration and
 * optional action. Then, holding the manager's lock, it either enqueues a record for this snackbar
 * or, if the snackbar is already current, refreshes its duration and timeout.
 */
package com.karumi.dexter.listener;

import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.karumi.dexter.R;

import snackbarmanager.SnackbarManager;

import snackbar.ActionClickListener;
import snackbar.Callback;
import snackbar.ManagerCallback;
import snackbar.Snackbar;
import snackbar.SnackbarRecord;

public class SnackbarUtils {

  /**
   * Throws IllegalArgumentException when no CoordinatorLayout or FrameLayout is found at or above
   * view, including when view is null.
   */
  public static void show(View view, String message,int duration,String actionText,View.OnClickListener listener,Callback callback) {
    ViewGroup targetParent = null;
    // Walks up from view: the first CoordinatorLayout or the content FrameLayout ends the search,
    // while any other FrameLayout is kept, so the outermost one seen wins if neither turns up.
    do {
      if (view instanceof CoordinatorLayout) {
        targetParent = (ViewGroup) view;
        break;
      }
      if (view instanceof FrameLayout) {
        if (view.getId() == android.R.id.content) {
          targetParent = (ViewGroup) view;
          break;
        }
        // Otherwise remember this FrameLayout as a fallback
        targetParent = (ViewGroup) view;
      }

      if (view != null) {
        // Crawl up the view hierarchy
        final ViewParent parent = view.getParent();
        view = parent instanceof View ? (View) parent : null;
      }
    } while (view != null);
    if (targetParent == null) {
      throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
    }

    final LayoutInflater inflater = LayoutInflater.from(targetParent.getContext());
    TypedArray a = targetParent.getContext().obtainStyledAttributes(Snackbar.styleAttrs);
    // Index 0 of Snackbar.styleAttrs yields -1 when the theme does not define it, which selects
    // the design layout instead of the mtrl one.
    int snackbarLayoutResId = a.getResourceId(0, -1);
    a.recycle();
    final SnackbarContentLayout content =
            (SnackbarContentLayout)
                    inflater.inflate(
                            (snackbarLayoutResId != -1)
                                    ? R.layout.mtrl_layout_snackbar_include
                                    : R.layout.design_layout_snackbar_include,
                            targetParent,
                            false);
    Snackbar snackbar = new Snackbar(targetParent,content,content);
    ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText(message);
    snackbar.duration = duration;
    // The action is set up only when both text and listener are non-null; an empty text hides the
    // button and clears hasAction.
    if (actionText != null && listener != null) {
      final Button actionView = ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getActionView();
      if (TextUtils.isEmpty(actionText)) {
        actionView.setVisibility(View.GONE);
        actionView.setOnClickListener(null);
        snackbar.hasAction = false;
      } else {
        snackbar.hasAction = true;
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(actionText);
        actionView.setOnClickListener(new ActionClickListener(snackbar, listener));
      }
    }

    SnackbarManager manager = SnackbarManager.getInstance();
    int managerDuration;
    if (snackbar.hasAction && snackbar.accessibilityManager.isTouchExplorationEnabled()) {
      managerDuration = -2;
    } else {
      managerDuration = snackbar.duration;
    }
    ManagerCallback managerCallback = snackbar.managerCallback;
    synchronized (manager.lock) {
      if (!manager.isCurrentSnackbarLocked(managerCallback)) {
        SnackbarRecord next = (SnackbarRecord) manager.nextSnackbar;
        // A pending record for this same callback is updated in place rather than duplicated.
        if (next != null && next.callback.get() == managerCallback) {
          ((SnackbarRecord) manager.nextSnackbar).duration = managerDuration;
        } else {
          manager.nextSnackbar = new SnackbarRecord(managerDuration, managerCallback);
        }
        SnackbarRecord current = (SnackbarRecord) manager.currentSnackbar;
        // If cancelling the current record reports true, the new record stays waiting in
        // nextSnackbar; otherwise it is shown at once.
        if (current != null && manager.cancelSnackbarLocked(current, 4)) {
          return;
        }
        manager.currentSnackbar = null;
        manager.showNextSnackbarLocked();
        return;
      }
      // Already showing: update its duration and restart the timeout
      SnackbarRecord current = (SnackbarRecord) manager.currentSnackbar;
      current.duration = managerDuration;
      ((Handler) manager.handler).removeCallbacksAndMessages(current);
      manager.scheduleTimeoutLocked((SnackbarRecord) manager.currentSnackbar);
    }
  }
}
