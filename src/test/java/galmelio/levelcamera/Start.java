/*
 * Launches MainActivity under Robolectric on a faked device with a back camera, mounted storage,
 * an accelerometer, a magnetometer and GPS. It feeds the app a location fix and 40 rounds of
 * sensor readings. It then prints the level, heading and position the app worked out and saves a
 * PNG screenshot. The fix, both sensor readings and the output path can be set with the system
 * properties fix, acc, mag and png.
 */
package galmelio.levelcamera;

import static org.robolectric.Shadows.shadowOf;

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

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Starts the app with Robolectric playing the device: a back camera, mounted storage, the
 * sensor readings and the location fix given as system properties. Not a test: the README's
 * start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Splits the property, or the fallback when it is unset, at commas into floats: "9.7,0.8,0.6"
     * gives {9.7, 0.8, 0.6}, and a part that is not a number throws NumberFormatException.
     */
    private static float[] values(String name, String fallback) {
        String[] parts = System.getProperty(name, fallback).split(",");
        float[] v = new float[parts.length];
        for (int i = 0; i < v.length; i++) v[i] = Float.parseFloat(parts[i].trim());
        return v;
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sm);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(acc);
        sensors.addSensor(mag);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // setup() takes the activity through create, start, resume and visible, so the faked
        // camera, storage, sensors and GPS must be in place before this line.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = main.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and the same canvas is drawn into
        // again after every round, so the file holds the last drawn frame.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        window.draw(canvas);

        float[] fix = values("fix", "48.2082,16.3738");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(fix[0]);
        location.setLongitude(fix[1]);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        // the drawing loop: sensor readings come in while the screen is drawn again and again
        for (int i = 0; i < 40; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mag)
                    .setValues(values("mag", "-30,5,-20")).setTimestamp(i).build(), mag);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                    .setValues(values("acc", "9.7,0.8,0.6")).setTimestamp(i).build(), acc);
            // Idling the main looper runs what the readings posted before the screen is drawn
            // again.
            shadowOf(Looper.getMainLooper()).idle();
            window.draw(canvas);
        }

        System.out.println("level x: " + main.xDegree + "  level y: " + main.yDegree);
        System.out.println("heading: " + main.zCompass.degZ);
        System.out.println("position: " + main.myView.myGeo.latitude + ", " + main.myView.myGeo.longitude
                + " (" + main.myView.myGeo.textSource + ")");

        String png = System.getProperty("png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 has no effect; try-with-resources closes the
            // file even if writing throws.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
