/*
 * Binds MainActivity's view fields and click handling to a layout. The constructor looks up each
 * view in source by id, stores it in the activity, and gives each clickable one a
 * MainButtonClickListener with its own index. Clickable views are also kept here so unbind can
 * detach their listeners. unbind clears all of these references and may be called only once per
 * binding.
 */
package com.teltero.evdavio.compass;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltero.evdavio.R;
import com.teltero.evdavio.slider.DateTimeSelectionToolbarView;

import app.compass.ui.MainButtonClickListener;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  public MainActivity target;

  /**
   * These clickable views are held only so unbind can remove their click listeners.
   */
  public View viewLocation;

  public View viewDate;

  public View viewTwilights;

  public View viewSettings;

  public View viewDetails;

  public View viewInfo;

  public View viewMap;

  public View view3d;

  // The index passed to MainButtonClickListener selects the MainActivity click handler.
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is missing from source, and the quoted strings
    // name the field or method in that error message. castView and the AsType variants also fail
    // when the view is of another class.
    target.mView = Utils.findRequiredViewAsType(source, R.id.compass, "field 'mView'", CompassView.class);
    // The view is looked up untyped first so that the same view can be cast for the field and also
    // receive the listener.
    view = Utils.findRequiredView(source, R.id.btn_location, "field 'mTextLocation' and method 'onLocationButtonClicked'");
    target.mTextLocation = Utils.castView(view, R.id.btn_location, "field 'mTextLocation'", TextView.class);
    viewLocation = view;
    // Indices run from 0 to 7 in binding order: location, date, twilights label, settings,
    // details, info, map and 3D view.
    view.setOnClickListener(new MainButtonClickListener(target, 0));
    view = Utils.findRequiredView(source, R.id.btn_date, "field 'mTextDate' and method 'onDateButtonClicked'");
    target.mTextDate = Utils.castView(view, R.id.btn_date, "field 'mTextDate'", TextView.class);
    viewDate = view;
    view.setOnClickListener(new MainButtonClickListener(target, 1));
    target.mSolarAzimuth = Utils.findRequiredViewAsType(source, R.id.label_solarAzimuth, "field 'mSolarAzimuth'", TextView.class);
    target.mElevation = Utils.findRequiredViewAsType(source, R.id.label_Elevation, "field 'mElevation'", TextView.class);
    target.mShadowRatio = Utils.findRequiredViewAsType(source, R.id.label_shadowRatio, "field 'mShadowRatio'", TextView.class);
    target.mPathLength = Utils.findRequiredViewAsType(source, R.id.label_pathLength, "field 'mPathLength'", TextView.class);
    target.mLabelLatitude = Utils.findRequiredViewAsType(source, R.id.label_latitude, "field 'mLabelLatitude'", TextView.class);
    target.mLabelLongitude = Utils.findRequiredViewAsType(source, R.id.label_longitude, "field 'mLabelLongitude'", TextView.class);
    target.mViewRiseName = Utils.findRequiredViewAsType(source, R.id.label_rise_name, "field 'mViewRiseName'", TextView.class);
    target.mViewRiseTime = Utils.findRequiredViewAsType(source, R.id.label_rise_time, "field 'mViewRiseTime'", TextView.class);
    target.mViewSetName = Utils.findRequiredViewAsType(source, R.id.label_set_name, "field 'mViewSetName'", TextView.class);
    target.mViewSetTime = Utils.findRequiredViewAsType(source, R.id.label_set_time, "field 'mViewSetTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.label_twilights, "field 'mTwilightsLabel' and method 'onTwilightLabelsClicked'");
    target.mTwilightsLabel = Utils.castView(view, R.id.label_twilights, "field 'mTwilightsLabel'", TwilightsLabelView.class);
    viewTwilights = view;
    view.setOnClickListener(new MainButtonClickListener(target, 2));
    target.dateTimeToolbarView = Utils.findRequiredViewAsType(source, R.id.date_time_slider, "field 'dateTimeToolbarView'", DateTimeSelectionToolbarView.class);
    // The settings, details, info, map and 3D buttons get no activity field, only the listener and
    // the field here.
    view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onSettingsButtonClicked'");
    viewSettings = view;
    view.setOnClickListener(new MainButtonClickListener(target, 3));
    view = Utils.findRequiredView(source, R.id.btn_details, "method 'onDetailsButtonClicked'");
    viewDetails = view;
    view.setOnClickListener(new MainButtonClickListener(target, 4));
    view = Utils.findRequiredView(source, R.id.btn_info, "method 'onInfoButtonClicked'");
    viewInfo = view;
    view.setOnClickListener(new MainButtonClickListener(target, 5));
    view = Utils.findRequiredView(source, R.id.btn_map, "method 'onMapButtonClicked'");
    viewMap = view;
    view.setOnClickListener(new MainButtonClickListener(target, 6));
    view = Utils.findRequiredView(source, R.id.btn_3dView, "method 'on3DViewClicked'");
    view3d = view;
    view.setOnClickListener(new MainButtonClickListener(target, 7));
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target before anything else makes a repeat call fail at this check rather than null
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the layout's views.
    target.mView = null;
    target.mTextLocation = null;
    target.mTextDate = null;
    target.mSolarAzimuth = null;
    target.mElevation = null;
    target.mShadowRatio = null;
    target.mPathLength = null;
    target.mLabelLatitude = null;
    target.mLabelLongitude = null;
    target.mViewRiseName = null;
    target.mViewRiseTime = null;
    target.mViewSetName = null;
    target.mViewSetTime = null;
    target.mTwilightsLabel = null;
    target.dateTimeToolbarView = null;

    // Removing each listener lets these views stop referencing the MainButtonClickListener objects
    // that were built with target.
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewDate.setOnClickListener(null);
    viewDate = null;
    viewTwilights.setOnClickListener(null);
    viewTwilights = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewDetails.setOnClickListener(null);
    viewDetails = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;
    viewMap.setOnClickListener(null);
    viewMap = null;
    view3d.setOnClickListener(null);
    view3d = null;
  }
}
