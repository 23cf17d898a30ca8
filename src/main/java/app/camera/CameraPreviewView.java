/*
 * A SurfaceView that sizes itself to keep the preview's aspect ratio and logs each layout and
 * measurement; aspectRatio is set from outside, and while it is zero the view takes the full
 * available size.
 */
package app.camera;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

public final class CameraPreviewView extends SurfaceView {
    public float aspectRatio;

    public CameraPreviewView(Context context) {
        super(context);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d("a", "onLayout: " + l + ", " + t + ", " + r + ", " + b);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        float ar;

        if (aspectRatio == 0f) {
            setMeasuredDimension(width, height);
        } else {
            if (width > height) {
                ar = aspectRatio;
            } else {
                ar = 1 / aspectRatio;
            }

            int newWidth;
            int newHeight;
            // The side that must grow to keep the ratio goes past the available space instead of
            // the other side shrinking, e.g. available 1080x2340 with ratio 1.7778 gives ar
            // 0.5625, 2340*0.5625 = 1316.25 > 1080, so the view is measured 1316x2340.
            if (width < height * ar) {
                newHeight = height;
                float f = height * ar;
                // NaN is rejected instead of being rounded.
                if (Float.isNaN(f)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                newWidth = Math.round(f);
            } else {
                newWidth = width;
                float f = width / ar;
                if (Float.isNaN(f)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                newHeight = Math.round(f);
            }
            Log.d("a", "Measured dimensions set: " + newWidth + " x " + newHeight + " (available size " + width + " x " + height + ")");
            setMeasuredDimension(newWidth, newHeight);
        }
    }

}
