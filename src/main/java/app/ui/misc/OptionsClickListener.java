/*
 * Routes clicks on the 3D options view's buttons to its handlers by index: 0 photo, 1 sensor mode,
 * 2 share, 3 date and time, 4 settings, and anything else done. Clicks arrive through
 * butterknife's DebouncingOnClickListener, which calls doClick.
 */
package app.ui.misc;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.teltero.evdavio.view3d.View3DOptionsView;

public final class OptionsClickListener extends DebouncingOnClickListener {
 public final View3DOptionsView view;
 public final int index;
 public OptionsClickListener(final View3DOptionsView view, final int index) {
  this.index = index;
  this.view = view;
 }
 @Override
 public final void doClick(View view1) {
  switch (index) {
   case 0:
    view.onPhotoClick();
   break;
   case 1:
    view.onSensorModeClick();
    break;
   case 2:
    view.onShareClick();
    break;
   case 3:
    view.onDateTimeClick();
    break;
   case 4:
    view.onSettingsClick();
    break;
   default:
    view.onDoneClick();
    break;
  }
 }
}
