package galmelio.userconsent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import galmelio.userconsentcbb.MyConsentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    private Activity activity;
    private int adsShown;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ConsentManager manager() {
        return new ConsentManager(activity) {
            @Override
            public void showTheAdNow() {
                adsShown++;
            }
        };
    }

    private void simCountry(String iso) {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    @Test
    public void euIsFoundBySimNetworkOrDeviceCountry() {
        assertFalse(manager().checkIfEuCountry());
        simCountry("de");
        assertTrue(manager().checkIfEuCountry());
        simCountry("us");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
        assertTrue(manager().checkIfEuCountry());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void deviceCountryCountsAsEu() {
        assertTrue(manager().checkIfEuCountry());
    }

    @Test
    public void euUserMustAgreeBeforeAdsAndTheAnswerIsKept() {
        simCountry("at");
        ConsentManager cm = manager();
        assertFalse(cm.checkIfAdMayBeShown());
        cm.prepareConsentDialogStuff(false, false);
        assertTrue(cm.doForceConsent);

        MyConsentDialog dialog = new MyConsentDialog(cm);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linlay_cd_buttonsMustAccept).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.linlay_cd_buttonOk).getVisibility());
        dialog.findViewById(R.id.button_cd_agree).performClick();

        assertEquals(1, adsShown);
        assertTrue(cm.checkIfAdMayBeShown());
        ConsentManager reloaded = manager();
        assertTrue(reloaded.getIsPolicyAccepted());
        assertFalse(reloaded.getIsFirstRun());
        reloaded.prepareConsentDialogStuff(false, false);
        assertFalse(reloaded.doForceConsent);
    }

    @Test
    public void disagreeClosesTheAppAndInfoModeForcesNothing() {
        simCountry("it");
        ConsentManager cm = manager();
        cm.prepareConsentDialogStuff(false, false);
        MyConsentDialog dialog = new MyConsentDialog(cm);
        dialog.show();
        dialog.findViewById(R.id.button_cd_disagree).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, adsShown);
        assertFalse(manager().checkIfAdMayBeShown());

        cm.prepareConsentDialogStuff(true, false);
        assertFalse(cm.doForceConsent);
        MyConsentDialog info = new MyConsentDialog(cm);
        info.show();
        assertEquals(View.VISIBLE, info.findViewById(R.id.linlay_cd_buttonOk).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.txt_cd_euText).getVisibility());
    }
}
