/*
 * Tests the 3D camera views with a Berlin location in AppState and the camera permission granted.
 * Helpers register a back camera through camera2 characteristics, add shadow sensors, push sensor
 * events to registered listeners and hand a fake surface to the preview's callbacks so the camera
 * session can start. The tests cover which view the compass screen's 3D button picks, orientation
 * from the rotation vector or from the accelerometer and magnetometer, the dialogs for a missing
 * sensor or camera, the grid setting, freezing a photo, and a reference place chosen in the
 * azimuth finder. The camera and sensors each test needs are added before the activity is built,
 * since each activity reads them when it is set up.
 */
package com.teltero.evdavio.view3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.location.Address;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.preference.PreferenceManager;
import android.util.Size;
import android.util.SizeF;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;

import com.teltero.evdavio.R;
import com.teltero.evdavio.compass.MainActivity;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import app.camera.CameraPreviewView;
import com.teltero.evdavio.map.MapActivityTest;
import timezoneapi.TimeZoneApiServer;
import app.camera.PreviewSurfaceCallback;
import model.LocationItem;
import state.AppState;

/**
 * The 3D view as the compass screen's 3D button opens it: with a location in AppState, the camera
 * permission granted and the host's camera and sensors.
 */
@RunWith(RobolectricTestRunner.class)
public class View3DActivityTest {

