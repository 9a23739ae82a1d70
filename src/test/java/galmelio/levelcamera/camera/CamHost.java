package galmelio.levelcamera.camera;

import android.os.Environment;

import galmelio.levelcamera.AppHost;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

/** The host with what the camera, settings and dialog tests share: the Pictures folder, a second start and waiting. */
public abstract class CamHost extends AppHost {

    /** The public Pictures folder; its storage is mounted, as on a device. */
    protected File pictures() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageState(dir.getParentFile(), Environment.MEDIA_MOUNTED);
        return dir;
    }

    /** Ends the activity as Android does and starts a new one in the same process. */
    protected void restart() throws InterruptedException {
        controller.pause().stop().destroy();
        idle();
        start();
    }

    /** Idles the main looper until the app's worker threads have produced what is awaited. */
    protected static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        return done.getAsBoolean();
    }
}
