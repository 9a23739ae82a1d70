/*
 * Checks the comparison overlay on the main screen against stored data sets: each frame() capture
 * is searched for the set's picture, the live and stored compass and geo texts, the motion
 * handler's ring marks and its arrow paths. Two sets are made at different poses and positions,
 * and moving the device between them or selecting the other set in the manager changes which one
 * the frame matches. beep() reads the beep-loop rate started since its previous call. Other tests
 * cover calibration, dragging the overlay's edge and alpha, mirroring, and a fresh overlay view.
 */
package galmelio.levelcamera.datacomparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.media.SoundPool;

import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.mybaseobjects.MyCompass;
import galmelio.levelcamera.mybaseobjects.MyGeo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** What the main screen draws and plays while comparison is on, for the selected set. */
public class ComparisonDisplayTest extends SeriesHost {

    // two poses; RIGHT heads 342.73 degrees, which the set has to store as the 343 shown live
    private static final float[] LEFT = {9.7f, 0.8f, 0.6f}, RIGHT = {9.0f, -2.8f, 2.0f};
    /** The motion handler's marks on its ring: a pair for x, a pair for y, four for the compass. */
    private static final Set<Float> ALL_MARKS =
            new TreeSet<>(Arrays.asList(22.5f, 67.5f, 112.5f, 157.5f, 202.5f, 247.5f, 292.5f, 337.5f));

