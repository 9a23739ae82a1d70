/*
 * Checks the two level readings the accelerometer gives, the texts the X and Y levels draw from
 * them under each setting, and the beep loops played when axes are level. It also checks the
 * calibration button and where the bubble lands after calibrating. Readings go in as sensor events
 * and come back out through MainActivity's degree fields, MyLevel's levelled checks, a recorded
 * frame and Robolectric's record of SoundPool playbacks.
 */
package galmelio.levelcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.graphics.RectF;
import android.media.SoundPool;

import galmelio.levelcamera.mybaseobjects.MyLevel;
import galmelio.mylib.SFX;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

public class LevelsTest extends ScreenHost {

    // tilted: degX = atan2(2, 10) = 11.31, degY = atan2(1, 11) = 5.19
    private static final float[] TILT = {1, -2, 9};

    /**
     * Texts come in drawing order, X level first; in the default setting the Y text shows the Y
     * degree negated, so 5.19 gives "-5°".
     */
    private void assertLevels(float x, float y, String... texts) {
        assertEquals(x, main.xDegree, 0.01f);
        assertEquals(y, main.yDegree, 0.01f);
        assertEquals(Arrays.asList(texts), levels().texts);
    }

    @Test
    public void tiltGivesTheLevelValuesAndTextsInEverySetting() throws Exception {
        start();
        hold(TILT[0], TILT[1], TILT[2]);
        assertLevels(11.31f, 5.19f, "11°", "-5°");

        SharedPref.IS_LEVEL_WITH_DECIMAL = true;
        // The decimal setting changes the text without a new reading, so the number is formatted
        // when the level is drawn, here to one place.
        assertLevels(11.31f, 5.19f, "11.3°", "-5.2°");
        SharedPref.IS_LEVEL_WITH_DECIMAL = false;

        SharedPref.IS_LEVEL_SWAP_XY = true;
        send(acc, TILT);
        assertLevels(-5.19f, 11.31f, "-5°", "-11°");

        SharedPref.IS_LEVEL_INVERT_X = true;
        send(acc, TILT);
        assertLevels(5.19f, 11.31f, "5°", "-11°");

        SharedPref.IS_LEVEL_SWAP_XY = false;
        // Invert X is still on from above, so this case flips both axes: 11.31 becomes -11.31 and
        // 5.19 becomes -5.19.
        SharedPref.IS_LEVEL_INVERT_Y = true;
        send(acc, TILT);
        assertLevels(-11.31f, -5.19f, "-11°", "5°");
    }

    private ShadowSoundPool soundPool() throws Exception {
        // Reaches the private SoundPool by reflection through SoundHandler's field sfx and SFX's
        // field sp, so renaming either field breaks these tests with NoSuchFieldException.
        Field sfx = SoundHandler.class.getDeclaredField("sfx");
        sfx.setAccessible(true);
        Field sp = SFX.class.getDeclaredField("sp");
        sp.setAccessible(true);
        return shadowOf((SoundPool) sp.get(sfx.get(main.soundHandler)));
    }

    private int loops(ShadowSoundPool pool, int rawId) {
        int n = 0;
        for (ShadowSoundPool.Playback p : pool.getResourcePlaybacks(rawId)) {
            // A loop value of -1 is SoundPool's play-forever mode, so only looping beeps are
            // counted, not one-shot sounds.
            if (p.loop == -1) n++;
        }
        return n;
    }

    @Test
    public void levelledAxesPlayOneBeepLoopWhileAcousticFeedbackIsOn() throws Exception {
        start();
        closeConsentNote();
        ShadowSoundPool pool = soundPool();
        hold(0, 0, 9.81f); // flat: both axes read 0
        assertTrue(MyLevel.checkIfXisLevelled() && MyLevel.checkIfYisLevelled());
        frame();
        assertEquals(0, loops(pool, R.raw.b32)); // feedback is off by default

        SharedPref.IS_LEVEL_WITH_ACOUSTIC_FEEDBACK = true;
        frame();
        frame();
        assertEquals(1, loops(pool, R.raw.b32));

        hold(0, -0.05136f, 9.81f); // x 0.3: level as far as the text shows
        frame();
        assertEquals(0, loops(pool, R.raw.b22));
        SharedPref.IS_LEVEL_WITH_DECIMAL = true; // "0.3°" is not level
        frame();
        // With X reading 0.3° and Y still at 0, the b22 loop starts; further down, b12 starts when
        // only X is level and b32 when both are.
        assertEquals(1, loops(pool, R.raw.b22));
        SharedPref.IS_LEVEL_WITH_DECIMAL = false;

        hold(2, 0, 9); // x 0, y 12.5
        assertTrue(MyLevel.checkIfXisLevelled());
        assertFalse(MyLevel.checkIfYisLevelled());
        frame();
        frame();
        assertEquals(1, loops(pool, R.raw.b12));

        hold(0, 0, 9.81f);
        frame();
        // The shadow keeps every playback, so the count reaches 2 when the both-level loop starts
        // again after b12 took its place.
        assertEquals(2, loops(pool, R.raw.b32)); // the "both" loop was stopped and starts again

        hold(TILT[0], TILT[1], TILT[2]); // nothing level: no new loop
        frame();
        assertEquals(1, loops(pool, R.raw.b22));
        assertEquals(1, loops(pool, R.raw.b12));
        assertEquals(2, loops(pool, R.raw.b32));
    }

    @Test
    public void calibrateButtonMakesTheTiltZeroAndASecondTapResets() throws Exception {
        start();
        hold(TILT[0], TILT[1], TILT[2]);
        int color = SharedPref.COLOR;
        RectF button = main.myView.myBtnCalibration.bounds;
        // A tap on the button's centre turns calibration on: the icon switches to the undo icon,
        // the held tilt then reads zero, and a flat device reads the tilt negated.
        tap(button.centerX(), button.centerY());
        assertEquals(R.drawable.icon_calibrate_undo,
                shadowOf(main.myView.myBtnCalibration.icon.getBitmap()).getCreatedFromResId());
        send(acc, TILT);
        assertLevels(0, 0, "0°", "0°");
        assertTrue(MyLevel.checkIfXisLevelled() && MyLevel.checkIfYisLevelled());

        hold(0, 0, 9.81f); // flat now reads against the calibrated tilt
        assertLevels(-11.31f, -5.19f, "-11°", "5°");

        tap(button.centerX(), button.centerY());
        assertEquals(R.drawable.icon_calibrate,
                shadowOf(main.myView.myBtnCalibration.icon.getBitmap()).getCreatedFromResId());
        send(acc, TILT);
        assertLevels(11.31f, 5.19f, "11°", "-5°");
        assertEquals(color, SharedPref.COLOR); // a tap on a button is no colour swipe
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void flatAfterCalibratingStrongTiltTheBubbleStaysInTheMiddle() throws Exception {
        start();
        SharedPref.IS_ALT_LAYOUT = false;
        hold(0, -7.5f, 6.3f); // x 50
        tap(main.myView.myBtnCalibration);
        hold(0, 0, 9.81f); // flat, x -50: portrait texts
        Frame f = frame();
        assertTrue(main.myView.isPortraitMode && main.zCompass.deviceOrientationFlat);
        // Circle centres are recorded in screen pixels rounded to whole numbers, so the bubble
        // must sit at the rounded middle of the view; the failure message prints every recorded
        // centre.
        assertTrue(f.circles.toString(), f.circles.contains(new PointF(Math.round(main.myView.width / 2f),
                Math.round(main.myView.height / 2f))));
    }
}
