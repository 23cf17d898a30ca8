/*
 * Reacts to the lifecycle of the preview view's surface for Camera2Host. When a valid surface is
 * created, it records it and chooses a preview size that fits the screen, capped by
 * PreviewLimits.MAX_SIZE. It then fixes the view's buffer size and aspect ratio to that size,
 * selects the first lens option, and opens the camera unless the host is closed. Destroying the
 * surface marks it not ready and releases the host; size changes are ignored.
 */
package app.camera;

import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.compare.SizeComparator;
import kotlin.collections.CollectionsKt;
import lens.LensOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    public final CameraPreviewView previewView;
    public final CameraCharacteristics characteristics;
    public final Camera2Host controller;

    public PreviewSurfaceCallback(Camera2Host controller, CameraPreviewView previewView, CameraCharacteristics characteristics) {
        this.controller = controller;
        this.previewView = previewView;
        this.characteristics = characteristics;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        controller.previewSurface = surface;

        // surfaceReady takes the result of this assignment even when the surface is invalid, and
        // in that case nothing else is set up.
        if (controller.surfaceReady = surface.isValid()) {
            Display display = previewView.getDisplay();

            //Gets actual size of the screen
            Point point = new Point();
            display.getRealSize(point);
            Resolution max = new Resolution(point.x, point.y);
            Resolution maxSize = PreviewLimits.MAX_SIZE;
            // Screens reaching the limit in either dimension are capped to it
            if (max.width >= maxSize.width || max.height >= maxSize.height) {
                max = maxSize;
            }
            //Gets all supported camera resolutions for the preview surface and sorts them...
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            StreamConfigurationMap.isOutputSupportedFor(SurfaceHolder.class);

            Size[] outputSizes = map.getOutputSizes(SurfaceHolder.class);
            Comparator comparator = new SizeComparator(4);
            if (!(outputSizes.length == 0)) {
                // The sort runs on a copy, so the array returned by the map is left in its own
                // order.
                outputSizes = Arrays.copyOf(outputSizes, outputSizes.length);
                if (outputSizes.length > 1) {
                    Arrays.sort(outputSizes, comparator);
                }
            }

            //Create my data structure that can hold all resolutions and get a list of them
            Iterable<Size> iterable = Arrays.asList(outputSizes);
            ArrayList modernResolutions = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (Size resolution : iterable) {
                modernResolutions.add(new Resolution(resolution.getWidth(), resolution.getHeight()));
            }

            List<Resolution> sortedResolutions;
            if (modernResolutions.size() <= 1) {
                sortedResolutions = CollectionsKt.toList(modernResolutions);
            } else {
                sortedResolutions = CollectionsKt.toMutableList(modernResolutions);
                // Reversing the comparator's order makes the search below try candidates from the
                // end of that order first.
                Collections.reverse(sortedResolutions);
            }

            Resolution bestResolution = null;
            Iterator<?> iterator = sortedResolutions.iterator();
            while (iterator.hasNext()) {
                Resolution candidate = (Resolution) iterator.next();
                // The first candidate that fits within the capped screen size in both dimensions
                // wins; if none fits, NoSuchElementException is thrown.
                if (candidate.width <= max.width && candidate.height <= max.height) {
                    bestResolution = candidate;
                    break;
                }
            }
            if (bestResolution == null) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }

            Size bestSize = bestResolution.size;
            controller.previewSize = bestSize;
            int width = bestSize.getWidth();
            int height = bestSize.getHeight();


            // The buffer size and ratio are set before requestLayout so the view's onMeasure uses
            // the new ratio, e.g. 1920x1080 gives 1.7778.
            if (width > 0 && height > 0) {
                previewView.aspectRatio = ((float) width) / height;
                previewView.getHolder().setFixedSize(width, height);
                previewView.requestLayout();
            } else {
                throw new IllegalArgumentException("Size cannot be negative");
            }

            List<LensOption> lensOptions = (List<LensOption>) controller.stateHolder.getValue();

            if (lensOptions.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }

            // The first lens option is selected by default; an empty list throws before the camera
            // is opened.
            controller.selectedOption = lensOptions.get(0);
            Log.e("Camera2CameraHost", "this is my lens options size: " + ((List) controller.stateHolder.getValue()).size());

            Log.e("Camera2CameraHost", "this is my lens options surfaceCreated: " + ((List<LensOption>) controller.stateHolder.getValue()));

            // The camera is opened only from here, after the surface is ready, because onOpened
            // builds its session from previewSurface.
            if (!controller.closed) {
                controller.openCamera();
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        controller.surfaceReady = false;
        // The host is released because its session outputs were built on this surface.
        controller.release();
    }
}
