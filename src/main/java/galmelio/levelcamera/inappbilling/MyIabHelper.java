/*
 * Sells and restores two one-time in-app products, ad removal and the picture-series upgrade, on
 * top of IabHelper. The listener from getOnIabSetupFinishedListener is meant to be passed to
 * startSetup; on success it queries the inventory for both SKUs, and the inventory listener turns
 * each owned purchase into a flag and a UI change. The purchase flows send DEVELOPER_PAYLOAD as
 * extra data, and both the inventory and purchase listeners accept a purchase only when
 * verifyDeveloperPayload matches it. State is shared through the static SharedPref flags and the
 * MainActivity instance held in main.
 */
package galmelio.levelcamera.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.inappbilling.util.IabHelper;
import galmelio.levelcamera.inappbilling.util.IabResult;
import galmelio.levelcamera.inappbilling.util.Inventory;
import galmelio.levelcamera.inappbilling.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class MyIabHelper extends IabHelper {

    private static String TAG = "MyIabHelper";

    //in app billing stuff
    public static String SKU_REMOVE_AD = "sku_remove_ad";
    /**
     * Request code handed to the purchase flow for the ad-removal product; it has a different
     * value from the upgrade's code.
     */
    public static int RC_REQUEST_REMOVE_AD = 996378299; // request code

    public static String SKU_UPGRADE_PIC_SERIES = "sku_upgrade_picseries";
    public static int RC_REQUEST_UPGRADE_PIC_SERIES = 225893003; // request code


    /**
     * Sent with every purchase and compared again by verifyDeveloperPayload, so a purchase
     * carrying any other payload is treated as not owned.
     */
    public static String DEVELOPER_PAYLOAD = "cbb_levelcam";

    /**
     * Read once, when the helper is constructed, so MainActivity.INSTANCE must already be set by
     * then.
     */
    private MainActivity main = MainActivity.INSTANCE;

    public MyIabHelper(Context ctx, String base64PublicKey) {
        super(ctx, base64PublicKey);
    }

    @Override
    public void startSetup(OnIabSetupFinishedListener listener) {
        super.startSetup(listener);
    }

    public OnIabSetupFinishedListener getOnIabSetupFinishedListener() {
        OnIabSetupFinishedListener onIabSetupFinishedListener = new OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // only query the inventory if setup worked and the helper is still in use
                if (result.isSuccess() && main.myIabHelper != null) {
                    List<String> additionalSkuList = new ArrayList<String>();
                    additionalSkuList.add(SKU_REMOVE_AD);
                    additionalSkuList.add(SKU_UPGRADE_PIC_SERIES);
                    // Asks for details of both SKUs as well as owned items; the result is handled
                    // by the listener below.
                    queryInventoryAsync(true, additionalSkuList, getQueryInventoryFinishedListener());
                }
            }
        };
        return onIabSetupFinishedListener;
    }

    public QueryInventoryFinishedListener getQueryInventoryFinishedListener() {
        QueryInventoryFinishedListener inventoryFinishedListener = new QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // Stops if the helper has been dropped or the query failed, leaving both
                // SharedPref flags as they were.
                if (main.myIabHelper == null) return;
                boolean failure = result.isFailure();
                if (failure) {
                    return;
                }

                //remove Ad
                if (inv.hasPurchase(SKU_REMOVE_AD)) {
                    Purchase purchaseRemove = inv.getPurchase(SKU_REMOVE_AD);
                    if (purchaseRemove != null && verifyDeveloperPayload(purchaseRemove)) {
                        removeAdAfterInAppPurchase();
                    } else {
                        doShowAd();
                    }
                }

                //upgrade pic series
                if (inv.hasPurchase(SKU_UPGRADE_PIC_SERIES)) {
                    Purchase purchaseUpgrade = inv.getPurchase(SKU_UPGRADE_PIC_SERIES);
                    if (purchaseUpgrade != null && verifyDeveloperPayload(purchaseUpgrade)) {
                        doUpgradePicSeriesManager();
                    } else {
                        removeUpgradePicSeriesManager();
                    }
                }
            }
        };
        return inventoryFinishedListener;
    }

    @Override
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        super.launchPurchaseFlow(act, sku, itemType, requestCode, listener, extraData);
    }

    public OnIabPurchaseFinishedListener getOnIabPurchaseFinishedListener() {
        OnIabPurchaseFinishedListener purchaseFinishedListener = new OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (main.myIabHelper == null) return;
                // A toast for the response code is shown first, whatever happens next.
                manageResultToasts(result);

                // A null purchase, or one with another payload, ends the callback here after that
                // toast, so only matched purchases reach the failure toast or the grants below.
                boolean verifyResult = verifyDeveloperPayload(purchase);
                if (verifyResult == true) {

                    if (result.isFailure()) {
                        Toast.makeText(main, R.string.set_RA_toast_purchase_error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Buy in App billing
                        if (purchase.getSku().equals(SKU_REMOVE_AD)) {
                            removeAdAfterInAppPurchase();
                        }
                        if (purchase.getSku().equals(SKU_UPGRADE_PIC_SERIES)) {
                            doUpgradePicSeriesManager();
                        }
                    }
                }
            }
        };
        return purchaseFinishedListener;
    }

    public void manageResultToasts(IabResult result) {
        // Each handled response code shows the message named by its string resource, and only the
        // already-owned message uses the long duration. A code not listed here shows no toast.
        if (result.getResponse() == 0) {
            Toast.makeText(main, main.getResources().getString(R.string.billing_result_ok), Toast.LENGTH_SHORT).show();
        } else if (result.getResponse() == 1) {
            Toast.makeText(main, main.getResources().getString(R.string.billing_result_userCanceled), Toast.LENGTH_SHORT).show();
        } else if (result.getResponse() == 3) {
            Toast.makeText(main, main.getResources().getString(R.string.billing_result_billingUnavailable), Toast.LENGTH_SHORT).show();
        } else if (result.getResponse() == 4) {
            Toast.makeText(main, main.getResources().getString(R.string.billing_result_itemUnavailable), Toast.LENGTH_SHORT).show();
        } else if (result.getResponse() == 7) {
            Toast.makeText(main, main.getResources().getString(R.string.billing_result_itemAlreadyOwned), Toast.LENGTH_LONG).show();
        } else if (result.getResponse() == 5) {
            Toast.makeText(main, main.getResources().getString(R.string.billing_result_developerError), Toast.LENGTH_SHORT).show();
        } else if (result.getResponse() == 6) {
            Toast.makeText(main, main.getResources().getString(R.string.billing_result_error), Toast.LENGTH_SHORT).show();
        }
    }


    ///////////////////////////
    //remove Ad
    public void launchPurchaseFlow_RemoveAd() {
        // Starts the ad-removal purchase from the main activity; the result comes back to the
        // listener built by getOnIabPurchaseFinishedListener.
        launchPurchaseFlow(main, SKU_REMOVE_AD, RC_REQUEST_REMOVE_AD, getOnIabPurchaseFinishedListener(), DEVELOPER_PAYLOAD);
    }

    public void removeAdAfterInAppPurchase() {
        // The flag is set at once on the calling thread, while the view changes are posted with
        // runOnUiThread so they run on the UI thread.
        SharedPref.IS_REMOVED_ADS = true;
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the ad layout is null, neither the layout nor the camera settings are
                // updated, though the flag has already changed.
                if (main.linlayAd != null) {
                    main.linlayAd.setVisibility(View.GONE);
                    main.rellayMainParent.invalidate();
                    if (main.camSettings != null) main.camSettings.updateRemovedAdsStuff();
                }
            }
        });
    }

    public void doShowAd() {
        // Mirrors removeAdAfterInAppPurchase but sets the flag to false and makes the ad layout
        // visible again.
        SharedPref.IS_REMOVED_ADS = false;
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (main.linlayAd != null) {
                    main.linlayAd.setVisibility(View.VISIBLE);
                    main.rellayMainParent.invalidate();
                    if (main.camSettings != null) main.camSettings.updateRemovedAdsStuff();
                }
            }
        });
    }

    ///////////////////////////
    ///////////////////////////
    //upgrade Pic Series
    public void launchPurchaseFlow_UpgradePicSeries() {
        launchPurchaseFlow(main, SKU_UPGRADE_PIC_SERIES, RC_REQUEST_UPGRADE_PIC_SERIES, getOnIabPurchaseFinishedListener(), DEVELOPER_PAYLOAD);
    }

    public void doUpgradePicSeriesManager() {
        // Unlike the ad methods, the dialog layouts are refreshed right on the calling thread, and
        // only for dialogs that already exist.
        SharedPref.IS_UPGRADED_PIC_SERIES = true;

        if (main.diaManager != null) {
            if (main.diaManager.diaDataComparison != null) {
                main.diaManager.diaDataComparison.updateUpgradeRelevantLayout();
            }
            if (main.diaManager.diaDataCompHowTo != null) {
                main.diaManager.diaDataCompHowTo.updateUpgradeRelevantLayout();
            }
        }
    }

    public void removeUpgradePicSeriesManager() {
        // Clears the upgrade flag and refreshes the same dialogs as doUpgradePicSeriesManager.
        SharedPref.IS_UPGRADED_PIC_SERIES = false;

        if (main.diaManager != null) {
            if (main.diaManager.diaDataComparison != null) {
                main.diaManager.diaDataComparison.updateUpgradeRelevantLayout();
            }
            if (main.diaManager.diaDataCompHowTo != null) {
                main.diaManager.diaDataCompHowTo.updateUpgradeRelevantLayout();
            }
        }
    }
    ///////////////////////////
    public boolean verifyDeveloperPayload(Purchase p) {
        // True only for a non-null purchase whose payload equals DEVELOPER_PAYLOAD exactly.
        return (p != null && p.getDeveloperPayload().equals(DEVELOPER_PAYLOAD));
    }

}
