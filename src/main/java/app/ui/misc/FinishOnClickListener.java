/*
 * Handles a dialog button press by kind: 0 finishes the View3DActivity in an ActivityHolder, and 1
 * finishes a MainActivity. Any other value passes the CameraPermissionListener's activity to
 * LocationDialogs.show.
 */
package app.ui.misc;

import android.content.DialogInterface;

import com.teltero.evdavio.compass.MainActivity;

import app.compass.ui.CameraPermissionListener;
import dialogs.LocationDialogs;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
 public final Object target;
 public final int kind;
 public FinishOnClickListener(final int kind, final Object target) {
  this.kind = kind;
  this.target = target;
 }
 @Override
 public final void onClick(DialogInterface dialog, int which) {
  // target is untyped, so its class must match kind or the cast throws.
  switch (kind) {
   case 0:
    ((ActivityHolder) target).activity.finish();
    break;
   case 1:
    ((MainActivity) target).finish();
    break;
   default:
    LocationDialogs.show(((CameraPermissionListener) target).activity);
    break;
  }
 }
}
