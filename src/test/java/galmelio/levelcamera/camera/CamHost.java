package galmelio.levelcamera.camera;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import galmelio.levelcamera.AppHost;
import galmelio.levelcamera.mybaseobjects.MyButton;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

/** The host with what the camera, settings and dialog tests share: a finger and a second start. */
public abstract class CamHost extends AppHost {

    /** The public Pictures folder; its storage is mounted, as on a device. */
    protected File pictures() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageState(dir.getParentFile(), Environment.MEDIA_MOUNTED);
        return dir;
    }

    /** A finger down and up, through the activity's window to the view under it (MyView / Ether). */
    protected void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected void tap(MyButton button) {
        tap(button.bounds.centerX(), button.bounds.centerY());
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
