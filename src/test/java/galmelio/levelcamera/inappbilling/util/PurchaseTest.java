/*
 * Tests in-app purchases through the billing helper's package-level hooks. testOwned seeds the
 * purchases that the inventory query at start reports, and testCanBuy decides whether a purchase
 * flow succeeds or ends with response 3. The tests cover the billing-unavailable toasts and buying
 * both items from the settings panel and the menu. They also check that purchases are kept across
 * a restart when the store reports nothing, and that owned items are granted or revoked at start
 * depending on the developer payload.
 */
package galmelio.levelcamera.inappbilling.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import galmelio.levelcamera.AppHost;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.inappbilling.MyIabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Purchases through the billing stand-in; in its package for its test hooks, which are
 * cleared around every test.
 */
public class PurchaseTest extends AppHost {

    /**
     * Run both before and after because the hooks are static: a purchase left in testOwned would
     * otherwise show up in the next test's inventory.
     */
    @Before
    @After
    public void clearStore() {
        IabHelper.testOwned.clear();
        IabHelper.testCanBuy = false;
    }

    /**
     * A full pause, stop and destroy before start, so the activity is created again and the
     * inventory query at start runs anew.
     */
    private void restart() throws InterruptedException {
        controller.pause().stop().destroy();
        start();
    }

    private void menu(int id) {
        shadowOf(main).clickMenuItem(id);
        idle();
    }

    private void own(String sku, String payload) {
        IabHelper.testOwned.put(sku, new Purchase(sku, payload));
    }

    /**
     * With ads removed, the container still holds one child (asserted below), so more than one
     * child means an ad view was added.
     */
    private boolean adShown() {
        return main.linlayAd.getVisibility() == View.VISIBLE && main.linlayAd.getChildCount() > 1;
    }

    @Test
    public void purchaseFromTheMenuSaysBillingUnavailableAndTheLimitsStay() throws Exception {
        start();
        String unavailable = main.getString(R.string.billing_result_billingUnavailable);
        // With testCanBuy false, each purchase flow ends with response 3, giving one
        // billing-unavailable toast per menu item, two in all.
        menu(R.id.menu_remove_ad);
        assertEquals(unavailable, ShadowToast.getTextOfLatestToast());
        menu(R.id.menu_upgrade_picseries);
        assertEquals(unavailable, ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(SharedPref.IS_REMOVED_ADS);
        assertFalse(SharedPref.IS_UPGRADED_PIC_SERIES);
        assertTrue(adShown());
    }

    @Test
    public void reportedPurchasesRemoveTheAdsAndUpgradeForGood() throws Exception {
        // A successful flow also puts the purchase into testOwned with the extra data as its
        // payload.
        IabHelper.testCanBuy = true;
        start();
        main.openCamSettings();
        idle();
        main.findViewById(R.id.button_camSettings_removeAd).performClick();
        idle();
        // A successful ad removal hides the ad container, disables the remove button and switches
        // its text to the already-removed message.
        assertEquals(main.getString(R.string.billing_result_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPref.IS_REMOVED_ADS);
        assertEquals(View.GONE, main.linlayAd.getVisibility());
        assertFalse(main.findViewById(R.id.button_camSettings_removeAd).isEnabled());
        assertEquals(main.getString(R.string.set_RA_text1_ads_already_removed),
                ((TextView) main.findViewById(R.id.txt_camSettings_ra_text1)).getText().toString());
        main.closeCamSettings(false);
        menu(R.id.menu_upgrade_picseries);
        assertTrue(SharedPref.IS_UPGRADED_PIC_SERIES);

        // the store now reports nothing: what was bought is kept by the app itself
        clearStore();
        // With an empty inventory at start, both flags stay set, unlike the wrong-payload case
        // below, where the same start clears them.
        restart();
        assertTrue(SharedPref.IS_REMOVED_ADS);
        assertTrue(SharedPref.IS_UPGRADED_PIC_SERIES);
        assertEquals(View.GONE, main.linlayAd.getVisibility());
        assertEquals(1, main.linlayAd.getChildCount());
        // The options menu is built on a fresh RoboMenu to read item visibility: both purchase
        // items are hidden, and the policy item still shows.
        RoboMenu options = new RoboMenu(main);
        main.onCreateOptionsMenu(options);
        assertFalse(options.findItem(R.id.menu_remove_ad).isVisible());
        assertFalse(options.findItem(R.id.menu_upgrade_picseries).isVisible());
        assertTrue(options.findItem(R.id.menu_policy).isVisible());
    }

    @Test
    public void inventoryAtStartGrantsOwnedItemsAndRevokesThemOnAWrongPayload() throws Exception {
        own(MyIabHelper.SKU_REMOVE_AD, MyIabHelper.DEVELOPER_PAYLOAD);
        own(MyIabHelper.SKU_UPGRADE_PIC_SERIES, MyIabHelper.DEVELOPER_PAYLOAD);
        start();
        assertTrue(SharedPref.IS_REMOVED_ADS);
        assertTrue(SharedPref.IS_UPGRADED_PIC_SERIES);
        assertEquals(View.GONE, main.linlayAd.getVisibility());

        // put replaces the owned entries under the same SKUs with a payload that differs from
        // DEVELOPER_PAYLOAD, so the next start clears both flags and shows the ad container.
        own(MyIabHelper.SKU_REMOVE_AD, "other");
        own(MyIabHelper.SKU_UPGRADE_PIC_SERIES, "other");
        restart();
        assertFalse(SharedPref.IS_REMOVED_ADS);
        assertFalse(SharedPref.IS_UPGRADED_PIC_SERIES);
        assertEquals(View.VISIBLE, main.linlayAd.getVisibility());
        // Right after the revoke, only the container's visibility is asserted; adShown is checked
        // after one more restart.
        restart();
        assertTrue(adShown());
    }
}
