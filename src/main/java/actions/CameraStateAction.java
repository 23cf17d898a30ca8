/*
 * Computes one value per call to invoke, chosen by kind. With kind 2 it loads a drawable through
 * the LensOptionDrawable's context. With any other kind it builds a list of LensOption entries by
 * walking every camera id that the Camera2Host's CameraManager reports. For each entry, option
 * reads the field of view through FovCalculator, a zoom factor from focal lengths, and the output
 * formats. Nothing is cached here, so each call queries the camera service again.
 */
package actions;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;

import androidx.core.content.ContextCompat;

import com.teltero.evdavio.R;

import app.camera.Camera2Host;
import app.optics.FovCalculator;
import kotlin.jvm.functions.Function0;
import lens.LensOption;
import lens.LensOptionDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The values the camera classes compute lazily, chosen by kind: 1 the lens options of the
 * Camera2Host target, 2 the front-camera icon of the LensOptionDrawable target.
 */
public final class CameraStateAction implements Function0<Object> {
    /**
     * Only 2 is tested; every other value, including 1, takes the lens-option path.
     */
    public final int kind;
    /**
     * Cast on use to LensOptionDrawable or Camera2Host according to kind, so a mismatched pair
     * fails with ClassCastException.
     */
    public final Object target;

    public CameraStateAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        if (kind == 2) {
            Context context = ((LensOptionDrawable) target).context;
            return ContextCompat.getDrawable(context, R.drawable.lens_front_camera);
        }
        CameraManager manager = ((Camera2Host) target).cameraManager;
        // Back cameras first, so the first option is the main back lens; each logical camera is
        // followed by the physical lenses it is made of. Zoom is the focal length relative to the
        // first back camera's.
        List<LensOption> back = new ArrayList<>();
        List<LensOption> front = new ArrayList<>();
        // Stays 0 until a non-front camera reports a focal length; a camera whose facing is null
        // counts as back.
        float referenceFocalLength = 0;
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                boolean frontFacing = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
                List<LensOption> options = frontFacing ? front : back;
                // Re-read while still 0, so if the first back camera lists no focal lengths, the
                // next back camera becomes the reference, and options added before that get zoom
                // 1.
                if (!frontFacing && referenceFocalLength == 0) {
                    referenceFocalLength = focalLength(characteristics);
                }
                options.add(option(id, null, frontFacing, characteristics, referenceFocalLength));
                // Physical lenses keep the logical id as cameraId and use their own
                // characteristics, so a 12.75 mm telephoto measured against a 4.25 mm reference
                // gets zoom 3.
                for (String physicalId : characteristics.getPhysicalCameraIds()) {
                    CameraCharacteristics physical = manager.getCameraCharacteristics(physicalId);
                    options.add(option(id, physicalId, frontFacing, physical, referenceFocalLength));
                }
            }
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        // Front options go last, and the back list itself is the one returned.
        back.addAll(front);
        return back;
    }

    private static LensOption option(String id, String physicalId, boolean frontFacing,
                                     CameraCharacteristics characteristics, float referenceFocalLength) {
        Float[] fieldOfView = FovCalculator.fieldOfView(characteristics);
        // Front lenses always get zoom 1 rather than being compared with the back reference.
        float zoom = frontFacing || referenceFocalLength == 0 ? 1 : focalLength(characteristics) / referenceFocalLength;
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        return new LensOption(id, physicalId, frontFacing, zoom, fieldOfView[0], fieldOfView[1],
                map == null ? new int[0] : map.getOutputFormats());
    }

    private static float focalLength(CameraCharacteristics characteristics) {
        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        // The first listed focal length, or 0 when the key is missing or empty; 0 keeps zoom at 1
        // in option.
        return focalLengths == null || focalLengths.length == 0 ? 0 : focalLengths[0];
    }
}
