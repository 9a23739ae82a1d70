package galmelio.levelcamera.camera;

import android.os.Environment;

import galmelio.levelcamera.AppHost;

import java.io.File;

import org.robolectric.shadows.ShadowEnvironment;

/** The host with what the camera, settings and dialog tests share: the Pictures folder and a second start. */
public abstract class CamHost extends AppHost {

    /** The public Pictures folder; its storage is mounted, as on a device. */
    protected File pictures() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The storage state is set on the parent of Pictures, so writes under it count as mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(dir.getParentFile(), Environment.MEDIA_MOUNTED);
        return dir;
    }

    /** Ends the activity as Android does and starts a new one in the same process. */
    protected void restart() throws InterruptedException {
        // Work posted by the teardown runs before the new activity starts.
        controller.pause().stop().destroy();
        idle();
        start();
    }
}
