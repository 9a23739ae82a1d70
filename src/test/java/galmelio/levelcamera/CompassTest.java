package galmelio.levelcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class CompassTest extends ScreenHost {

    /** Upright in landscape; the field of 20 µT north and 40 µT down as the back camera facing the heading sees it. */
    private void face(float... field) {
        send(mag, field);
        send(acc, 9.81f, 0, 0);
    }

    private void assertHeading(float degrees, String text) {
        // The heading is compared modulo 360.
        assertEquals(degrees, main.zCompass.degZ % 360, 0.1f);
        assertTrue(frame().texts.contains(text));
    }

    @Test
    public void fieldAndGravityGiveTheHeadingOnTheCompass() throws Exception {
        start();
        face(-40, 0, -20);
        assertHeading(0, "0° N");
        face(-40, 20, 0);
        assertHeading(90, "90° E");
        // The strength is the length of the field: sqrt(40² + 20²) = 44.7, shown rounded as 45 µT.
        assertTrue(frame().texts.contains("45 µT"));
        // 14.142 is 20 / √2: the same 20 µT horizontal field, split over two axes, points the
        // heading to 225°.
        face(-40, -14.142f, 14.142f);
        assertHeading(225, "225° SW");

        SharedPref.USE_BACK_CAM = false; // the front camera looks the other way
        face(-40, 20, 0);
        assertHeading(270, "270° W");
        SharedPref.USE_BACK_CAM = true;
    }

    private static final float[] NORMAL = {-40, 20, 0}, STRONG = {-100, 50, 0}; // 45 and 112 µT

    @Test
    public void longStretchOfUnreliableFieldShowsTheCalibrationWarning() throws Exception {
        start();
        face(NORMAL);
        String note = main.getString(R.string.mf_calibNote);

        send(mag, STRONG); // no warning over the consent note
        assertEquals(0, ShadowToast.shownToastCount());
        send(mag, NORMAL);
        closeConsentNote();

        // Twenty strong readings in a row are not yet enough; the next one brings the note.
        events(mag, 20, STRONG); // a short stretch
        assertEquals(0, ShadowToast.shownToastCount());
        send(mag, STRONG);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(note, ShadowToast.getTextOfLatestToast());

        send(mag, NORMAL); // at most one note in 30 seconds
        send(mag, STRONG);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inPortraitAltLayoutTheFieldStrengthTurnsAlsoWithoutTheHeading() throws Exception {
        start();
        send(mag, NORMAL);
        send(acc, 0, 9.81f, 0); // upright in portrait, in the default alt layout
        Frame f = frame();
        // Where the strength text lands with the heading shown; hiding the compass must not move
        // it.
        PointF withHeading = f.at.get(f.texts.indexOf("45 µT"));
        SharedPref.SHOW_COMPASS = false;
        f = frame();
        assertEquals(withHeading, f.at.get(f.texts.indexOf("45 µT")));
    }
}
