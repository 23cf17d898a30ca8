/*
 * Runs one Camera2 preview-and-capture lifecycle for the activity. openCamera opens the device for
 * the selected lens, the device callback builds the session, and startPreview puts a repeating
 * request on the preview surface. A generation counter, raised by openCamera and release, lets
 * callbacks compare their value through isCurrentSession and drop work from a superseded open.
 * Camera calls go through runCameraOperation, which logs and swallows close-related failures
 * instead of crashing.
 */
package app.camera

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface
import actions.CameraStateAction
import app.ui.misc.ActivityHolder
import com.teltero.evdavio.view3d.View3DActivity
import lens.LensOption

class Camera2Host(
    context: View3DActivity,
    @JvmField val cameraCallback: ActivityHolder
) {
    @JvmField val context: Context = context
    @JvmField val cameraManager: CameraManager =
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    lateinit var selectedOption: LensOption
    // The lens options, enumerated on first use.
    @JvmField val stateHolder = lazy(CameraStateAction(1, this))

    /**
     * Starts true. While set, openCamera, startPreview and capturePhoto do nothing and
     * isCurrentSession returns false.
     */
    @JvmField var closed = true
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var cameraId: String? = null
    @JvmField var cameraDevice: CameraDevice? = null
    lateinit var previewSurface: Surface
    @JvmField var imageReader: ImageReader? = null
    @JvmField var captureSession: CameraCaptureSession? = null
    @JvmField var previewSize: Size? = null
    @JvmField var surfaceReady: Boolean = false

    // Bumped on every open and release so that callbacks of older sessions are ignored
    private var sessionGeneration = 0

    /**
     * Raises the generation first, so a callback still pending from the old open gets false from
     * isCurrentSession. It then closes the session before the device, and the reader last. It
     * leaves closed unchanged.
     */
    fun release() {
        sessionGeneration++
        captureSession?.closeSession()
        captureSession = null
        cameraDevice?.close()
        cameraDevice = null
        imageReader?.close()
        imageReader = null
    }

    /**
     * The isInitialized check must come before previewSurface.isValid, because reading an unset
     * lateinit property throws.
     */
    fun hasValidSurface() = surfaceReady && ::previewSurface.isInitialized && previewSurface.isValid

    /**
     * For example, openCamera sets the generation to 3 and hands 3 to its callback. A later
     * release raises it to 4, so that callback's check with 3 returns false.
     */
    fun isCurrentSession(sessionGeneration: Int) =
        !closed && sessionGeneration == this.sessionGeneration

    fun openCamera() {
        // Returns silently when the host is closed or no usable surface exists, so nothing opens
        // until it is called again.
        if (closed || !hasValidSurface()) return
        // The pre-increment stores the new value in both the field and the local copy that the
        // device callback keeps.
        val sessionGeneration = ++sessionGeneration
        // selectedOption must be assigned before this runs, because reading an unset lateinit
        // property throws.
        val selectedCamera = selectedOption
        Log.d(
            TAG,
            "Starting session for camera with ID ${selectedCamera.cameraId} (physical ID ${selectedCamera.physicalCameraId})"
        )
        this.cameraId = selectedCamera.cameraId
        // All device and session callbacks run on the main looper, so the generation checks and
        // field writes happen on one thread. CameraDeviceCallback creates the session.
        cameraManager.openCamera(this.cameraId!!, CameraDeviceCallback(this, sessionGeneration), mainHandler)
    }

    private fun startPreview(session: CameraCaptureSession) {
        if (closed || !hasValidSurface()) return
        val previewRequest = session.device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).run {
            addTarget(previewSurface)
            // CONTROL_MODE is set only on API 30 and above. Lower levels keep the preview
            // template's default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
            }
            build()
        }
        // With a null callback and handler, no per-frame results are reported.
        session.runCameraOperation("start preview") { it.setRepeatingRequest(previewRequest, null, null) }

    }

    fun capturePhoto(callback: ActivityHolder) {
        if (closed) return
        val session = captureSession ?: return
        val captureRequest = session.device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).run {
            // imageReader must be non-null whenever a session exists, or the !! throws.
            addTarget(imageReader!!.surface)
            build()
        }
        session.runCameraOperation("capture photo", PhotoCaptureCallback(captureRequest, this, callback))
    }

    companion object {
        private const val TAG = "Camera2CameraHost"

        @JvmStatic
        fun startPreview(host: Camera2Host, session: CameraCaptureSession) = host.startPreview(session)

        @JvmStatic
        fun CameraCaptureSession.closeSession() {
            // If stopRepeating throws, abortCaptures is skipped, but close below still runs
            // because it is outside the guarded block.
            runCameraOperation("close session") {
                stopRepeating()
                abortCaptures()
            }
            close()
        }

        /**
         * Only IllegalStateException and CameraAccessException are swallowed. Any other exception
         * reaches the caller.
         */
        private fun CameraCaptureSession.runCameraOperation(
            operationName: String,
            operation: (CameraCaptureSession) -> Unit
        ) {
            try {
                operation(this)
            } catch (error: IllegalStateException) {
                Log.d(TAG, "Ignoring Camera2 $operationName after session/device close", error)
            } catch (error: CameraAccessException) {
                Log.d(TAG, "Ignoring Camera2 $operationName after camera access changed", error)
            }
        }
    }


}
