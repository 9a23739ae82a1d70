package galmelio.levelcamera.datacomparison;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import galmelio.levelcamera.AppHost;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.camera.CamStuff;

import org.junit.After;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * The host with shots, drags on the main screen and the picture-series manager.
 * Legacy graphics: an empty JPEG decodes to a bitmap and a canvas records what is drawn on it.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public abstract class SeriesHost extends AppHost {

    /**
     * SharedPref fields are static and outlive a test, so an upgrade bought in one test would
     * otherwise still be set in the next.
     */
    @After
    public void dropUpgrade() {
        SharedPref.IS_UPGRADED_PIC_SERIES = false;
    }

    /** Starts the app, closes the consent note, holds the device. */
    protected void startSeries(float ax, float ay, float az) throws InterruptedException {
        start();
        // The consent note is closed before holding the device, so the hold reaches the main
        // screen rather than the note.
        click(main.myConsentDialog, R.id.button_cd_ok);
        hold(ax, ay, az);
    }

    /** A touch on the main screen at (x, y), moved by dx before it lifts. */
    protected void drag(float x, float y, float dx) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y);
        touch(MotionEvent.ACTION_UP, x + dx, y);
        // Runs what the touch events posted, so callers can assert right after the drag.
        idle();
    }

    protected static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /** A selected row is tinted; the others are transparent. */
    protected static boolean tinted(MyDataSetView row) {
        // The background must be a ColorDrawable; any other drawable makes this cast throw.
        return ((ColorDrawable) row.relMain.getBackground()).getColor() != Color.TRANSPARENT;
    }

    /** Taps the shutter, focuses, and waits until the picture is saved and announced. */
    protected void shoot() throws InterruptedException {
        // Counted before the tap, so the wait below ends only on a broadcast this shot sent.
        int n = shadowOf(app).getBroadcastIntents().size();
        tap(main.myView.myBtnCamera);
        ShadowCamera cam = shadowOf(CamStuff.CAMERA);
        // The shadow camera never finishes focusing by itself, so the callback is run here
        // whenever focus was asked for.
        if (cam.hasRequestedAutoFocus()) cam.invokeAutoFocusCallback(true, CamStuff.CAMERA);
        // Waits at most 1000 × 10 ms, about 10 s. On timeout it returns without failing, and the
        // caller's asserts catch the missing picture.
        for (int i = 0; i < 1000 && shadowOf(app).getBroadcastIntents().size() == n; i++) {
            Thread.sleep(10);
        }
        idle();
    }

    /** Files are named by the second: waits for the next one, so the next shot gets its own file. */
    protected static void nextSecond() throws InterruptedException {
        // Whole seconds since the epoch. The loop below lasts at most about one second.
        long s = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == s) Thread.sleep(20);
    }

    protected DialogDataComparison openManager() {
        tap(main.myView.myBtnDataComparison);
        return main.diaManager.diaDataComparison;
    }

    /** Manager, "save next picture", shot, name, save; returns the new set's id. */
    protected int newSet(String name) throws InterruptedException {
        click(openManager(), R.id.btn_diaDataComp_saveNextPicData);
        shoot();
        DialogSaveDataSet d = main.diaManager.diaSaveDataSet;
        ((TextView) d.findViewById(R.id.edit_diaSaveThisPicData_newName)).setText(name);
        click(d, R.id.btn_diaSaveThisPicData_btnSave);
        // The saved set becomes the selected one, which is why its id can be read here.
        return SharedPref.SELECTED_DATA_SET_ID;
    }

    /** One frame of the main screen, as drawn (the legacy canvas records what was drawn). */
    protected ShadowLegacyCanvas frame() {
        // Bitmap.createBitmap throws on a zero width or height, so the background must already be
        // laid out.
        Canvas c = new Canvas(Bitmap.createBitmap(main.rellayBg.getWidth(), main.rellayBg.getHeight(), Bitmap.Config.ARGB_8888));
        // Only the first child of rellayMyView is drawn, not the whole screen.
        main.rellayMyView.getChildAt(0).draw(c);
        return Shadow.extract(c);
    }
}
