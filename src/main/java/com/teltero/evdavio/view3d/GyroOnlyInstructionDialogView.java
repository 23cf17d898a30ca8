/*
 * Instruction dialog body for gyro-only mode, holding a message text and a "don't show again"
 * checkbox. Checking the box saves the inverse value to the "show_gyro_only_mode_instruction"
 * preference, which the code that shows the dialog can read.
 */
package com.teltero.evdavio.view3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.teltero.evdavio.R;

public class GyroOnlyInstructionDialogView extends FrameLayout
{
  @BindView (android.R.id.text1)
  TextView text;
  @BindView (R.id.dont_show_again)
  Checkable dontShowAgainOption;
  
  /**
   * Must be assigned before the checkbox is toggled, because the handler writes through it.
   */
  public SharedPreferences prefs;
  
  @OnCheckedChanged (R.id.dont_show_again)
  public void onDontShowAgainChanged (boolean checked)
  {
    // Inverse storage: checked writes false to the show flag, unchecked writes true.
    prefs.edit ().putBoolean ("show_gyro_only_mode_instruction", !checked).apply ();
  } // onDontShowAgainChanged

  public GyroOnlyInstructionDialogView (Context context)
  {
    super (context);
  } // ctor
  
} // class GyroOnlyInstructionDialogView
