package galmelio.levelcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import galmelio.levelcamera.camera.CamParams;
import galmelio.levelcamera.camera.CamStuff;
import galmelio.levelcamera.camera.MyCameraPreView;
import galmelio.levelcamera.datacomparison.DataSetStuff;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The device as a test sees it: a back camera, mounted storage, accelerometer, magnetic sensor
 * and GPS, and MainActivity started as Android starts it. Statics of the app that outlive an
 * activity are put back as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public abstract class AppHost {

    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    protected ShadowSensorManager sensors;
    protected Sensor acc, mag;
    protected LocationManager locationManager;
    private long eventTime;

    @Before
    public void setUpDevice() {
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
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(acc);
        sensors.addSensor(mag);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void stopApp() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    /** Starts MainActivity (create, start, resume) and waits until the camera is open. */
    protected MainActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        for (int i = 0; i < 200 && !CamStuff.IS_CAMERA_OPENING_DONE; i++) {
            Thread.sleep(10);
            idle();
        }
        draw();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One frame of the drawing loop, as the display would ask for it. */
    protected void draw() {
        View window = main.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(frame));
    }

    /** Readings of one sensor, sent until the app's smoothing buffer holds only them. */
    protected void send(Sensor sensor, float... values) {
        for (int i = 0; i < 101; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(values.clone()).setTimestamp(++eventTime).build(), sensor);
        }
    }

    /** Device held upright in landscape with the given gravity and a steady magnetic field. */
    protected void hold(float ax, float ay, float az) {
        send(mag, -30, 5, -20);
        send(acc, ax, ay, az);
    }

    protected void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }
}
