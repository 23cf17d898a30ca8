/*
 * Implements the bottom control bar of the 3D view. It inflates view_3d_controls, binds its views
 * with Butter Knife, and forwards photo, share, reset, date and sensor mode events to a
 * View3DListener whenever one has been set. It also builds the settings popup and fills it from
 * preferences. It shows a gyro-only instruction dialog before the first switch into that mode.
 * Finally, it expands and collapses the date-time slider with 200 ms height animations, starting
 * from the calendar kept by setDateTime.
 */
package com.teltero.evdavio.view3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.location.setup.ActionClickListener;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltero.evdavio.R;
import slider.DateChangeListener;
import com.teltero.evdavio.slider.DateTimeSelectionToolbarView;

import app.ui.misc.SettingsCheckListener;
import app.ui.misc.View3DListener;

import model.LocationItem;

import settings.AppPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class View3DOptionsView extends FrameLayout implements DateChangeListener {
  public View3DListener callback;
  /**
   * Replaced by setDateTime with a calendar in the location's time zone. onDateTimeClick passes it
   * to the slider.
   */
  public Calendar       calendar        = Calendar.getInstance();
  public Animation      sliderAnimation = null;
  public boolean        gyroOnlyMode    = false;
  public Toast          modeToast;
  /**
   * Read from the theme's actionBarSize attribute in pixels, or 0 when the attribute is missing.
   */
  public final float    actionBarSize;
  public final SharedPreferences preferences = PreferenceManager
    .getDefaultSharedPreferences(getContext());

  @BindView(R.id.action_sensor_mode)
  ImageView   sensorModeButton;
  @BindView(R.id.action_photo)
  View        photoButton;
  @BindView(R.id.action_share)
  ImageView   shareButton;
  @BindView(R.id.date_time_slider)
  DateTimeSelectionToolbarView dateTimeSlider;
  @BindView(R.id.action_date_time)
  ImageView   dateTimeButton;

  /**
   * Inflates into this view before ButterKnife.bind, so the bound views exist when they are looked
   * up. The slider's callback is set only after binding.
   */
  public View3DOptionsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_3d_controls, this);
    ButterKnife.bind(this);
    dateTimeSlider.setCallback(this);
    TypedArray a = getContext().obtainStyledAttributes(new int[] {R.attr.actionBarSize});
    actionBarSize = a.getDimensionPixelSize(0, 0);
    a.recycle();
    dateTimeButton.setColorFilter(Color.WHITE);
  }

  /**
   * Flips the mode and updates the icon. Any toast still showing is cancelled, so rapid taps do
   * not queue messages. The listener is notified last.
   */
  public final void toggleSensorMode() {
    gyroOnlyMode = !gyroOnlyMode;
    sensorModeButton.setImageResource(gyroOnlyMode ? R.drawable.gyro : R.drawable.compass);
    if (modeToast != null) {
      modeToast.cancel();
    }
    modeToast = Toast.makeText(getContext(),
      gyroOnlyMode ? R.string.mode_gyro_only : R.string.mode_compass, Toast.LENGTH_SHORT);
    modeToast.show();
    if (callback != null) {
      callback.onSensorModeChanged(gyroOnlyMode);
    }
  }

  /**
   * Also resets the mode to compass, so a hidden button never leaves gyro-only mode active.
   */
  public final void hideSensorModeButton() {
    gyroOnlyMode = false;
    sensorModeButton.setVisibility(View.GONE);
  }

  /**
   * Builds a new calendar in loc.timeZoneId rather than reusing the old one, then forwards the
   * same date and location to the slider.
   */
  public final void setDateTime(Date date, LocationItem loc) {
    calendar = Calendar.getInstance(TimeZone.getTimeZone(loc.timeZoneId));
    calendar.setTime(date);
    dateTimeSlider.updateDisplay(date, loc);
  }

  /**
   * Builds a View3DSettingsPopupWindow from view_3d_settings and binds it. It anchors the popup
   * just above this bar. It then loads four display toggles from AppPreferences and labels the
   * reference azimuth switch with the reference location's name.
   */
  public final void showSettingsPopup() {
    Context ctx = getContext();
    View3DSettingsPopupWindow popup = new View3DSettingsPopupWindow();
    popup.callback = callback;
    View view = LayoutInflater.from(ctx).inflate(R.layout.view_3d_settings, null);
    ButterKnife.bind(popup, view);
    popup.setContentView(view);
    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popup.setFocusable(true);
    popup.setTouchable(true);
    popup.setOutsideTouchable(true);
    popup.setOnDismissListener(popup);
    popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    Point realScreenSize = new Point();
    wm.getDefaultDisplay().getRealSize(realScreenSize);
    // With BOTTOM gravity the y offset is measured from the screen bottom. For example, a 1920 px
    // screen with this bar's top at 1700 gives 220, so the popup sits directly above the bar.
    int popup_y = realScreenSize.y - getTop();

    popup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, popup_y);
    // settingsStore is assigned only after the popup is shown. It must be set before any switch
    // handler runs.
    popup.settingsStore = new AppPreferences(ctx);
    SharedPreferences settings = popup.settingsStore.preferences;

    popup.showPointerSwitch.setChecked(settings.getBoolean("show_3d_pointer", true));
    popup.showCrosshairsSwitch.setChecked(settings.getBoolean("show_3d_crosshairs", true));
    popup.showGridSwitch.setChecked(settings.getBoolean("show_3d_grid", true));
    popup.showReferenceAzimuthSwitch.setChecked(settings.getBoolean("show_3d_reference_azimuth", false));
    // Listeners are attached after setChecked, so loading the stored values does not fire them.
    // The reference azimuth switch's listener is attached by its binding class instead.
    popup.showPointerSwitch.setOnCheckedChangeListener(new SettingsCheckListener(popup, 0));
    popup.showCrosshairsSwitch.setOnCheckedChangeListener(new SettingsCheckListener(popup, 1));
    popup.showGridSwitch.setOnCheckedChangeListener(new SettingsCheckListener(popup, 2));

    //
    // Font stuff
    //
    LocationItem reference = AzimuthFinderActivity.readReferenceLocation(ctx);
    SpannableStringBuilder sp = new SpannableStringBuilder();
    sp.append(ctx.getString(R.string.show_reference_azimuth)).append("\n");
    // Marks where the second line begins, so the spans below cover only the location name or the
    // "none" text.
    int start = sp.length();
    if (reference == null) {
      sp.append(ctx.getString(R.string.reference_azimuth_none));
    }
    else {
      sp.append(reference.name);
    }
    TypedArray a = ctx.obtainStyledAttributes(new int[] {android.R.attr.textColorSecondary});
    int colour = a.getColor(0, Color.WHITE);
    a.recycle();

    // The second line is drawn at 70% size in the theme's secondary text colour, falling back to
    // white.
    final RelativeSizeSpan smallText = new RelativeSizeSpan(0.7f);
    final ForegroundColorSpan fcs = new ForegroundColorSpan(colour);
    sp.setSpan(smallText, start, sp.length(), 0);
    sp.setSpan(fcs, start, sp.length(), 0);
    // Apply to the text view
    popup.showReferenceAzimuthSwitch.setText(sp);

  }

  @OnClick(R.id.action_photo)
  public void onPhotoClick() {
    if (callback != null) {
      callback.onPhotoClicked();
    }
  }

  @OnClick(R.id.action_done)
  public void onDoneClick() {
    if (callback != null) {
      callback.onReset();
    }
  }

  /**
   * Toggles straight away when leaving gyro-only mode, or when the show_gyro_only_mode_instruction
   * preference is false. Otherwise it shows the instruction dialog, which cannot be cancelled, so
   * the positive button is the only way out.
   */
  @OnClick(R.id.action_sensor_mode)
  public void onSensorModeClick() {
    if (gyroOnlyMode || !preferences.getBoolean("show_gyro_only_mode_instruction", true)) {
      toggleSensorMode();
      return;
    }
    // Show instructions
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.alertdialog);
    builder.setTitle(R.string.title_mode_instruction);
    builder.setIcon(R.drawable.gyro);
    ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.alertdialog);
    GyroOnlyInstructionDialogView instructionView = new GyroOnlyInstructionDialogView(wrapper);
    SharedPreferences instructionPreferences = instructionView.prefs =
      PreferenceManager.getDefaultSharedPreferences(wrapper);
    LayoutInflater.from(wrapper).inflate(R.layout.instruction_dialog, instructionView);
    ButterKnife.bind(instructionView);
    instructionView.text.setText(R.string.message_mode_instruction);
    // The "don't show again" box starts checked exactly when the preference already hides the
    // instruction.
    instructionView.dontShowAgainOption.setChecked(
      !instructionPreferences.getBoolean("show_gyro_only_mode_instruction", true));
    builder.setView(instructionView);
    builder.setPositiveButton(R.string.action_confirm_mode_instruction, new ActionClickListener(2, this));
    builder.setCancelable(false);
    builder.show();
  }

  @OnClick(R.id.action_share)
  public void onShareClick() {
    if (callback != null) {
      callback.onShareClicked();
    }
  }

  @OnClick(R.id.action_settings)
  public void onSettingsClick() {
    showSettingsPopup();
  }

  public void setCallback(View3DListener callback) {
    this.callback = callback;
  }

  public void setPhotoButtonEnabled(boolean enabled) {
    photoButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  /**
   * The visible flag is ignored; only the date is passed to the listener.
   */
  @Override
  public final void onDateChanged(Date date, boolean visible) {
    if (callback != null) {
      callback.onDateChanged(date);
    }
  }

  /**
   * A visible slider is first moved to the stored calendar, then animated with argument 1 and a
   * listener built on this view. A hidden or gone slider is made visible before its animation with
   * argument 0 starts. clearAnimation stops any animation already running.
   */
  @OnClick(R.id.action_date_time)
  public void onDateTimeClick() {
    switch (dateTimeSlider.getVisibility()) {
      case VISIBLE: {

        dateTimeSlider.animateTo(this.calendar, false);

        final ViewGroup.LayoutParams layoutParams = dateTimeSlider.getLayoutParams();
        this.sliderAnimation = new HeightAnimation(this, layoutParams, 1);
        this.sliderAnimation.setAnimationListener(new HideOnAnimationEndListener(this));
        this.sliderAnimation.setDuration(200);
        dateTimeSlider.clearAnimation();
        dateTimeSlider.startAnimation(this.sliderAnimation);
        break;
      }
      case INVISIBLE:
      case GONE: {
        final ViewGroup.LayoutParams layoutParams = dateTimeSlider.getLayoutParams();
        this.sliderAnimation = new HeightAnimation(this, layoutParams, 0);
        dateTimeSlider.setVisibility(VISIBLE);
        this.sliderAnimation.setDuration(200);
        dateTimeSlider.clearAnimation();
        dateTimeSlider.startAnimation(this.sliderAnimation);
        break;
      }
    }
  }
}
