/*
 * Binds DateTimeSelectionToolbarView's slider and two buttons from a source view, and clears them
 * in unbind. ButterKnife.bind finds this class by the target's class name plus _ViewBinding. The
 * mode button gets a ToolbarClickListener with index 0 and the now button one with index 1, both
 * holding the target. unbind may run only once, because a second call throws.
 */
package com.teltero.evdavio.slider;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltero.evdavio.R;

import slider.ToolbarClickListener;

public class DateTimeSelectionToolbarView_ViewBinding implements Unbinder {
  public DateTimeSelectionToolbarView target;

  public View modeChangeView;
  public View nowView;

  public DateTimeSelectionToolbarView_ViewBinding(DateTimeSelectionToolbarView target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if the id is missing or the view has the wrong type.
    target.slider = Utils.findRequiredViewAsType(source, R.id.seek_datetime, "field 'slider'", TimelineSliderView.class);
    view = Utils.findRequiredView(source, R.id.action_mode_change, "field 'modeChangeButton' and method 'toggleMode'");
    target.modeChangeButton = Utils.castView(view, R.id.action_mode_change, "field 'modeChangeButton'", ImageView.class);
    // The views are kept here so unbind can remove their listeners after it has nulled the
    // target's fields.
    modeChangeView = view;
    view.setOnClickListener(new ToolbarClickListener(0,target));
    view = Utils.findRequiredView(source, R.id.action_now, "field 'nowButton' and method 'goToNow'");
    target.nowButton = Utils.castView(view, R.id.action_now, "field 'nowButton'", ImageView.class);
    nowView = view;
    view.setOnClickListener(new ToolbarClickListener(1,target));
  }

  @Override
  public final void unbind() {
    DateTimeSelectionToolbarView target = this.target;
    // A second unbind hits the null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slider = null;
    target.modeChangeButton = null;
    target.nowButton = null;

    modeChangeView.setOnClickListener(null);
    modeChangeView = null;
    nowView.setOnClickListener(null);
    nowView = null;
  }
}
