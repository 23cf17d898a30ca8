/*
 * A vertical LinearLayout that shows lens options as image buttons, with the selected option first
 * and the rest below it, separated by equal-weight spacers. populateOptions clears the children,
 * sizes the layout from the option count, then calls addOptionView for each option; every add goes
 * through the overridden addView, which inserts the spacers. The animated flag decides whether
 * non-selected options slide and fade into place or back up out of sight, and whether they are
 * clickable.
 */
package com.teltero.evdavio.view3d.lensoptions;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.misc.LastPromptTimeSaver;

import com.teltero.evdavio.R;

import lens.LensOption;
import lens.LensOptionClickListener;
import lens.LensOptionDrawable;

import java.util.List;
import java.util.Objects;

public final class LensOptionSelectorView extends LinearLayout {
   /**
    * Holds LensOption items and must be non-empty when populateOptions runs.
    */
   public List options;
   public boolean animated;
   public LastPromptTimeSaver listener;
   public LensOption selectedOption;

   public LensOptionSelectorView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setOrientation(1);
   }

   public final void addOptionView(LensOption option, int index) {
      Context context = this.getContext();
      ImageView optionView = new ImageView(context);
      Context viewContext = optionView.getContext();
      optionView.setImageDrawable(new LensOptionDrawable(viewContext, option));
      viewContext = optionView.getContext();
      TypedArray attributes = viewContext.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
      int backgroundResource = attributes.getResourceId(0, -1);
      attributes.recycle();
      optionView.setBackgroundResource(backgroundResource);
      optionView.setOnClickListener(new LensOptionClickListener(option, this));
      // The selected option is always clickable; the others only while animated is true.
      boolean clickable = true;
      if(!option.equals(this.selectedOption) && !this.animated) {
         clickable = false;
      }

      optionView.setClickable(clickable);
      LayoutParams params = this.generateDefaultLayoutParams();
      params.width = -2;
      params.height = -2;
      this.addView(optionView, params);
      // Index 0 is the selected option, which never moves; option n sits n*72dp from its resting
      // place, for example 144px for index 1 at density 2.
      if(index != 0) {
         context = this.getContext();
         // Options other than the selected one slide 72dp per position
         float offset = (float)((int)(index * 72 * context.getResources().getDisplayMetrics().density));
         // When animated, options start shifted up and transparent and animate down into view;
         // otherwise they animate back up by the offset and fade out.
         if(this.animated) {
            optionView.setTranslationY(-offset);
            optionView.setAlpha(0.0F);
            ObjectAnimator.ofFloat(optionView, "alpha", new float[]{1.0F}).start();
            ObjectAnimator.ofFloat(optionView, "translationY", new float[]{0.0F}).start();
         } else {
            ObjectAnimator.ofFloat(optionView, "alpha", new float[]{0.0F}).start();
            ObjectAnimator.ofFloat(optionView, "translationY", new float[]{-offset}).start();
         }
      }

   }

   // Puts an equally weighted spacer between consecutive children
   @Override
   public final void addView(View child, int index, ViewGroup.LayoutParams params) {
      // Only appends are allowed (index -1, which addView(child, params) passes). A spacer with
      // weight 1 and zero length along the orientation goes before every child but the first, so
      // leftover space is split evenly between options.
      if(index != -1) {
         throw new IllegalArgumentException("Failed requirement.".toString());
      } else {
         if(this.getChildCount() != 0) {
            View spacer = new View(this.getContext());
            LayoutParams spacerParams = this.generateDefaultLayoutParams();
            if(this.getOrientation() == 0) {
               spacerParams.width = 0;
               spacerParams.height = 1;
            } else {
               spacerParams.width = 1;
               spacerParams.height = 0;
            }

            spacerParams.weight = 1.0F;
            super.addView(spacer, -1, spacerParams);
         }

         super.addView(child, index, params);
      }
   }

   public final void populateOptions() {
      this.removeAllViews();
      if(this.options.isEmpty()) {
         throw new IllegalArgumentException("Failed requirement.".toString());
      } else {
         // Height in dp is 28 per option plus 44 per gap: 3 options give 84 + 88 = 172dp, or 344px
         // at density 2. This needs the view to already have layout params.
         int optionsHeight = this.options.size() * 28;
         int size = this.options.size();
         int totalHeight = (size - 1) * 44 + optionsHeight;
         ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
         Context context = this.getContext();
         layoutParams.height = (int)((float)totalHeight * context.getResources().getDisplayMetrics().density);
         this.addOptionView(this.selectedOption, 0);
         int index = 1;
         for(Object item : this.options) {
            LensOption option = (LensOption)item;
            // Options equal to selectedOption are skipped because it was added at index 0; if it
            // is not in the list, every option is added after it.
            if(!Objects.equals(option, this.selectedOption)) {
               this.addOptionView(option, index);
               ++index;
            }
         }
      }
   }
}