    /**
     * Collects every drawn text in draw order, so contains() can look for the combined strings.
     */
    private static List<String> texts(ShadowLegacyCanvas c) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < c.getTextHistoryCount(); i++) t.add(c.getDrawnTextEvent(i).text);
        return t;
    }

    /**
     * Only start angles are kept; the TreeSet sorts them and drops duplicates, so the result
     * compares directly with ALL_MARKS.
     */
    private static Set<Float> marks(ShadowLegacyCanvas c) {
        Set<Float> m = new TreeSet<>();
        for (int i = 0; i < c.getArcPaintHistoryCount(); i++) m.add(c.getDrawnArc(i).startAngle);
        return m;
    }

    /** Rate of the data-set beep loop started since the last call; 0 if none started. */
    private float beep() {
        SoundPool sp = ReflectionHelpers.getField(ReflectionHelpers.getField(main.soundHandler, "sfx"), "sp");
        // Only playbacks of R.raw.b22 count, and the latest one gives the rate.
        List<ShadowSoundPool.Playback> p = shadowOf(sp).getResourcePlaybacks(R.raw.b22);
        // Clearing the record makes each call see only what started after the one before.
        shadowOf(sp).clearPlayed();
        return p.isEmpty() ? 0 : p.get(p.size() - 1).rate;
    }

    private void assertShows(MyDataSet set, boolean matched) {
        ShadowLegacyCanvas c = frame();
        // The overlay must draw the selected set's own picture file.
        assertTrue(c.getDescription().contains("Bitmap for file:" + set.imgPath));
        List<String> t = texts(c);
        // The compass line is the live heading followed by the set's heading in parentheses, both
        // formatted by the same helper.
        assertTrue(t.toString(), t.contains(MyCompass.createCompassString(main.zCompass.degZ, false)
                + " (" + MyCompass.createCompassString(set.compass, false) + ")"));
        assertTrue(t.toString(), t.contains("(" + MyGeo.createGeoString(set.latitude, true) + ")"));
        // A match draws all eight marks; away from the pose none are drawn.
        assertEquals(matched ? ALL_MARKS : new TreeSet<Float>(), marks(c));
        // away from the pose, arrows (paths) point towards it
        assertEquals(!matched, c.getPathPaintHistoryCount() > 1);
    }

    @Test
    public void overlayMarkersMotionHandlerAndBeepFollowTheSelectedSet() throws Exception {
        startSeries(LEFT[0], LEFT[1], LEFT[2]);
        fix(LocationManager.GPS_PROVIDER, 48.2082, 16.3738);
        // newSet selects the set it makes, so the current comparison set is read right after it.
        newSet("left");
        MyDataSet left = main.myCurrentComparisonDataSet;
        nextSecond();
        hold(RIGHT[0], RIGHT[1], RIGHT[2]);
        fix(LocationManager.GPS_PROVIDER, 47.0707, 15.4395);
        newSet("right");
        MyDataSet right = main.myCurrentComparisonDataSet;
        DialogDataComparison m = openManager();
        // Turns on compass and level sound, the compass on the motion handler and the GPS
        // comparison, then confirms.
        click(m, R.id.checkBox_diaDataComp_acoustFeed_compass);
        click(m, R.id.checkBox_diaDataComp_acoustFeed_level);
        click(m, R.id.checkBox_diaDataComp_motionHandler_showCompass);
        click(m, R.id.checkBox_diaDataComp_showGPScomparison);
        click(m, R.id.btn_diaDataComp_btnOk);
        // Discards beeps started during setup, so the next call sees only the matched state.
        beep();

        // The device holds RIGHT, the pose of the selected, newest set.
        assertShows(right, true);
        assertEquals(1.3f, beep(), 0);
        hold(LEFT[0], LEFT[1], LEFT[2]);
        assertShows(right, false);
        // Back at LEFT, no new loop starts, so beep() returns 0.
        assertEquals(0, beep(), 0);

        m = openManager();
        // Rows are listed newest first, so index 1 is the older "left" set, and clicking it
        // selects it.
        m.allViewDataSet.get(1).relMain.performClick();
        click(m, R.id.btn_diaDataComp_btnOk);
        assertShows(left, true);
        assertEquals(1.3f, beep(), 0);
    }

    @Test
    public void aSetTakenWhileCalibratedMatchesItsOwnPose() throws Exception {
        startSeries(RIGHT[0], RIGHT[1], RIGHT[2]);
        // Calibration is taken at RIGHT, then one more accelerometer reading of the same pose is
        // sent before the set is stored.
        tap(main.myView.myBtnCalibration);
        send(acc, RIGHT);
        newSet("calibrated");
        // A set stored and checked under the same calibration hits both levels.
        assertTrue(DataSetStuff.checkIfHitXlevel(false) && DataSetStuff.checkIfHitYlevel(false));
    }

    @Test
    public void overlayEdgeDragsMirrorsAndItsAlphaSwipeNeedsTheUpgrade() throws Exception {
        startSeries(LEFT[0], LEFT[1], LEFT[2]);
        newSet("edge");
        frame();
        int gap = SharedPref.COMP_DATA_OVERLAY_X_GAP;
        // Starting gap + 10 px from the left edge at mid-height grabs the overlay's edge; the
        // stored gap becomes gap + 50, the start x plus the 40 passed to drag.
        drag(gap + 10, main.rellayBg.getHeight() / 2f, 40);
        assertEquals(gap + 50, SharedPref.COMP_DATA_OVERLAY_X_GAP);
        assertEquals(gap + 50, frame().getDrawnLine(0).startX, 0); // the overlay's corner mark

        int alpha = SharedPref.COMP_DATA_APLHA, color = SharedPref.COLOR;
        // A drag in the upper right quarter is the alpha swipe.
        float x = main.rellayBg.getWidth() * 0.75f, y = main.rellayBg.getHeight() / 4f;
        drag(x, y, 40);
        assertEquals(alpha, SharedPref.COMP_DATA_APLHA);
        // Without the upgrade that swipe leaves alpha alone and changes COLOR instead.
        assertFalse(color == SharedPref.COLOR);
        SharedPref.IS_UPGRADED_PIC_SERIES = true;
        drag(x, y, 40);
        // With the upgrade the same swipe raises alpha by 20.
        assertEquals(alpha + 20, SharedPref.COMP_DATA_APLHA);

        DialogDataComparison m = openManager();
        click(m, R.id.checkBox_diaDataComp_showOverlay_mirrorY);
        click(m, R.id.btn_diaDataComp_btnOk);
        // Mirroring shows up as an x scale of -1 on the canvas.
        assertTrue(frame().getDescription().contains("scale -1.0 1.0"));
    }

    @Test
    public void aNewOverlayViewShowsThePictureStillCached() throws Exception {
        startSeries(LEFT[0], LEFT[1], LEFT[2]);
        newSet("cached");
        frame();
        // MyView makes a new overlay view when it has none, as after DataBaseHandler loaded the set
        main.myView.myOverlayView = null;
        assertTrue(frame().getDescription().contains("Bitmap for file:" + main.myCurrentComparisonDataSet.imgPath));
    }
}
