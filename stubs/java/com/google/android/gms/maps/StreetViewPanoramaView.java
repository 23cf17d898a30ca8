package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' StreetViewPanoramaView (play-services-maps is not served): a plain
 * view of sky over ground split at the camera's horizon; the panorama is made in onCreate and
 * handed to getStreetViewPanoramaAsync callbacks on the main thread.
 */
public class StreetViewPanoramaView extends FrameLayout {
    private final StreetViewPanoramaOptions options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnStreetViewPanoramaReadyCallback> pending = new ArrayList<>();
    private final Paint paint = new Paint();
    private StreetViewPanorama panorama;
    private float lastX;
    private float lastY;

    public StreetViewPanoramaView(Context context, StreetViewPanoramaOptions options) {
        super(context);
        this.options = options;
        setWillNotDraw(false);
    }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        if (panorama == null) {
            pending.add(callback);
        } else {
            handler.post(() -> callback.onStreetViewPanoramaReady(panorama));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        panorama = new StreetViewPanorama(this, options);
        for (OnStreetViewPanoramaReadyCallback callback : pending) {
            getStreetViewPanoramaAsync(callback);
        }
        pending.clear();
    }

    /**
     * Like the four calls below, does nothing, where the SDK's view passes each lifecycle call on
     * to the panorama.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Flat colours stand in for imagery; the horizon shifts half the view's width per 90 degrees
     * of tilt.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float tilt = panorama == null ? 0 : panorama.getPanoramaCamera().tilt;
        float horizon = getHeight() / 2f + tilt / 90f * getWidth() / 2f;
        paint.setColor(Color.rgb(0x87, 0xb5, 0xe0));
        canvas.drawRect(0, 0, getWidth(), horizon, paint);
        paint.setColor(Color.rgb(0x6b, 0x6f, 0x5a));
        canvas.drawRect(0, horizon, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && panorama != null) {
            panorama.drag(event.getX() - lastX, event.getY() - lastY);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
