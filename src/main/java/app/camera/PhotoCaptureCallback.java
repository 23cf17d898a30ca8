/*
 * Runs a single still capture on a given capture session as a Kotlin function object. It first
 * halts the repeating preview request and drops queued captures so the still request is not
 * delayed behind them. Results go to a StillCaptureCallback built with the same host and
 * ActivityHolder.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import app.ui.misc.ActivityHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PhotoCaptureCallback implements Function1<CameraCaptureSession, Unit> {
    public final CaptureRequest request;
    public final Camera2Host controller;
    public final ActivityHolder errorHandler;

    public PhotoCaptureCallback(CaptureRequest captureRequest, Camera2Host controller, ActivityHolder errorHandler) {
        this.request = captureRequest;
        this.controller = controller;
        this.errorHandler = errorHandler;
    }

    @Override
    public final Unit invoke(CameraCaptureSession session) {
        try {
            session.stopRepeating();
            session.abortCaptures();
            StillCaptureCallback callback = new StillCaptureCallback(controller, errorHandler);
            // A null handler makes camera2 deliver the callbacks on the calling thread's looper.
            session.capture(request, callback, null);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked camera exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
