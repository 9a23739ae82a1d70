package galmelio.levelcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import galmelio.levelcamera.camera.CamParams;
import galmelio.levelcamera.camera.CamStuff;
import galmelio.levelcamera.camera.MyCameraPreView;
import galmelio.levelcamera.datacomparison.DataSetStuff;
import galmelio.levelcamera.mybaseobjects.MyButton;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device as a test sees it: a back camera with a preview surface, mounted storage,
 * accelerometer, magnetic sensor and GPS, a finger, and MainActivity started as Android starts
 * it. Statics of the app that outlive an activity are put back as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land", shadows = AppHost.PreviewSurface.class)
public abstract class AppHost {

    /** Robolectric's holder has no surface, so the preview would never be sized as on a device. */
    @Implements(SurfaceView.class)
    public static class PreviewSurface extends ShadowSurfaceView {
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    protected ShadowSensorManager sensors;
    protected Sensor acc, mag;
    protected LocationManager locationManager;
    private long eventTime;

    @Before
    public void setUpDevice() {
        // These statics outlive the activity within one JVM, so each test starts with a closed
        // camera and no buffered picture.
        MainActivity.CAM_SETTINGS_ARE_OPEN = false;
        CamStuff.CAMERA = null;
        CamStuff.INIT_CAM_WAS_CALLED = false;
        CamStuff.IS_CAMERA_OPENING_DONE = false;
        CamStuff.TAKING_PICTURE_IN_PROGRESS = false;
        CamStuff.FRONT_CAM_ID = 0;
        CamParams.ALL_MY_FLASH_MODES = null;
        CamParams.ALL_MY_FOCUS_MODES = null;
        MyCameraPreView.isSurfaceCreated = false;
        MyCameraPreView.CURRENT_PREVIEW_SIZE = null;
        DataSetStuff.MY_BUFFERED_PIC_DATA = null;

        app = RuntimeEnvironment.getApplication();
        // The camera feature and one back camera with id 0, so the app finds a camera to open.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Registered before start, so the activity finds both sensors when it registers its
        // listeners.
        sensors.addSensor(acc);
        sensors.addSensor(mag);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled, so either one can deliver fixes through fix().
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void stopApp() {
        // Skipped if a test already destroyed the activity. Pause runs first so the app lets go of
        // the camera and location updates.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Runs any work still posted, so none of it leaks into the next test.
        idle();
    }

    /** Starts MainActivity (create, start, resume), waits for the camera and its preview surface. */
    protected MainActivity start() throws InterruptedException {
        // setup() runs create, start and resume, then makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The camera opens on a worker thread, so the test waits for it before touching the
        // preview.
        await(() -> CamStuff.IS_CAMERA_OPENING_DONE);
        PreviewSurface preview = Shadow.extract(main.myCameraPreview);
        // Sized like the background layout, as a device would report the surface.
        preview.holder.emitSurfaceChanged(PixelFormat.RGBA_8888, main.rellayBg.getWidth(), main.rellayBg.getHeight());
        draw();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the app's worker threads have produced what is awaited. */
    protected static boolean await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. A timeout returns false rather than throwing, so
        // the caller decides what to assert.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        return done.getAsBoolean();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** One frame of the drawing loop, as the display would ask for it. */
    protected void draw() {
        View window = main.getWindow().getDecorView();
        // Math.max(1, …) is needed because createBitmap rejects a zero size, and the window can be
        // zero before layout.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(frame));
    }

    /** Readings of one sensor, sent until the app's smoothing buffer holds only them. */
    protected void send(Sensor sensor, float... values) {
        // Timestamps strictly increase across calls, so every event is newer than the one before.
        for (int i = 0; i < 101; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(values.clone()).setTimestamp(++eventTime).build(), sensor);
        }
    }

    /** Device held upright in landscape with the given gravity and a steady magnetic field. */
    protected void hold(float ax, float ay, float az) {
        // The magnetic readings are sent first, then gravity.
        send(mag, -30, 5, -20);
        send(acc, ax, ay, az);
    }

    /** A fix a second after the last one (Robolectric drops fixes faster than the app asked for). */
    protected void fix(String provider, double latitude, double longitude) {
        // Advances the main looper's clock by one second before the fix is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both the wall clock time and elapsed realtime are set to now, so the fix reads as fresh.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    /** A finger on the activity's window, reaching the view under it (MyView / Ether). */
    protected void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time equals event time, with no meta keys pressed.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        main.dispatchTouchEvent(e);
        e.recycle();
    }

    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Idles after the release, so the click's posted work has already run when tap returns.
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    protected void tap(MyButton button) {
        tap(button.bounds.centerX(), button.bounds.centerY());
    }
}
