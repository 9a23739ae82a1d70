/*
 * Drives the shutter button of the started camera screen through Robolectric and checks what lands
 * on disk: one JPEG, its compression level read from the file's bytes, its EXIF date, position and
 * comment, the shutter sound, the restarted preview and the media-scanner call. The SharedPref
 * fields each test sets are read when the shutter is tapped, so they choose folder, quality, focus
 * mode and EXIF content per shot. The third test walks the failure paths, each ending in a toast
 * and no file. awaitPicture waits for the save thread to reach the media scanner before it lists
 * the folder.
 */
package galmelio.levelcamera.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;

import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The shutter button. */
public class ShutterTest extends CamHost {

    @Test
    public void shutterFocusesAndSavesJpegWithPositionAndLevelsInDefaultFolder() throws Exception {
        start();
        fix(LocationManager.GPS_PROVIDER, 48.2082, -16.3738);
        hold(9.7f, 0.8f, 0.6f);
        // Position data is switched on so the user comment and model tags receive the level text
        // checked below.
        SharedPref.SAVE_POSITION_DATA_IN_PIC = true;
        Camera camera = CamStuff.CAMERA;

        tap(main.myView.myBtnCamera);
        // In the default focus mode the tap only asks for autofocus; the picture is taken once the
        // callback reports success on the next line.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        File picture = awaitPicture(CamStuff.MY_STANDARD_EXTERNAL_STORAGE_DIRECTORY);

        assertTrue(picture.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(1, firstQuantizer(picture)); // quality 100
        ExifInterface exif = new ExifInterface(picture.getAbsolutePath());
        // The regex regroups the digits of the file name into the EXIF date-time form, colons
        // inside the date and a space before the colon-separated time, so DATETIME must hold the
        // same moment as the name.
        assertEquals(picture.getName().replaceAll("IMG_(\\d{4})(\\d\\d)(\\d\\d)_(\\d\\d)(\\d\\d)(\\d\\d)\\.jpg", "$1:$2:$3 $4:$5:$6"),
                exif.getAttribute(ExifInterface.TAG_DATETIME));
        float[] position = new float[2];
        assertTrue(exif.getLatLong(position));
        // The 1e-4 degree tolerance allows for rounding when the coordinates are stored and read
        // back into a float array.
        assertEquals(48.2082, position[0], 1e-4);
        assertEquals(-16.3738, position[1], 1e-4);
        assertEquals("Location info: 22 N,x=-4,y=91", exif.getAttribute(ExifInterface.TAG_USER_COMMENT));
        assertEquals("Location info: 22 N,x=-4,y=91", exif.getAttribute(ExifInterface.TAG_MODEL));

        // The SoundPool is reached by reflection through two private fields, the sound handler's
        // "sfx" and then its "sp", so renaming either one breaks this test.
        SoundPool sounds = ReflectionHelpers.getField(ReflectionHelpers.getField(main.soundHandler, "sfx"), "sp");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.photo));
        // After saving, the preview runs again and the in-progress flag is cleared, so the next
        // shot can start.
        assertTrue(shadowOf(camera).isPreviewing());
        assertFalse(CamStuff.TAKING_PICTURE_IN_PROGRESS);
        // get() throws if no scan broadcast was sent, which fails the test.
        Intent scan = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(Uri.fromFile(picture), scan.getData());
        // The scanner connection was given the folder's path once, not the picture's path.
        assertEquals(Collections.singleton(pictures().getPath()), ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    public void shutterFollowsFolderQualityFocusAndExifSettings() throws Exception {
        // The folder is made inside pictures() before start, so it already exists when the shutter
        // checks it.
        File custom = Files.createTempDirectory(pictures().toPath(), "trip").toFile();
        start();
        fix(LocationManager.GPS_PROVIDER, 48.2082, 16.3738);
        // These settings change after start() and still take effect, because the shutter reads
        // them at tap time.
        SharedPref.IS_DEFAULT_STORAGE_PATH = false;
        SharedPref.CUSTOM_STORAGE_PATH = custom.getPath();
        SharedPref.QUAL_ACT = SharedPref.QUAL3;
        SharedPref.SAVE_GEO_DATA_IN_PIC = false;
        SharedPref.SAVE_POSITION_DATA_IN_PIC = false;
        SharedPref.CAM_FOCUS_MODE = "fixed";

        tap(main.myView.myBtnCamera);
        // Fixed focus takes the picture without an autofocus request, so no callback has to be
        // invoked before waiting.
        assertFalse(shadowOf(CamStuff.CAMERA).hasRequestedAutoFocus());
        File picture = awaitPicture(custom);

        assertEquals(6, firstQuantizer(picture)); // quality 80
        ExifInterface exif = new ExifInterface(picture.getAbsolutePath());
        // Geo data off means no GPS tags; position data off means no user comment.
        assertFalse(exif.getLatLong(new float[2]));
        assertNull(exif.getAttribute(ExifInterface.TAG_USER_COMMENT));
        // With a custom folder set, nothing is written to the default folder.
        assertEquals(0, CamStuff.MY_STANDARD_EXTERNAL_STORAGE_DIRECTORY.list().length);
        assertEquals(Collections.singleton(custom.getPath()), ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    public void shutterShowsMessageWithoutStorageCameraOrFocus() throws Exception {
        start();
        File folder = CamStuff.MY_STANDARD_EXTERNAL_STORAGE_DIRECTORY;

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(main.myView.myBtnCamera);
        assertToast(R.string.failed_noExternalStorage_takingPicture);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SharedPref.IS_DEFAULT_STORAGE_PATH = false;
        // A custom path that is not a mounted folder is refused with the same message as removed
        // storage.
        SharedPref.CUSTOM_STORAGE_PATH = "/not-mounted";
        // Resetting toasts makes the next assertion see a toast from the second tap, not the one
        // left by the first.
        ShadowToast.reset();
        tap(main.myView.myBtnCamera);
        assertToast(R.string.failed_noExternalStorage_takingPicture);
        assertFalse(shadowOf(CamStuff.CAMERA).hasRequestedAutoFocus());

        // focus fails three times in a row: the shot is given up. Robolectric forgets a focus
        // request made inside its own callback, so the camera's answers are given here directly.
        SharedPref.IS_DEFAULT_STORAGE_PATH = true;
        Camera camera = CamStuff.CAMERA;
        tap(main.myView.myBtnCamera);
        for (int i = 0; i < 3; i++) {
            // The callback is read again in each round, since each failure may register a new
            // focus request.
            Camera.AutoFocusCallback focus = ReflectionHelpers.getField(shadowOf(camera), "autoFocusCallback");
            focus.onAutoFocus(false, camera);
        }
        assertToast(R.string.failed_cam_autoFocus);
        // After the third failure the in-progress flag is cleared along with the toast.
        assertFalse(CamStuff.TAKING_PICTURE_IN_PROGRESS);
        // The sleep and idle give any background work time to finish, so the empty folder shows
        // that no picture was written late.
        Thread.sleep(100);
        idle();
        assertEquals(0, folder.list().length);

        // the camera is gone when the app comes back
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        // The pause-resume cycle makes the app look for the camera again; with the feature off it
        // ends with CAMERA null.
        controller.pause().resume();
        idle();
        assertNull(CamStuff.CAMERA);
        tap(main.myView.myBtnCamera);
        assertToast(R.string.failed_cam_noCam);
    }

    private void assertToast(int message) {
        // Only the newest toast is compared; earlier ones do not count.
        assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** The one picture in the folder, once the save thread has handed it to the media scanner. */
    private static File awaitPicture(File folder) throws InterruptedException {
        // await polls until the scanner holds a saved path, which happens only after the save
        // thread wrote the file; a false result fails here.
        assertTrue(await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty()));
        File[] files = folder.listFiles();
        // Exactly one file is expected, so a second picture or any stray file fails the test.
        assertEquals(1, files.length);
        return files[0];
    }

    /** First value of the JPEG's first quantization table: 1 at quality 100, 6 at quality 80. */
    private static int firstQuantizer(File jpeg) throws Exception {
        byte[] d = Files.readAllBytes(jpeg.toPath());
        // The first two bytes, read little-endian, must be FF D8, the JPEG start-of-image marker.
        assertEquals(0xd8ff, (d[1] & 0xff) << 8 | d[0] & 0xff);
        int i = 2;
        // Scans for FF DB, the define-quantization-table marker; a file without one runs past the
        // end of the array and throws.
        while ((d[i] & 0xff) != 0xff || (d[i + 1] & 0xff) != 0xdb) {
            i++;
        }
        // Skipping the two marker bytes, the two-byte length and the precision/table-id byte lands
        // on the table's first entry.
        return d[i + 5] & 0xff;
    }
}
