package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import app.core.EmptyResult;
import app.functions.SessionOperation;
import app.ui.misc.ActivityHolder;

/**
 * Takes one still picture on the CameraCaptureSession it is invoked with.
 */
public final class PhotoCaptureCallback implements SessionOperation {
    public final CaptureRequest request;
    public final Camera2Host controller;
    public final ActivityHolder errorHandler;

    public PhotoCaptureCallback(CaptureRequest captureRequest, Camera2Host controller, ActivityHolder errorHandler) {
        this.request = captureRequest;
        this.controller = controller;
        this.errorHandler = errorHandler;
    }

    @Override
    public final Object invoke(Object o) {
        try {
            CameraCaptureSession session = (CameraCaptureSession) o;
            // The repeating preview is stopped and pending captures are dropped before the single
            // capture. This method does not restart the preview.
            session.stopRepeating();
            session.abortCaptures();
            StillCaptureCallback callback = new StillCaptureCallback(controller, errorHandler);
            session.capture(request, callback, null);
            return EmptyResult.INSTANCE;
        } catch (Throwable thrown) {
            // Checked camera exceptions leave this method unwrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked camera exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
