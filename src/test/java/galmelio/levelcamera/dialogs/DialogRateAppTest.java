/*
 * Tests the rate dialog's start counter. The "calledCreate" count in MyPreferences is seeded
 * before start, and each fresh start raises it. On the tenth start the dialog shows and the count
 * is reset to 0. Rate opens the store details page. Ticking never-ask-again and cancelling keeps
 * the dialog away even on a later tenth start, while the menu's rate and more-apps items still
 * open market links.
 */
package galmelio.levelcamera.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.camera.CamHost;

import org.junit.Test;

/** The rate dialog on every tenth start, and the store links. */
public class DialogRateAppTest extends CamHost {

    private static final Uri DETAILS = Uri.parse("market://details?id=galmelio.levelcamera");

    @Test
    public void rateDialogOpensOnTheTenthStartAndRateOpensTheStore() throws Exception {
        // Seeded at 8, so this start makes 9, one short of the dialog.
        app.getSharedPreferences("MyPreferences", 0).edit().putInt("calledCreate", 8).commit();
        start();
        assertNull(main.diaManager.diaRateApp);
        assertEquals(9, SharedPref.TIMES_CALLED_ON_CREATE);
        controller.pause().resume(); // back to the app: not a start
        assertEquals(9, SharedPref.TIMES_CALLED_ON_CREATE);

        // This restart is the tenth start: the dialog shows and the counter drops from 9 to 0.
        restart();
        DialogRateApp rate = main.diaManager.diaRateApp;
        assertTrue(rate.isShowing());
        assertEquals(0, SharedPref.TIMES_CALLED_ON_CREATE);
        rate.findViewById(R.id.button_diaRate_goToPlayStore).performClick();
        assertFalse(rate.isShowing());
        assertStore(DETAILS);
        assertFalse(SharedPref.IS_NEVER_ASK_AGAIN);
    }

    @Test
    public void neverAskAgainHoldsAndTheMenuLinksOpenTheStore() throws Exception {
        app.getSharedPreferences("MyPreferences", 0).edit().putInt("calledCreate", 9).commit();
        start();
        DialogRateApp rate = main.diaManager.diaRateApp;
        rate.findViewById(R.id.checkBox_diaRate_neverAskAgain).performClick();
        rate.findViewById(R.id.button_diaRate_cancel).performClick();
        assertFalse(rate.isShowing());
        // Cancel starts no activity, so the started-activity queue is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(SharedPref.IS_NEVER_ASK_AGAIN);

        controller.pause().stop().destroy();
        // Seeded at 9 again, so this start is a tenth start; the never-ask-again flag alone keeps
        // the dialog from appearing.
        app.getSharedPreferences("MyPreferences", 0).edit().putInt("calledCreate", 9).commit();
        start();
        assertNull(main.diaManager.diaRateApp);

        shadowOf(main).clickMenuItem(R.id.menu_rate_app);
        assertStore(DETAILS);
        shadowOf(main).clickMenuItem(R.id.menu_more_apps);
        // More apps is checked only by its market scheme, not by a full page address.
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }

    /**
     * Takes the next started activity off the shadow's queue, so each call checks one launch, in
     * order of launch.
     */
    private void assertStore(Uri page) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(page, intent.getData());
    }
}
