/*
 * Reacts to a camera device opening, disconnecting or failing for one open request of Camera2Host,
 * identified by the request id held in cameraId. On open it checks that the request is still
 * current and stores the device. It then sizes a JPEG ImageReader and pairs it with the preview
 * surface in a capture session whose outcome goes to SessionStateCallback under the same id.
 * Finally it passes the lens field of view and facing to the activity's overlay view. Disconnect
 * and error always close the device, but clear the host's reference only when it belongs to the
 * current request.
 */
package app.camera;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import app.compare.SizeComparator;
import app.optics.FovCalculator;
import app.ui.misc.ActivityHolder;
import kotlin.collections.CollectionsKt;
import lens.LensOption;

import com.teltero.evdavio.view3d.View3DActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class CameraDeviceCallback extends CameraDevice.StateCallback {
    public final int cameraId;
    public final Camera2Host controller;

    public CameraDeviceCallback(Camera2Host controller, int cameraId) {
        this.controller = controller;
        this.cameraId = cameraId;
    }

    @Override
    public final void onOpened(CameraDevice camera) {
        try {
            Camera2Host controller = this.controller;
            // cameraId holds the request id checked by isCurrentSession, not a camera2 id string.
            int requestId = this.cameraId;

            //check if request was canceled or closed
            if (!controller.isCurrentSession(requestId)) {
                // A stale open must still close the device it was handed.
                camera.close();
                return;
            }

            controller.cameraDevice = camera;
            CameraManager cameraManager = controller.cameraManager;

            if (!controller.isCurrentSession(requestId) || !controller.hasValidSurface()) {
                camera.close();
                return;
            }

            //check if physical camera is available, if not it select logical instead
            LensOption option = controller.selectedOption;
            String physicalId = option.physicalCameraId;
            // Without a physical lens, the opened device's own id is used to look up stream sizes.
            if (physicalId == null) {
                physicalId = camera.getId();
            }
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(physicalId);

            //Gets all supported resolutions of the JPEG format inside a data structure and gets the biggest one available
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);

            List sizeList = Arrays.asList(sizes);
            // Picks the maximum under SizeComparator(1); Collections.max throws
            // NoSuchElementException if no JPEG sizes are reported.
            Size sizeObj = (Size) Collections.max(sizeList, new SizeComparator(1));

            //Get preview and file size and combines this information to send a request for a capture session which is a config that connects the camera to an image saver
            ImageReader reader = ImageReader.newInstance(sizeObj.getWidth(), sizeObj.getHeight(), ImageFormat.JPEG, 2);
            controller.imageReader = reader;
            ImageReader imageReader = controller.imageReader;
            Surface readerSurface = imageReader.getSurface();
            OutputConfiguration jpegOutput = new OutputConfiguration(readerSurface);

            OutputConfiguration previewSurface;
            try {
                Surface surface = controller.previewSurface;
                previewSurface = new OutputConfiguration(surface);
            } catch (IllegalArgumentException ex) {
                Log.d("Camera2CameraHost", "Ignoring Camera2 session creation after preview surface was abandoned", ex);
                controller.release();
                return;
            }

            option = controller.selectedOption;
            String selectedPhysicalId = option.physicalCameraId;
            // Both outputs are bound to the same physical lens, so preview and still frames come
            // from one sensor.
            if (selectedPhysicalId != null) {
                jpegOutput.setPhysicalCameraId(selectedPhysicalId);
                option = controller.selectedOption;
                previewSurface.setPhysicalCameraId(option.physicalCameraId);
            }

            List mySurfaces = CollectionsKt.listOf(new OutputConfiguration[]{previewSurface, jpegOutput});
            // Session callbacks run on the main thread and carry requestId, so late results from
            // an earlier open can be recognised and dropped.
            Executor mainExecutor = controller.context.getMainExecutor();
            SessionStateCallback sessionStateCallback = new SessionStateCallback(controller, requestId);
            SessionConfiguration sessionConfiguration = new SessionConfiguration(
                    SessionConfiguration.SESSION_REGULAR, mySurfaces, mainExecutor, sessionStateCallback);
            camera.createCaptureSession(sessionConfiguration);

            option = controller.selectedOption;
            physicalId = option.physicalCameraId;
            // Here the fallback is the option's logical cameraId rather than the opened device's
            // id.
            if (physicalId == null) {
                physicalId = option.cameraId;
            }
            characteristics = cameraManager.getCameraCharacteristics(physicalId);
            Float[] fieldOfView = FovCalculator.fieldOfView(characteristics);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            boolean frontFacing = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
            ActivityHolder activityHolder = controller.cameraCallback;
            float horizontalFov = fieldOfView[0];
            float verticalFov = fieldOfView[1];
            View3DActivity activity = activityHolder.activity;
            activity.overlayView.setViewAngles(horizontalFov, verticalFov);
            activity.overlayView.setFrontFacing(frontFacing);
        } catch (Throwable thrown) {
            // rethrow always throws, so this throw only ends the path for the compiler; checked
            // camera exceptions such as CameraAccessException pass through unchanged.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void onDisconnected(CameraDevice camera) {
        int cameraId = this.cameraId;
        Camera2Host controller = this.controller;
        // Only the callback for the current request that owns the stored device clears it, so a
        // late event from an earlier device cannot null out a newer one; the device is closed
        // either way.
        if (controller.isCurrentSession(cameraId) && Objects.equals(controller.cameraDevice, camera)) {
            controller.cameraDevice = null;
        }
        camera.close();
    }

    @Override
    public final void onError(CameraDevice camera, int error) {
        int cameraId = this.cameraId;
        Camera2Host controller = this.controller;
        // Same rule as onDisconnected; the error code is not inspected.
        if (controller.isCurrentSession(cameraId) && Objects.equals(controller.cameraDevice, camera)) {
            controller.cameraDevice = null;
        }
        camera.close();
    }

    // Rethrows checked camera exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
