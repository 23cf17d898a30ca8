/*
 * Handles the 3D settings popup's check boxes by mode. Modes 0, 1 and 2 save show_3d_pointer,
 * show_3d_crosshairs and show_3d_grid to the popup's settings store, then call its callback's
 * onSettingsChanged. Any other mode passes the state to onShowReferenceAzimuthChanged.
 */
package app.ui.misc;

import android.util.Log;
import android.widget.CompoundButton;

import com.teltero.evdavio.view3d.View3DSettingsPopupWindow;

import settings.AppPreferences;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
 public final View3DSettingsPopupWindow popupWindow;
 public final int mode;
 public SettingsCheckListener(final View3DSettingsPopupWindow popupWindow, final int mode) {
  this.mode = mode;
  this.popupWindow = popupWindow;
 }
 @Override
 public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
  switch (mode) {
   case 0:
    AppPreferences preferences = popupWindow.settingsStore;
    // apply updates the in-memory preferences at once, so the callback that follows already sees
    // the new value.
    preferences.preferences.edit().putBoolean("show_3d_pointer", isChecked).apply();
    // Logs the stored show_3D_solstices flag, read with true as the default.
    Log.d("TAG","this isis----------------------------:onSettingsChanged1 "+preferences.preferences.getBoolean("show_3D_solstices", true));
    popupWindow.callback.onSettingsChanged();
    break;
   case 1:
    preferences = popupWindow.settingsStore;
    preferences.preferences.edit().putBoolean("show_3d_crosshairs", isChecked).apply();
    popupWindow.callback.onSettingsChanged();
    break;
   case 2:
    preferences = popupWindow.settingsStore;
    preferences.preferences.edit().putBoolean("show_3d_grid", isChecked).apply();
    popupWindow.callback.onSettingsChanged();
    break;
   default:
    popupWindow.onShowReferenceAzimuthChanged(isChecked);
    break;
  }
 }
}
