/*
 * Checks what a launch shows: a landscape, full-screen main screen with camera preview, compass,
 * position, ad banner and the first-run consent note. It also checks a new launch whose old
 * activity is destroyed only afterwards: it must still end with the camera open and the drawing
 * loop running.
 */
package galmelio.levelcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import galmelio.levelcamera.camera.CamStuff;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppHost {

    @Test
    public void launcherShowsTheMainScreenInLandscapeFullScreen() throws Exception {
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(CamStuff.CAMERA);
        assertEquals(1, main.rellayMyCameraView.getChildCount());
        assertEquals(View.GONE, main.rellayLoadingCover.getVisibility());
        assertNotNull(main.myView.myCompass);
        assertNotNull(main.myView.myGeo);
        // More than one child means the banner holds more than the house ad alone.
        assertTrue(main.linlayAd.getChildCount() > 1);
        // first run: the consent note
        assertTrue(main.myConsentDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == main.myConsentDialog);
    }

    @Test
    public void aLaunchBeforeTheOldScreenIsDestroyedStillResumesCameraAndDrawing() throws Exception {
        start();
        ActivityController<MainActivity> old = controller;
        old.pause().stop();
        start(); // Android destroys the old screen only after the new one shows
        // Destroying the old activity late must leave the new screen's camera and drawing loop
        // running after its own pause and resume; await polls until the camera is open.
        old.destroy();
        controller.pause().resume();
        assertTrue(await(() -> CamStuff.CAMERA != null));
        assertTrue(MyDrawingMainView.RUNNING_COMPASS);
    }
}
