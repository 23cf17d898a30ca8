package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (play-services-maps is not served): it draws no tiles; it
 * keeps the map type, the camera, the markers and lines added to it (readable by tests) and calls
 * the listeners as the maps SDK does, on the main thread after the call that caused them.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;
    static final float MAX_ZOOM = 21f;

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** The stand-in has no animation: the camera is at the target at once, then the callbacks run. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        camera = update.apply(camera);
        view.invalidate();
        handler.post(() -> {
            if (callback != null) {
                callback.onFinish();
            }
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline();
        polylines.add(line);
        view.invalidate();
        return line;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** There are no tiles to load: the map counts as loaded once the callback is set. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            handler.post(callback::onMapLoaded);
        }
    }

    /** Pixels of the world's width at the camera's zoom (256 at zoom 0). */
    float worldSize() {
        return (float) (256 * Math.pow(2, camera.zoom));
    }

    /** Screen point of a position, the camera target at the centre of a view of the given size. */
    float[] toScreen(LatLng point, int width, int height) {
        double dx = (point.longitude - camera.target.longitude) / 360.0;
        dx -= Math.floor(dx + 0.5);
        double dy = mercatorY(point.latitude) - mercatorY(camera.target.latitude);
        return new float[]{(float) (width / 2f + dx * worldSize()), (float) (height / 2f + dy * worldSize())};
    }

    /** A tap on the view: an open info window above a marker, else the marker, else the map. */
    void onTap(float x, float y, int width, int height, float density) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            float[] p = toScreen(marker.getPosition(), width, height);
            if (marker.isInfoWindowShown() && Math.abs(x - p[0]) < 80 * density
                    && p[1] - 70 * density < y && y < p[1] - 25 * density) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
                return;
            }
            if (Math.hypot(x - p[0], y - p[1]) < 20 * density) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    view.invalidate();
                }
                return;
            }
        }
        if (mapClickListener != null) {
            double lng = camera.target.longitude + (x - width / 2f) / worldSize() * 360.0;
            double lat = latitudeOf(mercatorY(camera.target.latitude) + (y - height / 2f) / worldSize());
            mapClickListener.onMapClick(new LatLng(lat, lng));
        }
    }

    /** Web Mercator y of a latitude, 0 at the top of the world and 1 at its bottom. */
    static double mercatorY(double latitude) {
        double phi = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
