/*
 * Animation listener that sets a View3DOptionsView's dateTimeSlider to GONE once an animation
 * ends, so it no longer takes space in layout; start and repeat events do nothing.
 */
package com.teltero.evdavio.view3d;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnAnimationEndListener implements Animation.AnimationListener {
   public final View3DOptionsView view;

   public HideOnAnimationEndListener(View3DOptionsView view) {
      this.view = view;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.view.dateTimeSlider.setVisibility(View.GONE);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
