/*
 * On each completed capture, takes the newest image from the Camera2Host's image reader, copies
 * the bytes of its first plane and decodes them into the bitmap stored on the held activity.
 */
package app.camera;

import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

import java.nio.ByteBuffer;

import app.ui.misc.ActivityHolder;

/**
 * Receives the still picture PhotoCaptureCallback asked for: the JPEG the controller's image
 * reader holds becomes the activity's photo.
 */
public final class StillCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final Camera2Host controller;
    public final ActivityHolder holder;

    public StillCaptureCallback(Camera2Host controller, ActivityHolder holder) {
        this.controller = controller;
        this.holder = holder;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // Returns quietly when the reader is gone or holds no image yet.
        if (controller.imageReader == null) {
            return;
        }
        Image image = controller.imageReader.acquireLatestImage();
        if (image == null) {
            return;
        }
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // Sized to the buffer's remaining bytes; the image is closed before decoding so its buffer
        // goes back to the reader.
        byte[] jpeg = new byte[buffer.remaining()];
        buffer.get(jpeg);
        image.close();
        // decodeByteArray gives null for data it cannot decode, which clears the photo.
        holder.activity.photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
