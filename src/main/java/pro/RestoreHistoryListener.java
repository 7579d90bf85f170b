/*
 * Second step of restorePurchases, run after the purchase history query. A non-empty verified
 * history starts queryPurchases on the still-open connection, and RestorePurchasesListener then
 * ends the connection and reports the SKUs. Otherwise the caller gets the still-empty restoredSkus
 * at once.
 */
package pro;

import static pro.ProVersionManager.TAG;

import android.util.Log;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

class RestoreHistoryListener implements ProVersionManager.PurchaseHistoryCallback {

    final ProVersionManager manager;
    final ProVersionManager.SkusRestoredCallback callback;
    final List restoredSkus;

    RestoreHistoryListener(ProVersionManager manager,
                           ProVersionManager.SkusRestoredCallback callback,
                           List restoredSkus) {
        this.manager = manager;
        this.callback = callback;
        this.restoredSkus = restoredSkus;
    }

    @Override
    public void onPurchaseHistory(int responseCode, List<PurchaseHistoryRecord> list,
                                  String debugMessage) {

        if (responseCode == BillingResponseCode.OK) {
            // On success with no verified history, the connection is not ended here before the
            // empty list is reported.
            if (ProVersionManager.purchaseHistory != null
                    && ProVersionManager.purchaseHistory.size() != 0) {

                manager.queryPurchases(new RestorePurchasesListener(this));
                return;
            }
        } else {
            Log.w(TAG, "Purchases not restored. Result code=" + responseCode);
            // After a failed history query the connection is ended here, because no later step
            // exists to do it.
            manager.endBillingConnection();
        }

        callback.onSkusRestored(restoredSkus);
    }
}
