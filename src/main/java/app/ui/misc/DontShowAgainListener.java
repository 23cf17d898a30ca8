/*
 * Forwards a check box's state to one of two instruction dialog views chosen by mode: 0 for the
 * azimuth finder dialog, and any other value for the gyro-only dialog.
 */
package app.ui.misc;

import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.teltero.evdavio.view3d.AzimuthFinderInstructionDialogView;
import com.teltero.evdavio.view3d.GyroOnlyInstructionDialogView;

public final class DontShowAgainListener implements CompoundButton.OnCheckedChangeListener {
 public final FrameLayout view;
 public final int mode;
 public DontShowAgainListener(final FrameLayout view, final int mode) {
  this.mode = mode;
  this.view = view;
 }
 @Override
 public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
  // The view must be the type that goes with this mode, or the cast throws ClassCastException when
  // the box is toggled.
  switch (mode) {
   case 0:
    ((AzimuthFinderInstructionDialogView) view).onDontShowAgainChanged(isChecked);
    break;
   default:
    ((GyroOnlyInstructionDialogView) view).onDontShowAgainChanged(isChecked);
   break;
  }
 }
}
