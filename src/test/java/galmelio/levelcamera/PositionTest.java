/*
 * Checks the position text drawn on the main screen: an hour-old last known network fix, the
 * search note once last locations are off, and live network and GPS fixes, with a current GPS fix
 * winning. It also checks both coordinate formats, and that a pause unregisters the location and
 * sensor listeners until resume.
 */
package galmelio.levelcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.junit.Test;

public class PositionTest extends ScreenHost {

    private void assertShown(String... texts) {
        List<String> shown = frame().texts;
        // The message lists every text of the frame, so a failure shows what was drawn instead.
        for (String text : texts) assertTrue(text + " in " + shown, shown.contains(text));
    }

    @Test
    public void fixesGiveThePositionTextInBothFormats() throws Exception {
        Location last = new Location(LocationManager.NETWORK_PROVIDER);
        last.setLatitude(-34.6037);
        last.setLongitude(-58.3816);
        last.setTime(System.currentTimeMillis() - 3600000);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
        start();
        // -34.6037 gives 34 degrees, then 0.6037 × 60 = 36.222 minutes and 0.222 × 60 = 13.3
        // seconds, marked S for the minus sign.
        assertShown("Last Network position", "34°36'13.3\" S", "58°22'53.8\" W");
        SharedPref.IS_GEO_USE_LAST_LOCATION = false;
        assertShown("Searching position");
        assertFalse(frame().texts.contains("34°36'13.3\" S"));

        fix(LocationManager.NETWORK_PROVIDER, 52.52, 13.405);
        assertShown("Network position", "52°31'12.0\" N", "13°24'18.0\" E");
        fix(LocationManager.GPS_PROVIDER, 48.2082, 16.3738);
        assertShown("GPS position", "48°12'29.5\" N", "16°22'25.7\" E");
        fix(LocationManager.NETWORK_PROVIDER, 52.52, 13.405); // a current GPS fix wins
        assertShown("GPS position", "48°12'29.5\" N");

        SharedPref.IS_GEO_DECIMAL_DEGREE = true;
        assertShown("GPS position", "48.20820° N", "16.37380° E");
    }

    @Test
    public void pauseDropsTheListenersAndResumeStartsThemAgain() throws Exception {
        start();
        controller.pause();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertTrue(sensors.getListeners().isEmpty());
        fix(LocationManager.GPS_PROVIDER, 48.2082, 16.3738);
        hold(1, -2, 9);
        // While paused no listener is registered, so neither the fix nor the tilt reaches the app
        // and the X degree stays 0.
        assertFalse(main.myView.myGeo.didReceiveAnyData);
        assertEquals(0, main.xDegree, 0);

        controller.resume();
        idle();
        // Resume must bring back exactly two of each kind, so a resume that registers listeners
        // twice fails here.
        assertEquals(2, shadowOf(locationManager).getLocationUpdateListeners().size());
        assertEquals(2, sensors.getListeners().size());
        fix(LocationManager.GPS_PROVIDER, 48.2082, 16.3738);
        hold(1, -2, 9);
        assertShown("GPS position", "48°12'29.5\" N", "11°");
    }
}
