/*
 * On a dialog click, reports the stored exception through ErrorReporter, then opens
 * NoGyroView3DActivity and finishes the gyro 3D activity.
 */
package app.ui.misc;

import android.content.DialogInterface;
import android.content.Intent;

import com.teltero.evdavio.view3d.GyroView3DActivity;
import com.teltero.evdavio.view3d.NoGyroView3DActivity;

import reporting.ErrorReporter;

public final class OpenNoGyroListener implements DialogInterface.OnClickListener {
 public final Exception exception;
 public final GyroView3DActivity activity;
 public OpenNoGyroListener(final GyroView3DActivity activity, final Exception e) {
  this.activity = activity;
  this.exception = e;
 }
 @Override
 public final void onClick(DialogInterface dialog, int which) {
  ErrorReporter.getInstance().report(exception);
  Intent nogyro = new Intent(this.activity, NoGyroView3DActivity.class);
  this.activity.startActivity(nogyro);
  // Finishing after startActivity removes this screen, so the no-gyro screen takes its place.
  this.activity.finish();
 }
}
