/*
 * Binds the text view and checkbox of an AzimuthFinderInstructionDialogView and attaches a
 * check-change listener to the box. unbind releases those references and the listener exactly
 * once, and a second call throws.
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

public class AzimuthFinderInstructionDialogView_ViewBinding implements Unbinder
{
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  public AzimuthFinderInstructionDialogView target;
  public View dontShowAgainView;
  
  public AzimuthFinderInstructionDialogView_ViewBinding (
      final AzimuthFinderInstructionDialogView target, View source)
  {
    this.target = target;
    
    View view;
    // Fails if R.id.dont_show_again is missing from source.
    view = Utils.findRequiredView (source, R.id.dont_show_again,
        "field 'dontShowAgainOption' and method 'onDontShowAgainChanged'");
    // Throws if the view does not implement Checkable.
    target.dontShowAgainOption = Utils.castView (view, R.id.dont_show_again,
        "field 'dontShowAgainOption'", Checkable.class);
    // Kept so that unbind can detach the listener; the cast below also requires the view to be a
    // CompoundButton.
    dontShowAgainView = view;
    ((CompoundButton) view).setOnCheckedChangeListener (new DontShowAgainListener (target, 0));
    
    // Fails if android.R.id.text1 is missing or is not a TextView.
    target.text = Utils.findRequiredViewAsType (source, android.R.id.text1, "field 'text'", TextView.class);
  } // ctor
  
  @Override
  public final void unbind()
  {
    AzimuthFinderInstructionDialogView target = this.target;
    
    // Guards against a double unbind; the first call clears target below.
    if (target == null)
      throw new IllegalStateException ("Bindings already cleared.");
    
    this.target = null;
    
    // Clears the fields the constructor filled, so the dialog view no longer points at its child
    // views.
    target.dontShowAgainOption = null;
    target.text = null;
    
    ((CompoundButton) dontShowAgainView).setOnCheckedChangeListener (null);
    // Set to null only after the listener is removed, since that call still needs the view.
    dontShowAgainView = null;
  } // unbind
} // class AzimuthFinderInstructionDialogView_ViewBinding
