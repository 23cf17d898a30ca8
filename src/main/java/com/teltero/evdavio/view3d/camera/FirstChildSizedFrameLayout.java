/*
 * A FrameLayout that takes its size from its first child, measuring that child against the
 * incoming specs and then measuring itself with fixed specs built from the child's result.
 */
package com.teltero.evdavio.view3d.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class FirstChildSizedFrameLayout extends FrameLayout {
   public FirstChildSizedFrameLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   // Sizes this layout exactly to its first child
   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // With no children it measures like a plain FrameLayout.
      if(this.getChildCount() == 0) {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      } else {
         View firstChild = this.getChildAt(0);
         this.measureChild(firstChild, widthMeasureSpec, heightMeasureSpec);
         int measuredWidth = firstChild.getMeasuredWidth();
         int measuredHeight = firstChild.getMeasuredHeight();
         // A first child measuring 300 by 200 makes the layout 300 by 200, and any other children
         // are then measured within that size.
         super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824), MeasureSpec.makeMeasureSpec(measuredHeight, 1073741824));
      }
   }
}
