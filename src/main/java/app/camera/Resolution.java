package app.camera;

import android.util.Size;

/**
 * A preview size as width and height, with the matching android.util.Size.
 */
public final class Resolution {
    public final int width;
    public final int height;
    public final Size size;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
        this.size = new Size(width, height);
    }
}
