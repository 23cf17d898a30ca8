/*
 * Butter Knife binder for View3DSettingsPopupWindow. It stores the four switches on the popup and
 * gives the reference azimuth switch a SettingsCheckListener with index 3. The other three
 * switches get indices 0 to 2 later in View3DOptionsView. The set-location button gets a
 * ToolbarClickListener with index 2, and both listened views are kept so unbind can detach them.
 */
package com.teltero.evdavio.view3d;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltero.evdavio.R;

import app.ui.misc.SettingsCheckListener;

import slider.ToolbarClickListener;

public class View3DSettingsPopupWindow_ViewBinding implements Unbinder {
  public View3DSettingsPopupWindow target;

  public View viewSetReferenceLocation;

  public View viewShowReferenceAzimuth;

  public View3DSettingsPopupWindow_ViewBinding(final View3DSettingsPopupWindow target, View source) {
    this.target = target;

    target.showPointerSwitch = Utils.findRequiredViewAsType(source, R.id.show_pointer, "field 'showPointerSwitch'", SwitchCompat.class);
    target.showCrosshairsSwitch = Utils.findRequiredViewAsType(source, R.id.show_crosshairs, "field 'showCrosshairsSwitch'", SwitchCompat.class);
    target.showGridSwitch = Utils.findRequiredViewAsType(source, R.id.show_grid, "field 'showGridSwitch'", SwitchCompat.class);
    // This lookup is for the reference azimuth switch, which needs both the field and a
    // checked-change listener. The view is therefore found once, cast for the field and kept for
    // unbind.
    View view = Utils.findRequiredView(source, R.id.show_reference_azimuth, "field 'showReferenceAzimuthSwitch' and method 'onShowReferenceAzimuthChanged'");
    target.showReferenceAzimuthSwitch = Utils.castView(view, R.id.show_reference_azimuth, "field 'showReferenceAzimuthSwitch'", SwitchCompat.class);
    viewShowReferenceAzimuth = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new SettingsCheckListener(target, 3));
    view = Utils.findRequiredView(source, R.id.set_reference_location, "method 'onSetReferenceLocationClick'");
    viewSetReferenceLocation = view;
    view.setOnClickListener(new ToolbarClickListener(2, target));
  }

  /**
   * Throws if already cleared. It nulls all four switch fields, but removes only the two listeners
   * this binder attached; the three set by View3DOptionsView stay on their switches.
   */
  @Override
  public final void unbind() {
    View3DSettingsPopupWindow target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.showPointerSwitch = null;
    target.showCrosshairsSwitch = null;
    target.showGridSwitch = null;
    target.showReferenceAzimuthSwitch = null;

    ((CompoundButton) viewShowReferenceAzimuth).setOnCheckedChangeListener(null);
    viewShowReferenceAzimuth = null;
    viewSetReferenceLocation.setOnClickListener(null);
    viewSetReferenceLocation = null;
  }
}
