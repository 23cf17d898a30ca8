/*
 * Animates the dateTimeSlider of a View3DOptionsView between zero height and the view's
 * actionBarSize: mode 0 grows it and any other mode shrinks it. Each frame writes the new height
 * into the shared layout params and requests a relayout.
 */
package com.teltero.evdavio.view3d;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class HeightAnimation extends Animation {
   public final int mode;

   public final View3DOptionsView view;

   public final ViewGroup.LayoutParams layoutParams;

   public HeightAnimation(View3DOptionsView view, ViewGroup.LayoutParams layoutParams, int mode) {
      this.mode = mode;
      this.view = view;
      this.layoutParams = layoutParams;
   }

   @Override
   public final void applyTransformation(float interpolatedTime, Transformation transformation) {
      View3DOptionsView optionsView;
      ViewGroup.LayoutParams params;
      switch(this.mode) {
      case 0:
         // Grow the date/time slider
         optionsView = this.view;
         params = this.layoutParams;
         // The cast truncates, so with actionBarSize 56 and interpolatedTime 0.5 the height is 28.
         params.height = (int)(interpolatedTime * optionsView.actionBarSize);
         optionsView.dateTimeSlider.setLayoutParams(params);
         optionsView.requestLayout();
         return;
      default:
         // Shrink the date/time slider
         optionsView = this.view;
         params = this.layoutParams;
         // Runs from the full actionBarSize at time 0 down to 0 at time 1.
         params.height = (int)((1.0F - interpolatedTime) * optionsView.actionBarSize);
         optionsView.dateTimeSlider.setLayoutParams(params);
         optionsView.requestLayout();
      }
   }
}
