package galmelio.levelcamera.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the in-app billing helper: reaches no store and does not read the key. Setup works,
// the inventory holds no purchase and a purchase flow ends with response 3 (billing unavailable),
// unless a test uses the hooks below. Callbacks arrive on the UI thread.
public class IabHelper {

    /** For tests only (package access, no app code or setting reaches them). */
    static final Map<String, Purchase> testOwned = new HashMap<String, Purchase>();
    static boolean testCanBuy;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        handler.post(() -> listener.onIabSetupFinished(new IabResult(0)));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory(new HashMap<String, Purchase>(testOwned));
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(0), inv));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, "inapp", requestCode, listener, extraData);
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        Purchase purchase = testCanBuy ? new Purchase(sku, extraData) : null;
        if (purchase != null) testOwned.put(sku, purchase);
        handler.post(() -> listener.onIabPurchaseFinished(new IabResult(purchase != null ? 0 : 3), purchase));
    }

    /** No flow starts an activity, so no result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
