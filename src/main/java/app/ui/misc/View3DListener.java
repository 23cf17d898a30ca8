/*
 * Callback contract for 3D view events: date, sensor mode, reset, settings, photo and share.
 */
package app.ui.misc;

import java.util.Date;

public interface View3DListener {
 void onDateChanged(Date date);
 void onSensorModeChanged(boolean gyroOnlyMode);
 void onReset();
 void onSettingsChanged();
 void onPhotoClicked();
 void onShareClicked();
}
