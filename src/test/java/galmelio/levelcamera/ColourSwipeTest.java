/*
 * Checks that a swipe on the main screen changes the stored hue and brightness settings, and that
 * the X level's text is then drawn in the new colour. The test expects the hue to move by a third
 * of the horizontal distance and wrap round 360. It expects the brightness to move by a third of
 * the vertical distance and stop at zero.
 */
package galmelio.levelcamera;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;

public class ColourSwipeTest extends ScreenHost {

    /**
     * Sends down, a move to the midpoint, a move to the end and up, so the screen gets a full drag
     * with movement between press and release.
     */
    private void swipe(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** Hue, saturation and value of the X level's text as drawn. */
    private float[] levelTextColour() {
        float[] hsv = new float[3];
        Color.colorToHSV(levels().colors.get(0), hsv);
        return hsv;
    }

    @Test
    public void swipeChangesHueAndBrightnessOfTheDrawnElements() throws Exception {
        start();
        assertEquals(175, SharedPref.COLOR);
        assertEquals(110, SharedPref.BRIGHT);
        assertEquals(175, levelTextColour()[0], 1);
        assertEquals(0.9f, levelTextColour()[2], 0.01f);

        swipe(200, 100, 290, 160); // right: hue, down: darker
        assertEquals(205, SharedPref.COLOR);
        assertEquals(130, SharedPref.BRIGHT);
        assertEquals(205, levelTextColour()[0], 1);
        assertEquals(0.7f, levelTextColour()[2], 0.01f);

        swipe(635, 240, 5, 5); // hue wraps round
        // Going left 630 px takes 210 off the hue: 205 - 210 = -5, which wraps to 355. Going up
        // 235 px takes 78 off the brightness.
        assertEquals(205 - 210 + 360, SharedPref.COLOR);
        assertEquals(130 - 78, SharedPref.BRIGHT);
        swipe(320, 250, 320, 5); // brightness stops at its end
        assertEquals(0, SharedPref.BRIGHT);
    }
}
