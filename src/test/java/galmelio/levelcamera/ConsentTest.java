/*
 * Runs the consent dialog and ad banner through start, choice, pause and restart, once for a user
 * outside the EU and once, under a German locale, for a user inside it. Outside the EU the dialog
 * is a note with one OK button, and the house ad shows at once. Inside it the user must agree
 * first, and disagreeing or pressing back finishes the activity. After agreement, the policy menu
 * item reopens the dialog as an info note. Each restart destroys the activity, so the remembered
 * choice must come from what outlives it.
 */
package galmelio.levelcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import galmelio.userconsentcbb.MyConsentDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;

import rennetec.ads.rennetec.RennetecAdView;

/** Consent dialog and ad banner as MainActivity shows them. */
public class ConsentTest extends AppHost {

    /**
     * Counts the house-ad views in the banner and fails as soon as one has a background other than
     * the house-ad drawable, so a count of 1 means exactly one correct house ad.
     */
    private int houseAds() {
        int n = 0;
        for (int i = 0; i < main.linlayAd.getChildCount(); i++) {
            View v = main.linlayAd.getChildAt(i);
            if (v instanceof RennetecAdView) {
                assertEquals(galmelio.spaceadcbbad.R.drawable.my_werbung,
                        shadowOf(v.getBackground()).getCreatedFromResId());
                n++;
            }
        }
        return n;
    }

    private void restart() throws InterruptedException {
        controller.pause().stop().destroy();
        start();
    }

    private void click(int id) {
        main.myConsentDialog.findViewById(id).performClick();
        idle();
    }

    /** On screen in the dialog, not hidden, gone or clipped away. */
    private boolean shows(int id) {
        // getGlobalVisibleRect is false for a view that is gone, invisible or clipped off, so a
        // section hidden by the dialog's mode reads as not shown.
        return main.myConsentDialog.findViewById(id).getGlobalVisibleRect(new Rect());
    }

    private void backOnDialog() {
        MyConsentDialog d = main.myConsentDialog;
        // A dialog acts on back only after both the down and the up event; idle then runs what the
        // press posted.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void bannerShowsTheHouseAdAndOthersGetAnOkNoteOnce() throws Exception {
        start();
        assertEquals(View.VISIBLE, main.linlayAd.getVisibility());
        assertEquals(1, houseAds());
        assertTrue(main.myConsentDialog.isShowing());
        assertTrue(shows(R.id.linlay_cd_buttonOk));
        assertFalse(shows(R.id.linlay_cd_buttonsMustAccept));
        assertTrue(shows(R.id.txt_cd_shortText));
        assertFalse(shows(R.id.txt_cd_euText));

        click(R.id.button_cd_ok);
        assertFalse(main.myConsentDialog.isShowing());
        assertEquals(1, houseAds());

        // Neither a pause and resume nor a full restart may add a second house ad or show the note
        // again.
        controller.pause().resume();
        idle();
        assertEquals(1, houseAds());
        restart();
        assertFalse(main.myConsentDialog != null && main.myConsentDialog.isShowing());
        assertEquals(1, houseAds());
    }

    @Test
    @Config(qualifiers = "+de-rDE")
    public void euUserMustAgreeBeforeTheBannerAndLaterSeesThePolicyAsInfo() throws Exception {
        start();
        assertTrue(main.myConsentDialog.isShowing());
        assertTrue(shows(R.id.linlay_cd_buttonsMustAccept));
        assertTrue(shows(R.id.txt_cd_euText));
        assertFalse(shows(R.id.linlay_cd_buttonOk));
        assertEquals(0, houseAds());

        click(R.id.button_cd_agree);
        assertFalse(main.myConsentDialog.isShowing());
        assertEquals(1, houseAds());

        restart();
        assertFalse(main.myConsentDialog != null && main.myConsentDialog.isShowing());
        assertEquals(1, houseAds());

        shadowOf(main).clickMenuItem(R.id.menu_policy);
        idle();
        assertTrue(main.myConsentDialog.isShowing());
        assertTrue(shows(R.id.linlay_cd_buttonOk));
        assertFalse(shows(R.id.linlay_cd_buttonsMustAccept));
        backOnDialog();
        assertFalse(main.myConsentDialog.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(1, houseAds());
    }

    @Test
    @Config(qualifiers = "+de-rDE")
    public void euUserWhoDisagreesOrBacksOutLeavesTheApp() throws Exception {
        start();
        click(R.id.button_cd_disagree);
        assertTrue(main.isFinishing());
        assertEquals(0, houseAds());

        restart();
        assertTrue(main.myConsentDialog.isShowing());
        assertTrue(shows(R.id.linlay_cd_buttonsMustAccept));
        backOnDialog();
        assertTrue(main.isFinishing());
        assertEquals(0, houseAds());
    }
}
