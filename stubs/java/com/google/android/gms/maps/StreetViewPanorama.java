package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * Stand-in for Google Maps' StreetViewPanorama (play-services-maps is not served). It has no
 * imagery: the panorama stands at the requested position, its camera turns when the view is
 * dragged, and screen points map to directions through a 90 degree wide view at zoom 0.
 */
public final class StreetViewPanorama {
    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    public interface OnStreetViewPanoramaCameraChangeListener {
        void onStreetViewPanoramaCameraChange(StreetViewPanoramaCamera camera);
    }

    private final View view;
    private final StreetViewPanoramaLocation location;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StreetViewPanoramaCamera camera;
    private OnStreetViewPanoramaCameraChangeListener cameraListener;

    StreetViewPanorama(View view, StreetViewPanoramaOptions options) {
        this.view = view;
        this.location = options.position == null ? null : new StreetViewPanoramaLocation(options.position);
        this.camera = options.camera;
    }

    public StreetViewPanoramaCamera getPanoramaCamera() {
        return camera;
    }

    /** The listener hears of the panorama once it is "loaded", just after it is set. */
    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        if (listener != null) {
            handler.post(() -> listener.onStreetViewPanoramaChange(location));
        }
    }

    public void setOnStreetViewPanoramaCameraChangeListener(OnStreetViewPanoramaCameraChangeListener listener) {
        cameraListener = listener;
    }

    /** Null until the view has a size, as the maps SDK answers before the panorama is laid out. */
    public StreetViewPanoramaOrientation pointToOrientation(Point point) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            return null;
        }
        double focal = width / 2.0 * Math.pow(2, camera.zoom);
        float bearing = (float) (camera.bearing + Math.toDegrees(Math.atan((point.x - width / 2.0) / focal)));
        float tilt = (float) (camera.tilt - Math.toDegrees(Math.atan((point.y - height / 2.0) / focal)));
        return new StreetViewPanoramaOrientation(tilt, ((bearing % 360) + 360) % 360);
    }

    /** A drag of the view by dx, dy pixels turns the camera by the angles those pixels span. */
    void drag(float dx, float dy) {
        if (view.getWidth() == 0) {
            return;
        }
        float degreesPerPixel = (float) (90.0 / view.getWidth() / Math.pow(2, camera.zoom));
        float tilt = Math.max(-90, Math.min(90, camera.tilt + dy * degreesPerPixel));
        float bearing = (((camera.bearing - dx * degreesPerPixel) % 360) + 360) % 360;
        camera = new StreetViewPanoramaCamera(camera.zoom, tilt, bearing);
        view.invalidate();
        if (cameraListener != null) {
            cameraListener.onStreetViewPanoramaCameraChange(camera);
        }
    }
}
