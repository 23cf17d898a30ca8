package app.compass.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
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

/**
 * Denied shows a dialog. Granted opens a 3D view only when a location and a back-facing camera
 * both exist.
 */
public final class CameraPermissionListener implements PermissionListener {
    public final MainActivity activity;

    public CameraPermissionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public final void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
        alertDialogBuilder.setMessage("Permission are required to use 3D View");
        alertDialogBuilder.setNegativeButton("Cancel", null);
        // Cancel gets no listener. Settings is handled by kind 2 of FinishOnClickListener, with
        // this listener passed in.
        FinishOnClickListener settingsListener = new FinishOnClickListener(2, this);
        alertDialogBuilder.setPositiveButton("Settings", settingsListener);
        alertDialogBuilder.show();
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public final void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        Intent newInstance;
        byte[] bArr = MainActivity.emptyBytes;
        LocationItem location = AppState.getInstance().location;
        Context mainActivity = this.activity;
        // Without a known location the 3D view cannot open, so a short toast is shown and nothing
        // starts.
        if (location == null) {
            Toast.makeText(mainActivity, R.string.error_no_location, 0).show();
            return;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Only the first back-facing camera matters. Devices with front cameras only, or no
        // camera, fall through to the error dialog.
        for (int i10 = 0; i10 < Camera.getNumberOfCameras(); i10++) {
            Camera.getCameraInfo(i10, cameraInfo);
            // Back-facing camera found
            if (cameraInfo.facing == 0) {
                // Use the gyro view only when a rotation vector sensor is present
                if (((SensorManager) mainActivity.getSystemService("sensor")).getDefaultSensor(11) != null) {
                    newInstance = new Intent(mainActivity, GyroView3DActivity.class);
                } else {
                    newInstance = new Intent(mainActivity, NoGyroView3DActivity.class);
                }
                mainActivity.startActivity(newInstance);
                return;
            }
        }
        // This is reached only when no camera reports facing 0 (back).
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity, R.style.alertdialog);
        alertDialogBuilder.setTitle(R.string.title_error);
        alertDialogBuilder.setMessage(R.string.error_no_camera);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        alertDialogBuilder.show();
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public final void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Any rationale is skipped and the request goes on at once.
        permissionToken.continuePermissionRequest();
    }
}