    /**
     * Both fields are set again in setUp for each test.
     */
    Context context;
    SensorManager sensors;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LocationItem berlin = new LocationItem();
        berlin.id = 1;
        berlin.name = "Berlin";
        berlin.latitude = 52.52;
        berlin.longitude = 13.405;
        berlin.timeZoneId = "Europe/Berlin";
        AppState.getInstance().location = berlin;
        // Granted up front, so no test passes through a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Without this, camera2 reports no camera, which is the error case tested further down.
     */
    void addBackCamera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // The 6.4 mm sensor width and the 4.7 mm focal length give the horizontal view angle 2
        // atan(6.4 / (2 · 4.7)) ≈ 68.5°, which the gyro test expects.
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{4.7f});
        // An empty capability list, so the camera reports no optional capabilities.
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[0]);
        // Two output sizes: 640 by 480 in the format noted beside it, and 320 by 240 added without
        // a format argument.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(640, 480)) // JPEG, in the HAL's own format number (BLOB)
                .addOutputSize(new Size(320, 240))
                .build());
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Registered under camera id "0".
        shadowOf(cameras).addCamera("0", characteristics);
    }

    /**
     * The sensor is added to the shadow sensor manager, so the activity finds it when it looks for
     * that type.
     */
    Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    /**
     * Delivers the event to every listener registered with the sensor manager; values are taken in
     * the order the sensor type defines.
     */
    void send(Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /** The preview surface appears: the camera opens and its session starts the preview. */
    static void createPreviewSurface(View3DActivity activity) {
        // The preview must be the container's first child; any other view there makes the cast
        // fail.
        CameraPreviewView preview = (CameraPreviewView) activity.mSurfaceContainer.getChildAt(0);
        // A real Surface built on a SurfaceTexture, returned by the fake holder so the camera code
        // gets a usable target.
        Surface surface = new Surface(new SurfaceTexture(false));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // Each callback registered on the preview's fake holder is called directly, so every one
        // of them must be a PreviewSurfaceCallback or the cast throws.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            ((PreviewSurfaceCallback) callback).surfaceCreated(holder);
        }
        // Runs the camera work the surface callback posted to the main looper, including starting
        // the capture session.
        ShadowLooper.idleMainLooper();
    }

    /** The compass screen's 3D button: the camera permission is granted, the back camera exists. */
    static Intent open3DView(MainActivity compass) throws InterruptedException {
        compass.findViewById(R.id.btn_3dView).performClick();
        Intent next = null;
        // Polls up to 100 times, every 10 ms, for an activity start; if none comes, null is
        // returned and the caller's getComponent() call throws.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(compass).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theCompassScreensButtonOpensTheViewForTheSensors() throws Exception {
        // The compass screen's check here passes with a back camera registered through the legacy
        // Camera shadow; this test does not call addBackCamera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Sensor rotation = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        MainActivity compass = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With the rotation vector sensor present the button opens the gyro view; with it removed,
        // the same button on the same screen opens the compass-based view.
        assertEquals(GyroView3DActivity.class.getName(), open3DView(compass).getComponent().getClassName());
        shadowOf(sensors).removeSensor(rotation);
        assertEquals(NoGyroView3DActivity.class.getName(), open3DView(compass).getComponent().getClassName());
    }

    @Test
    public void gyroViewTurnsTheOverlayWithTheRotationVector() {
        addBackCamera();
        Sensor rotation = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor gyro = addSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        GyroView3DActivity activity = Robolectric.buildActivity(GyroView3DActivity.class).setup().get();
        createPreviewSurface(activity);
        View3DOverlayView overlay = activity.overlayView;
        // A capture session exists only once the camera opened and the preview surface arrived.
        assertNotNull(activity.cameraHost.captureSession);
        // the back camera's view angle reached the overlay: 2 atan(6.4 / 9.4) = 68.5°
        assertEquals(68.5f, overlay.getHorizontalViewAngle(), 0.1f);

        // tilted 30° up from looking at the horizon, then turned
        send(rotation, (float) Math.sin(Math.toRadians(60)), 0, 0, (float) Math.cos(Math.toRadians(60)));
        // The quaternion sent is a turn of 2 · 60° = 120° about the device's x axis; 90° would
        // hold the back camera level with the horizon, so the remaining 30° is the expected
        // elevation.
        assertEquals(30f, overlay.getDeviceElevation(), 0.5f);
        float azimuth = overlay.getAzimuth();
        // An equal-component quaternion, a turn of 120° about the (1, 1, 1) axis, gives a
        // different heading, so the azimuth has to move by more than 1°.
        send(rotation, 0.5f, 0.5f, 0.5f, 0.5f);
        assertNotEquals(azimuth, overlay.getAzimuth(), 1f);

        // a touch turns on gyro-only mode, which listens to the game rotation vector instead
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The activity has swapped its listener from the rotation vector to the game rotation
        // vector.
        assertTrue(shadowOf(sensors).hasListener(activity, gyro));
        assertFalse(shadowOf(sensors).hasListener(activity, rotation));
    }

    @Test
    public void noGyroViewTurnsTheOverlayWithAccelerometerAndCompass() {
        addBackCamera();
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        NoGyroView3DActivity activity = Robolectric.buildActivity(NoGyroView3DActivity.class).setup().get();
        // The sensor mode button is hidden in this view, as there is no gyro mode to switch to.
        assertEquals(View.GONE, activity.findViewById(R.id.action_sensor_mode).getVisibility());

        // upright, camera tilted up; the compass pulls the heading round a little each event
        for (int i = 0; i < 5; i++) {
            // Gravity split as 8.5 along y and 4.9 along z gives a tilt of atan(4.9 / 8.5) ≈ 30°;
            // five rounds let the heading move toward the compass reading.
            send(accelerometer, 0, 8.5f, -4.9f);
            send(magnetometer, 20, -10, -40);
        }
        // The 5° tolerance leaves room for the smoothing that five events have not finished.
        assertEquals(30f, activity.overlayView.getDeviceElevation(), 5f);
        assertNotEquals(0f, activity.overlayView.getAzimuth(), 1f);
    }

    @Test
    public void gyroViewWithoutRotationSensorOffersTheCompassView() {
        addBackCamera();
        GyroView3DActivity activity = Robolectric.buildActivity(GyroView3DActivity.class).setup().get();

        // With no rotation vector sensor, building the gyro view shows a dialog straight away.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button opens the compass-based view and closes this one.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoGyroView3DActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCameraTheErrorDialogFinishesTheView() {
        // No addBackCamera call here, so camera2 reports no camera and the camera error dialog
        // appears.
        addSensor(Sensor.TYPE_ROTATION_VECTOR);
        GyroView3DActivity activity = Robolectric.buildActivity(GyroView3DActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.error_load_camera), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSwitchChangesWhatTheOverlayDraws() {
        addBackCamera();
        Sensor rotation = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        GyroView3DActivity activity = Robolectric.buildActivity(GyroView3DActivity.class).setup().get();
        createPreviewSurface(activity);
        // A 90° turn about x holds the back camera level, so the overlay draws around the horizon
        // with the grid on.
        send(rotation, (float) Math.sin(Math.toRadians(45)), 0, 0, (float) Math.cos(Math.toRadians(45)));
        int linesWithGrid = linesDrawn(activity.overlayView);

        activity.findViewById(R.id.action_settings).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SwitchCompat grid = popup.getContentView().findViewById(R.id.show_grid);
        // The grid is on by default.
        assertTrue(grid.isChecked());
        grid.performClick();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The switch writes its state to default shared preferences under "show_3d_grid".
        assertFalse(preferences.getBoolean("show_3d_grid", true));
        // without the grid only the horizon and the paths are left
        assertTrue(linesDrawn(activity.overlayView) < linesWithGrid / 2);
    }

    /**
     * Draws the view into a bitmap of its own size, which needs a laid-out view since a zero width
     * or height makes createBitmap throw, and counts the lines the canvas shadow recorded.
     */
    static int linesDrawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getLinePaintHistoryCount();
    }

    @Test
    public void photoHoldsTheOverlayAndDoneCloses() {
        addBackCamera();
        Sensor rotation = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        GyroView3DActivity activity = Robolectric.buildActivity(GyroView3DActivity.class).setup().get();
        send(rotation, (float) Math.sin(Math.toRadians(45)), 0, 0, (float) Math.cos(Math.toRadians(45)));
        // About 0°, from the level holding sent just before.
        float elevation = activity.overlayView.getDeviceElevation();

        activity.findViewById(R.id.action_photo).performClick();
        ShadowLooper.idleMainLooper();
        // The first press freezes the orientation, so the 60° event that follows must leave the
        // elevation where it was.
        assertTrue(activity.orientationFrozen);
        send(rotation, (float) Math.sin(Math.toRadians(60)), 0, 0, (float) Math.cos(Math.toRadians(60)));
        assertEquals(elevation, activity.overlayView.getDeviceElevation(), 0.01f);

        // the next press goes back to the live preview
        activity.findViewById(R.id.action_photo).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.orientationFrozen);
        send(rotation, (float) Math.sin(Math.toRadians(60)), 0, 0, (float) Math.cos(Math.toRadians(60)));
        // Unfrozen, the same 60° event now gives about 30°, clearly off the frozen 0°.
        assertNotEquals(elevation, activity.overlayView.getDeviceElevation(), 1f);

        activity.findViewById(R.id.action_done).performClick();
        ShadowLooper.idleMainLooper();
        // Done finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = MapActivityTest.ShadowSyncGeocoder.class)
    public void referencePlacePickedInTheAzimuthFinderShowsInTheOverlay() throws Exception {
        // The azimuth finder looks up the place's time zone, so the test server runs and the
        // static service is cleared as in the map tests.
        TimeZoneApiServer.start();
        app.map.MapActivity.timeZoneService = null;
        addBackCamera();
        addSensor(Sensor.TYPE_ROTATION_VECTOR);
        GyroView3DActivity activity = Robolectric.buildActivity(GyroView3DActivity.class).setup().get();
        activity.findViewById(R.id.action_settings).performClick();
        ShadowLooper.idleMainLooper();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.set_reference_location).performClick();
        ShadowLooper.idleMainLooper();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The finder is built from the intent the 3D view started; its first dialog is accepted
        // before the search.
        AzimuthFinderActivity finder = Robolectric.buildActivity(AzimuthFinderActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Address potsdam = new Address(Locale.US);
        potsdam.setLatitude(52.39);
        potsdam.setLongitude(13.06);
        potsdam.setAddressLine(0, "Potsdam");
        // The geocoder shadow's static list is shared with the map tests; this method names that
        // shadow in its own Config.
        MapActivityTest.ShadowSyncGeocoder.addresses = Collections.singletonList(potsdam);
        ((SearchView) finder.searchMenuItem.getActionView()).setQuery("Potsdam", true);
        // Up to 200 rounds of 25 ms until the finder has drawn a polyline; the assert below then
        // checks that there is exactly one.
        for (int i = 0; i < 200 && finder.map.polylines.isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // the line from the user to the place, and the place's bearing in its marker
        assertEquals(1, finder.map.polylines.size());
        // The place's marker is the last one, and its snippet holds the bearing as a compass
        // point.
        assertTrue(finder.map.markers.get(finder.map.markers.size() - 1).getSnippet().contains("SW"));

        // back in the 3D view the reference switch shows the place's bearing
        ((SwitchCompat) popup.findViewById(R.id.show_reference_azimuth)).performClick();
        assertEquals("Potsdam", activity.overlayView.referenceLabel);
        assertTrue(activity.overlayView.showReferenceAzimuth);
        // The test expects a distance of about 240, within 10.
        assertEquals(240, activity.overlayView.referenceDistance, 10);
        // facing north, the place's label lies behind the view; the paint is left as the paths expect it
        linesDrawn(activity.overlayView);
        // After the label is placed, the paint's text alignment has to be back at LEFT for later
        // drawing.
        assertEquals(Paint.Align.LEFT, activity.overlayView.paint.getTextAlign());
    }
}
