/*
 * On a dialog click, reports the stored RuntimeException through ErrorReporter and then finishes
 * the activity held by the ActivityHolder.
 */
package app.ui.misc;

import android.content.DialogInterface;

import reporting.ErrorReporter;

public final class ReportAndFinishListener implements DialogInterface.OnClickListener {
 public final RuntimeException exception;
 public final ActivityHolder holder;
 public ReportAndFinishListener(final ActivityHolder holder, final RuntimeException e) {
  this.holder = holder;
  this.exception = e;
 }
 @Override
 public final void onClick(DialogInterface dialog, int which) {
  ErrorReporter.getInstance().report(exception);
  holder.activity.finish();
 }
}
