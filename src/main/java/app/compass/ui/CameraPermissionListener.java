/*
 * Reacts to the result of a single camera permission request and, once it is granted, opens one of
 * two 3D view activities from the hosting MainActivity. A denial shows a dialog with Cancel and
 * Settings buttons. A grant first requires a location in the shared AppState. It then looks for a
 * back-facing camera and picks the gyro or non-gyro view by whether a rotation vector sensor
 * exists. When a rationale is due, the request simply continues without showing one.
 */
package app.compass.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Toast;

import app.ui.misc.FinishOnClickListener;

import androidx.appcompat.app.AlertDialog;

import com.teltero.evdavio.R;
import com.teltero.evdavio.compass.MainActivity;
import com.teltero.evdavio.view3d.GyroView3DActivity;
import com.teltero.evdavio.view3d.NoGyroView3DActivity;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import model.LocationItem;
import state.AppState;

public final class CameraPermissionListener implements PermissionListener {
    /**
     * Serves as the dialog context, as the source of system services and as the activity that
     * starts the 3D views.
     */
    public final MainActivity activity;

    public CameraPermissionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public final void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
        alertDialogBuilder.setMessage("Permission are required to use 3D View");
        alertDialogBuilder.setNegativeButton("Cancel", null);
        // The Settings button listener is built with kind 2 and with this listener object, not
        // with the activity.
        FinishOnClickListener settingsListener = new FinishOnClickListener(2, this);
        alertDialogBuilder.setPositiveButton("Settings", settingsListener);
        alertDialogBuilder.show();
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public final void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        Intent intent;
        byte[] bArr = MainActivity.emptyBytes;
        LocationItem location = AppState.getInstance().location;
        // Without a known location neither 3D view is started, and only a short toast appears.
        if (location == null) {
            Toast.makeText(activity, R.string.error_no_location, Toast.LENGTH_SHORT).show();
            return;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Cameras are scanned by index from 0, and the first back-facing one ends the search. With
        // camera 0 facing front and camera 1 facing back, index 1 starts a view and returns.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            // Back-facing camera found
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // Use the gyro view only when a rotation vector sensor is present
                if (((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                        .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
                    intent = new Intent(activity, GyroView3DActivity.class);
                } else {
                    intent = new Intent(activity, NoGyroView3DActivity.class);
                }
                // Returning right after the start keeps the no-camera dialog below from also being
                // shown.
                activity.startActivity(intent);
                return;
            }
        }
        // This is reached only when no camera faces back.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.alertdialog);
        alertDialogBuilder.setTitle(R.string.title_error);
        alertDialogBuilder.setMessage(R.string.error_no_camera);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        alertDialogBuilder.show();
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public final void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Continuing the token lets the pending request go on with no explanation dialog first.
        permissionToken.continuePermissionRequest();
    }
}
