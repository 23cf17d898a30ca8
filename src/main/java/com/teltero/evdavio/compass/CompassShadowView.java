package com.teltero.evdavio.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CompassShadowView extends View
{
    // Each view caches its own shadow bitmap and rebuilds it when its size changes

    public static final Paint shadowPaint = new Paint();
    public static final Matrix shadowMatrix = new Matrix();
    public Bitmap shadowBitmap = null;
    public CompassShadowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is rebuilt only on a real size change. It is recreated lazily on the next
        // onDraw.
        if (w != oldw || h != oldh) {
            if (shadowBitmap != null) {
                shadowBitmap.recycle(); // Release the cached shadow so it is rebuilt at the new size
                shadowBitmap = null;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        if (shadowBitmap == null)
        {
            // Leave room below the compass for the controls
            int controlHeight = (int) (getContext().getResources().getDisplayMetrics().density * 0.75F * 64);
            // For example, at 1080×1920 and density 2: controlHeight is 96, min(1080, 1824) is
            // 1080, and 1080 × 0.925 / 2 gives shadowSize 499. shadowBorder is then 544,
            // shadowStart is 45 and the bitmap is 1088 px square.
            int shadowSize = (int) (Math.min(canvas.getWidth(), canvas.getHeight() - controlHeight) * 0.925F / 2);
            int shadowBorder = shadowSize * 12 / 11; // Must match the size used when drawing the bitmap
            int shadowStart = shadowBorder - shadowSize;
            int depth = shadowBorder * 2;
            shadowBitmap = Bitmap.createBitmap(depth, depth, Bitmap.Config.ARGB_8888);

            Canvas shadowCanvas = new Canvas(shadowBitmap);
            shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setColor(Color.WHITE);

            // The rings shrink inward and overlap, so the darkness builds toward the centre. Each
            // ring has alpha 128/shadowStart, which is 2 for 45. If shadowStart is over 128, the
            // alpha is 0; if it is 1 or less, no rings are drawn.
            for (int i = 1; i < shadowStart; ++i)
            {
                shadowPaint.setColor(Color.argb(128/shadowStart, 0, 0, 0));
                shadowCanvas.drawCircle(shadowBorder, shadowBorder, shadowSize+shadowStart-i, shadowPaint);
            }
            // This circle uses the last ring colour; it is white only when the loop never ran.
            shadowCanvas.drawCircle(shadowBorder, shadowBorder, shadowBorder, shadowPaint);
        }

        int controlHeight = (int) (getContext().getResources().getDisplayMetrics().density * 0.75F * 64);
        int compassSize = (int) (Math.min(canvas.getWidth(), canvas.getHeight() - controlHeight) * 0.925F / 2);
        int introducedSize = compassSize * 12 / 11;  // Must match the size used when building the bitmap
        // Moves to the compass centre, shifted down by half the control strip. The next translate
        // puts the bitmap's top-left corner there, so its centre lands on that point.
        canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2 + controlHeight/2);
        canvas.translate(-introducedSize, -introducedSize);
        canvas.drawBitmap(shadowBitmap, shadowMatrix, null /* Paint */);
    }
}
