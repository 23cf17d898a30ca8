package app.optics;

import android.hardware.camera2.CameraCharacteristics;
import android.util.SizeF;

/**
 * A camera's horizontal and vertical view angles in degrees, from its sensor's physical size and
 * its first focal length: 2 atan(side / 2f). Without either value both angles are 0, which the
 * overlay replaces by its default.
 */
public final class FovCalculator {
    public static Float[] fieldOfView(CameraCharacteristics characteristics) {
        SizeF sensor = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (sensor == null || focalLengths == null || focalLengths.length == 0) {
            return new Float[]{0f, 0f};
        }
        float focalLength = focalLengths[0];
        float horizontal = (float) Math.toDegrees(2 * Math.atan(sensor.getWidth() / (2 * focalLength)));
        float vertical = (float) Math.toDegrees(2 * Math.atan(sensor.getHeight() / (2 * focalLength)));
        return new Float[]{horizontal, vertical};
    }
}
