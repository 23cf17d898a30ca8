/*
 * Butter Knife binder for View3DActivity. The constructor looks up four required views in the
 * source view and stores them on the target; unbind clears them.
 */
package com.teltero.evdavio.view3d;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltero.evdavio.R;
import com.teltero.evdavio.view3d.lensoptions.LensOptionSelectorView;

public class View3DActivity_ViewBinding implements Unbinder {
  public View3DActivity target;

  public View3DActivity_ViewBinding(View3DActivity target, View source) {
    this.target = target;

    target.mSurfaceContainer =
        Utils.findRequiredViewAsType(source, R.id.frame_cam, "field 'mSurfaceContainer'", ViewGroup.class);
    target.mOptionsBar =
        Utils.findRequiredViewAsType(source, R.id.options_bar, "field 'mOptionsBar'", View3DOptionsView.class);
    target.mInvalidatorOverlay = Utils.findRequiredView(source, R.id.cam_back_yellow, "field 'mInvalidatorOverlay'");
    target.mLensOptionsView =
        Utils.findRequiredViewAsType(source, R.id.lens_options, "field 'mLensOptionsView'", LensOptionSelectorView.class);
  }

  /**
   * A second call throws IllegalStateException, because target is cleared on the first call.
   */
  @Override
  public final void unbind() {
    View3DActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so the null check above catches any repeat call.
    this.target = null;

    target.mSurfaceContainer = null;
    target.mOptionsBar = null;
    target.mInvalidatorOverlay = null;
    target.mLensOptionsView = null;
  }
}
