/*
 * Wires the accuracy bar views of an AccuracyIndicatorView layout through ButterKnife's Unbinder
 * contract. The constructor needs all three bar ids to be present under the given source view, and
 * unbind has no bindings to release.
 */
package com.teltero.evdavio.view3d;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltero.evdavio.R;

public class AccuracyIndicatorView_ViewBinding implements Unbinder
{
  public AccuracyIndicatorView_ViewBinding (AccuracyIndicatorView target, View source)
  {
    // Each findRequiredView call fails if its id is missing from source, so all three bars
    // (accuracy_bar_1 to accuracy_bar_3) must exist in the layout.
    Utils.listFilteringNull (new View[] {
        Utils.findRequiredView (source, R.id.accuracy_bar_1, "field 'accuracyBarViews'"),
        Utils.findRequiredView (source, R.id.accuracy_bar_2, "field 'accuracyBarViews'"),
        Utils.findRequiredView (source, R.id.accuracy_bar_3, "field 'accuracyBarViews'")});
    
    // The target has no field to receive the bar views
    throw null;
  } // ctor
  
  @Override
  public final void unbind ()
  {
    // No references are held by this binding, so every call ends in this exception.
    throw new IllegalStateException ("Bindings already cleared.");
  } // unbind
} // class AccuracyIndicatorView_ViewBinding
