package app.camera;

/**
 * The largest preview size asked of the camera: 1080p, the most a preview stream is guaranteed
 * to support.
 */
public final class PreviewLimits {
    public static final Resolution MAX_SIZE = new Resolution(1920, 1080);
}
