/*
 * Holds the description of one selectable lens: the camera id, an optional physical camera id,
 * facing, zoom, both view angles and the output format codes. Instances act as value objects. The
 * click handler uses equals to tell whether a tapped option is the one already selected, and the
 * drawable reads frontFacing and zoom to choose what to draw.
 */
package lens;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

/**
 * A lens option: camera id, optional physical camera id, facing, zoom,
 * view angles and supported output formats.
 */
public final class LensOption {
    public final String cameraId;
    /**
     * May be null; hashCode maps null to 0 and equals compares it null-aware.
     */
    public final String physicalCameraId;
    public final boolean frontFacing;
    public final float zoom;
    public final float horizontalViewAngle;
    public final float verticalViewAngle;
    public final int[] outputFormats;

    public LensOption(String cameraId, String physicalCameraId,
                      boolean frontFacing,
                      float zoom,
                      float horizontalViewAngle, float verticalViewAngle,
                      int[] outputFormats) {
        this.cameraId = cameraId;
        this.physicalCameraId = physicalCameraId;
        this.frontFacing = frontFacing;
        this.zoom = zoom;
        this.horizontalViewAngle = horizontalViewAngle;
        this.verticalViewAngle = verticalViewAngle;
        this.outputFormats = outputFormats;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LensOption)) {
            return false;
        }

        LensOption that = (LensOption) o;
        if (!Intrinsics.areEqual(cameraId, that.cameraId)) {
            return false;
        }
        if (!Intrinsics.areEqual(physicalCameraId, that.physicalCameraId)) {
            return false;
        }
        if (frontFacing != that.frontFacing) {
            return false;
        }
        // Float.compare is used rather than ==, so NaN matches NaN and 0.0f differs from -0.0f.
        if (Float.compare(zoom, that.zoom) != 0) {
            return false;
        }
        if (Float.compare(horizontalViewAngle, that.horizontalViewAngle) != 0) {
            return false;
        }
        if (Float.compare(verticalViewAngle, that.verticalViewAngle) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(outputFormats, that.outputFormats)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A standard 31-multiplier fold over the same fields equals checks, in the same order.
        int result = cameraId.hashCode();
        result = 31 * result + (physicalCameraId == null ? 0 : physicalCameraId.hashCode());
        result = 31 * result + Boolean.hashCode(frontFacing);
        result = 31 * result + Float.hashCode(zoom);
        result = 31 * result + Float.hashCode(horizontalViewAngle);
        result = 31 * result + Float.hashCode(verticalViewAngle);
        result = 31 * result + Arrays.hashCode(outputFormats);
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the format codes themselves; for example, a two-element array
        // gives "outputFormats=[1, 2]".
        return "LensOption(" +
                "cameraId=" + cameraId + ", " +
                "physicalCameraId=" + physicalCameraId + ", " +
                "frontFacing=" + frontFacing + ", " +
                "zoom=" + zoom + ", " +
                "horizontalViewAngle=" + horizontalViewAngle + ", " +
                "verticalViewAngle=" + verticalViewAngle + ", " +
                "outputFormats=" + Arrays.toString(outputFormats) + ')';
    }
}
