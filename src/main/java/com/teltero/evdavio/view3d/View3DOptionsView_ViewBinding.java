/*
 * Butter Knife binder for View3DOptionsView. It stores the bar's buttons and the date-time slider
 * on the target. It attaches one OptionsClickListener per clickable view, numbered 0 to 5 in the
 * order photo, sensor mode, share, date-time, settings and done. The six views are kept in fields
 * so unbind can detach their listeners.
 */
package com.teltero.evdavio.view3d;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltero.evdavio.R;
import com.teltero.evdavio.slider.DateTimeSelectionToolbarView;

import app.ui.misc.OptionsClickListener;

public class View3DOptionsView_ViewBinding implements Unbinder {
  public View3DOptionsView target;

  public View viewActionPhoto;

  public View viewActionSensorMode;

  public View viewActionShare;

  public View viewActionDateTime;

  public View viewActionSettings;

  public View viewActionDone;

  /**
   * Each click listener gets its own index, and that index is what tells the shared listener class
   * which button was pressed. Reordering these calls changes nothing, but changing an index would
   * route a tap to a different handler.
   */
  public View3DOptionsView_ViewBinding(final View3DOptionsView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action_photo, "field 'photoButton' and method 'onPhotoClick'");
    target.photoButton = view;
    viewActionPhoto = view;
    view.setOnClickListener(new OptionsClickListener(target, 0));
    view = Utils.findRequiredView(source, R.id.action_sensor_mode, "field 'sensorModeButton' and method " +
      "'onSensorModeClick'");
    target.sensorModeButton = Utils.castView(view, R.id.action_sensor_mode, "field 'sensorModeButton'", ImageView.class);
    viewActionSensorMode = view;
    view.setOnClickListener(new OptionsClickListener(target, 1));
    view = Utils.findRequiredView(source, R.id.action_share, "field 'shareButton' and method 'onShareClick'");
    target.shareButton = Utils.castView(view, R.id.action_share, "field 'shareButton'", ImageView.class);
    viewActionShare = view;
    view.setOnClickListener(new OptionsClickListener(target, 2));
    // The slider is only stored on the target; it gets no click listener here.
    target.dateTimeSlider = Utils.findRequiredViewAsType(source, R.id.date_time_slider, "field 'dateTimeSlider'", DateTimeSelectionToolbarView.class);
    view = Utils.findRequiredView(source, R.id.action_date_time, "field 'dateTimeButton' and method 'onDateTimeClick'");
    target.dateTimeButton = Utils.castView(view, R.id.action_date_time, "field 'dateTimeButton'", ImageView.class);
    viewActionDateTime = view;
    view.setOnClickListener(new OptionsClickListener(target, 3));
    view = Utils.findRequiredView(source, R.id.action_settings, "method 'onSettingsClick'");
    viewActionSettings = view;
    view.setOnClickListener(new OptionsClickListener(target, 4));
    view = Utils.findRequiredView(source, R.id.action_done, "method 'onDoneClick'");
    viewActionDone = view;
    view.setOnClickListener(new OptionsClickListener(target, 5));
  }

  /**
   * Throws on a second call. Otherwise it clears the target's fields and removes the click
   * listener from every saved view before dropping it.
   */
  @Override
  public final void unbind() {
    View3DOptionsView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.photoButton = null;
    target.sensorModeButton = null;
    target.shareButton = null;
    target.dateTimeSlider = null;
    target.dateTimeButton = null;

    viewActionPhoto.setOnClickListener(null);
    viewActionPhoto = null;
    viewActionSensorMode.setOnClickListener(null);
    viewActionSensorMode = null;
    viewActionShare.setOnClickListener(null);
    viewActionShare = null;
    viewActionDateTime.setOnClickListener(null);
    viewActionDateTime = null;
    viewActionSettings.setOnClickListener(null);
    viewActionSettings = null;
    viewActionDone.setOnClickListener(null);
    viewActionDone = null;
  }
}
