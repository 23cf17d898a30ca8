package com.teltero.evdavio.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The indicator of the observer's place that the map overlay and the azimuth finder draw: a ring
 * with a cross through it, 30dp across, centred on the canvas origin; black under white so it
 * shows on light and dark maps alike.
 */
public final class ObserverMark {
    private ObserverMark() {
    }

    public static void draw(float density, Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        float[] widths = {3.5f * density, 1.5f * density};
        int[] colors = {Color.BLACK, Color.WHITE};
        for (int i = 0; i < 2; i++) {
            paint.setStrokeWidth(widths[i]);
            paint.setColor(colors[i]);
            canvas.drawCircle(0, 0, 9 * density, paint);
            canvas.drawLine(-15 * density, 0, 15 * density, 0, paint);
            canvas.drawLine(0, -15 * density, 0, 15 * density, paint);
        }
    }
}
