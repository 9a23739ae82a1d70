/*
 * Static helpers used across the app: rounding half away from zero, opening store links,
 * estimating screen size, putting the main activity into immersive fullscreen, and checking
 * whether the storage location chosen in SharedPref can be written. The storage checks build on
 * each other. isSelectedStorageCanWrite picks either the public Pictures directory or
 * SharedPref.CUSTOM_STORAGE_PATH, depending on SharedPref.IS_DEFAULT_STORAGE_PATH. The custom
 * branch goes through isStorageCanWrite, which on API 21 and later first asks
 * getCustomExternalStorageMounted for the path's mount state.
 */
package galmelio.levelcamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import java.io.File;

/*
 * Some basic static helper methods
 */

@SuppressWarnings("SameParameterValue")
public class Stuff {

    /**
     * Rounds half away from zero: it scales by 10^decimalPlace, adds or subtracts 0.5 and
     * truncates through an int cast. For example, -1.234 with 2 places gives -123.4 - 0.5 =
     * -123.9, which truncates to -123 and then gives -1.23. Zero takes the negative branch and
     * stays zero.
     */
    public static float round(float d, long decimalPlace) {
        float val;
        if (decimalPlace == 0) {
            val = (d > 0f) ? (int) (d + 0.5f) : (int) (d - 0.5f);
        } else {
            float p = (float) Math.pow(10, decimalPlace);
            float rs = (d > 0f) ? (int) (d * p + 0.5f) : (int) (d * p - 0.5f);
            val = rs / p;
        }
        return val;
    }


    /**
     * Same rounding as the float version, but in double precision with a long cast; with 0 places,
     * 2.5 becomes 3 and -2.5 becomes -3.
     */
    public static double round(double d, long decimalPlace) {
        double val;
        if (decimalPlace == 0) {
            val = (d > 0.0) ? (long) (d + 0.5) : (long) (d - 0.5);
        } else {
            double p = Math.pow(10, decimalPlace);
            double rs = (d > 0.0) ? (long) (d * p + 0.5) : (long) (d * p - 0.5);
            val = rs / p;
        }
        return val;
    }

    public static double absolute(double x) {

        if (x >= 0) {
            return x;
        } else {
            return -x;
        }
    }

    public static void goToPlayStore(Context context) {
        String playlink = "market://search?q=pub:Example+Studio";
        Uri uri = Uri.parse(playlink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    public static void goToRateApp(Context context) {
        // Builds a details URI for this app's package id, so the store opens straight on its own
        // listing.
        Uri uri = Uri.parse("market://details?id=" + "galmelio.levelcamera");

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(goToMarket);
    }

    /**
     * Estimates the screen diagonal in inches by dividing pixel width and height by densityDpi.
     * For example, 1080x1920 at 480 dpi gives 2.25 and 4 inches and a diagonal of about 4.59,
     * which is below the 5.5 cut-off, so it is not a tablet.
     */
    public static boolean isTablet(Context context) {
        float widthInches = (float) context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().densityDpi;
        float heightInches = (float) context.getResources().getDisplayMetrics().heightPixels / context.getResources().getDisplayMetrics().densityDpi;
        float screenInchesXY = (float) Math.sqrt(widthInches * widthInches + heightInches * heightInches);

        return screenInchesXY >= 5.5f;
    }


    /**
     * Hides the status and navigation bars with sticky immersive mode, so bars swiped in hide
     * again by themselves. MainActivity.INSTANCE must refer to a live activity, whose decor view
     * receives the flags.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void fullscreenApi19() {
        View decorView = MainActivity.INSTANCE.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageMountedWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageMountedReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * For the default path, both a read-write mount of primary external storage and a writable
     * public Pictures directory are required; a custom path is handed to isStorageCanWrite.
     */
    public static boolean isSelectedStorageCanWrite() {
        boolean canWrite = false;
        if (SharedPref.IS_DEFAULT_STORAGE_PATH) {
            if (isExternalStorageMountedWritable() && Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).canWrite()) {
                canWrite = true;
            }
        } else {
            canWrite = isStorageCanWrite(SharedPref.CUSTOM_STORAGE_PATH);
        }
        return canWrite;
    }

    public static boolean isStorageCanWrite(String path) {
        boolean canWrite = false;

        // The mount state of a single path can only be queried from API 21 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getCustomExternalStorageMounted(path, false)) {
                File d = new File(path);
                if (d.canWrite()) canWrite = true;
            }
        } else {
            // Below API 21 only the directory's own write permission is checked.
            File d = new File(path);
            if (d.canWrite()) canWrite = true;
        }

        return canWrite;
    }


    public static boolean isSelectedStorageCanRead() {
        boolean canRead = false;
        // With the default path set, true requires storage mounted at least read-only and a
        // readable Pictures directory.
        if (SharedPref.IS_DEFAULT_STORAGE_PATH) {
            if (isExternalStorageMountedReadable() && Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).canRead()) {
                canRead = true;
            }
        }
        return canRead;
    }


    /**
     * Reads the mount state of the volume holding filepath. When reading is true a read-only mount
     * also counts; otherwise only a read-write mount does.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean getCustomExternalStorageMounted(String filepath, boolean reading) {
        boolean canAccess = false;

        File d = new File(filepath);
        String stat = Environment.getExternalStorageState(d);
        if (reading) {
            if (Environment.MEDIA_MOUNTED.equals(stat) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(stat)) {
                canAccess = true;
            }
        } else {
            if (Environment.MEDIA_MOUNTED.equals(stat)) {
                canAccess = true;
            }
        }

        return canAccess;
    }

}
