/*
 * Checks that ConsentManager.checkIfEuCountry answers from the telephony country codes: false with
 * none set, true for an EU SIM country, and true for an EU network country while the SIM country
 * is outside the EU.
 */
package galmelio.userconsent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    @Test
    public void euIsFoundBySimOrNetworkCountry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // showTheAdNow is overridden with an empty body, so the test exercises only the country
        // check.
        ConsentManager manager = new ConsentManager(activity) {
            @Override
            public void showTheAdNow() {
            }
        };
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        assertFalse(manager.checkIfEuCountry());
        telephony.setSimCountryIso("de");
        assertTrue(manager.checkIfEuCountry());
        // The SIM country "us" stays set, so the true result below comes from the network country
        // "fr".
        telephony.setSimCountryIso("us");
        telephony.setNetworkCountryIso("fr");
        assertTrue(manager.checkIfEuCountry());
    }
}
