/*
 * Routes a dialog button press to one of five actions, picked by the kind code given at
 * construction, with target as the object that action runs on.
 */
package app.location.setup;

import android.content.DialogInterface;
import android.content.Intent;

import com.teltero.evdavio.locationsetting.LocationActivity;
import com.teltero.evdavio.map.StreetViewActivity;
import com.teltero.evdavio.view3d.GyroView3DActivity;
import com.teltero.evdavio.view3d.NoGyroView3DActivity;
import com.teltero.evdavio.view3d.View3DOptionsView;

import dialogs.LocationDialogs;
import reporting.ErrorReporter;
import tasks.ShowErrorTask;

public final class ActionClickListener implements DialogInterface.OnClickListener {

  public final int kind;
  public final Object target;

  public ActionClickListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The kind must match the runtime type of target: 0 needs a ShowErrorTask, 1 a
    // GyroView3DActivity, 2 a View3DOptionsView and 3 a LocationActivity. Any other value needs a
    // StreetViewActivity. A mismatch throws ClassCastException when the button is clicked.
    switch (kind) {
      case 0:
        ErrorReporter.getInstance().report(((ShowErrorTask) target).error);
        return;
      case 1:
        int rotationNone = GyroView3DActivity.ROTATION_NONE;
        GyroView3DActivity activity = (GyroView3DActivity) target;
        // Starts the non-gyro 3D view and then finishes the current activity, so the gyro view
        // does not stay underneath it.
        activity.startActivity(new Intent(activity, NoGyroView3DActivity.class));
        activity.finish();
        return;
      case 2:
        ((View3DOptionsView) target).toggleSensorMode();
        return;
      case 3:
        LocationDialogs.showLocationSettings((LocationActivity) target);
        return;
      default:
        ((StreetViewActivity) target).finish();
        return;
    }
  }
}
