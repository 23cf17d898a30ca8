/*
 * Popup holding the 3D view's display switches. View3DOptionsView sets its switches, settingsStore
 * and callback after construction, before any handler here can run. Toggling the reference azimuth
 * switch stores show_3d_reference_azimuth and asks the callback to refresh. The set-location
 * button opens AzimuthFinderActivity.
 */
package com.teltero.evdavio.view3d;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.teltero.evdavio.R;

import app.ui.misc.View3DListener;

import settings.AppPreferences;

public class View3DSettingsPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

  @BindView(R.id.show_pointer)
  SwitchCompat                  showPointerSwitch;
  @BindView(R.id.show_crosshairs)
  SwitchCompat                  showCrosshairsSwitch;
  @BindView(R.id.show_grid)
  SwitchCompat                  showGridSwitch;
  @BindView(R.id.show_reference_azimuth)
  SwitchCompat                  showReferenceAzimuthSwitch;
  public AppPreferences         settingsStore;

  public View3DListener         callback;

  /**
   * Registered as the dismiss listener by View3DOptionsView, but does nothing.
   */
  @Override
  public final void onDismiss() {

  }

  /**
   * Uses the switch's context to start the activity, since the popup itself has no context.
   */
  @OnClick(R.id.set_reference_location)
  public void onSetReferenceLocationClick() {
    Context ctx = showReferenceAzimuthSwitch.getContext();
    Intent intent = new Intent(ctx, AzimuthFinderActivity.class);
    ctx.startActivity(intent);
  }

  /**
   * Both branches store the new checked state and call onSettingsChanged, so callback and
   * settingsStore must already be set.
   */
  @OnCheckedChanged(R.id.show_reference_azimuth)
  public void onShowReferenceAzimuthChanged(boolean isChecked) {
    if (isChecked) {
      this.showReferenceAzimuthSwitch.setChecked(true);
      settingsStore.preferences.edit().putBoolean("show_3d_reference_azimuth", true).apply();
      callback.onSettingsChanged();
    }
    else {
      this.showReferenceAzimuthSwitch.setChecked(false);
      settingsStore.preferences.edit().putBoolean("show_3d_reference_azimuth", false).apply();
      callback.onSettingsChanged();
    }
  }

}
