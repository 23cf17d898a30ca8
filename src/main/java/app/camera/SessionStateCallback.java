/*
 * Handles the outcome of configuring a capture session for one open request of Camera2Host. A
 * configured session is kept and starts the preview only if its request is still current and it
 * belongs to the host's current device; otherwise it is closed. A failed configuration for the
 * current request is logged with a diagnostics string. It is then shown in a dialog that back or
 * outside taps cannot dismiss, offering to finish or to send a report.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.media.ImageReader;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.appcompat.app.AlertDialog;

import app.ui.misc.ActivityHolder;
import app.ui.misc.FinishOnClickListener;
import app.ui.misc.ReportAndFinishListener;
import kotlin.Result;
import kotlin.ResultKt;
import lens.LensOption;

import com.teltero.evdavio.R;

import java.util.Objects;

public final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final int requestId;
    public final Camera2Host controller;

    public SessionStateCallback(Camera2Host controller, int requestId) {
        this.controller = controller;
        this.requestId = requestId;
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        // Checking the device as well as the request id keeps a session from an older device from
        // replacing the current one.
        if (controller.isCurrentSession(requestId) && Objects.equals(controller.cameraDevice, session.getDevice())) {
            controller.captureSession = session;
            Camera2Host.startPreview(controller, session);
            return;
        }
        Camera2Host.closeSession(session);
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        if (controller.isCurrentSession(requestId)) {
            String diagnostics;
            try {
                LensOption option = controller.selectedOption;
                String id = option.cameraId;
                String physicalId = option.physicalCameraId;
                String characteristicsId = physicalId == null ? id : physicalId;
                Object hardwareLevel;
                try {
                    hardwareLevel = controller.cameraManager.getCameraCharacteristics(characteristicsId)
                            .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                } catch (Throwable th) {
                    // A failed characteristics lookup is kept as a Result failure and becomes a
                    // null hardware level below, so the diagnostics still get built.
                    hardwareLevel = ResultKt.createFailure(th);
                }

                Integer num = (Integer) (hardwareLevel instanceof Result.Failure ? null : hardwareLevel);
                ImageReader imageReader = controller.imageReader;
                String previewSizeText = "null";
                // Both size texts start as the literal "null" and are filled in only when the
                // reader or the preview size exists.
                String jpegSizeText = previewSizeText;
                if (imageReader != null) {
                    jpegSizeText = imageReader.getWidth() + "x" + imageReader.getHeight();
                }
                Size previewSize = controller.previewSize;
                if (previewSize != null) {
                    previewSizeText = previewSize.getWidth() + "x" + previewSize.getHeight();
                }
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String release = Build.VERSION.RELEASE;
                diagnostics = "logicalId=" + id + ", physicalId=" + physicalId + ", hwLevel=" + num + ", previewSize=" + previewSizeText + ", jpegSize=" + jpegSizeText + ", manufacturer=" + manufacturer + ", model=" + model + ", androidRelease=" + release;
            } catch (Throwable th) {
                // Any other failure while building the diagnostics is reduced to its exception
                // class and message, so the error dialog still appears.
                diagnostics = "diagnostics-unavailable: " + th.getClass().getSimpleName() + ": " + th.getMessage();
            }
            Log.e("Camera2CameraHost", "Camera config failed: " + diagnostics);
            ActivityHolder cameraCallback = controller.cameraCallback;
            // The exception carries the diagnostics, so the report button sends them along with
            // it.
            RuntimeException newRuntimeException = new RuntimeException("Camera config failed (" + diagnostics + ")");
            Log.e("Camera", "Error loading camera", newRuntimeException);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cameraCallback.activity, R.style.alertdialog);
            alertDialogBuilder.setTitle(R.string.title_error);
            alertDialogBuilder.setMessage(R.string.error_load_camera);
            alertDialogBuilder.setNegativeButton(17039360, new FinishOnClickListener(0, cameraCallback));
            alertDialogBuilder.setPositiveButton(R.string.action_send_report, new ReportAndFinishListener(cameraCallback, newRuntimeException));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        } else Camera2Host.closeSession(session);

    }
}
