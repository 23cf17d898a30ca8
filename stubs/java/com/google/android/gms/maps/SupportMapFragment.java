package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps is not served): a plain view
 * tinted by the map type that shows the markers as dots with their titles, hands taps on to the
 * map's listeners, and gives its GoogleMap to getMapAsync callbacks on the main thread.
 */
public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurface view = new MapSurface(inflater.getContext());
        map = view.map;
        for (OnMapReadyCallback callback : pending) {
            post(callback);
        }
        pending.clear();
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            pending.add(callback);
        } else {
            post(callback);
        }
    }

    private void post(OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }

    private static final class MapSurface extends View {
        final GoogleMap map = new GoogleMap(this);
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        MapSurface(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            switch (map.getMapType()) {
                case GoogleMap.MAP_TYPE_SATELLITE:
                    canvas.drawColor(Color.rgb(0x2e, 0x4a, 0x2a));
                    break;
                case GoogleMap.MAP_TYPE_HYBRID:
                    canvas.drawColor(Color.rgb(0x4a, 0x4a, 0x2a));
                    break;
                default:
                    canvas.drawColor(Color.rgb(0xe8, 0xe4, 0xd8));
                    break;
            }
            paint.setTextSize(14 * density);
            for (Marker marker : map.markers) {
                float[] p = map.toScreen(marker.getPosition(), getWidth(), getHeight());
                paint.setColor(Color.RED);
                canvas.drawCircle(p[0], p[1], 6 * density, paint);
                if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), p[0] + 8 * density, p[1] - 8 * density, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                map.onTap(event.getX(), event.getY(), getWidth(), getHeight(), density);
            }
            return true;
        }
    }
}
