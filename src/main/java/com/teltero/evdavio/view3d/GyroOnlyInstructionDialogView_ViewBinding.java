/*
 * Binds the text view and checkbox of a GyroOnlyInstructionDialogView and attaches a
 * DontShowAgainListener to the box. unbind clears the bindings and the listener exactly once, and
 * a second call throws.
 */
package com.teltero.evdavio.view3d;

import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltero.evdavio.R;

import app.ui.misc.DontShowAgainListener;

public class GyroOnlyInstructionDialogView_ViewBinding implements Unbinder
{
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  public GyroOnlyInstructionDialogView target;
  public View dontShowAgainView;
  
  public GyroOnlyInstructionDialogView_ViewBinding(
      final GyroOnlyInstructionDialogView target, View source)
  {
    this.target = target;
    View view;

    // Fails if the layout lacks R.id.dont_show_again.
    view = Utils.findRequiredView (source, R.id.dont_show_again,
        "field 'dontShowAgainOption' and method 'onDontShowAgainChanged'");
    // Throws if the found view does not implement Checkable; the CompoundButton cast below further
    // requires it to be a compound button.
    target.dontShowAgainOption = Utils.castView (view, R.id.dont_show_again, 
        "field 'dontShowAgainOption'", Checkable.class);
    // Stored so that unbind can remove the listener installed next.
    dontShowAgainView = view;
    ((CompoundButton) view).setOnCheckedChangeListener (
        new DontShowAgainListener (target, 1));

    // Fails if android.R.id.text1 is missing or is not a TextView.
    target.text = Utils.findRequiredViewAsType (source, android.R.id.text1, "field 'text'", TextView.class);
  } // ctor

  @Override
  public final void unbind()
  {
    GyroOnlyInstructionDialogView target = this.target;
    
    // A second unbind finds target already null.
    if (target == null)
      throw new IllegalStateException ("Bindings already cleared.");
    
    this.target = null;
    
    // Releases the view references that the constructor placed in the target.
    target.dontShowAgainOption = null;
    target.text = null;
    
    ((CompoundButton) dontShowAgainView).setOnCheckedChangeListener (null);
    // Dropped after the listener is removed, because the removal needs the view.
    dontShowAgainView = null;
  } // unbind
} // class GyroOnlyInstructionDialogView_ViewBinding
