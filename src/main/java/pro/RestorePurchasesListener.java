/*
 * Final step of restorePurchases: it ends the billing connection, then on success collects the
 * SKUs of the verified static purchase history into the shared restoredSkus list and passes that
 * list to the caller. The SKUs come from the history records, not from the purchases just queried;
 * on failure the list is reported empty.
 */
package pro;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

class RestorePurchasesListener implements ProVersionManager.PurchasesCallback {
    final RestoreHistoryListener listener;


    RestorePurchasesListener(RestoreHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPurchases(int responseCode, List<Purchase> list, String debugMessage) {

        listener.manager.endBillingConnection();

        if (responseCode == BillingResponseCode.OK)
            for (PurchaseHistoryRecord purchaseRecord : ProVersionManager.purchaseHistory) {
                // A SKU present in several history records is added once per record, so the list
                // can contain duplicates.
                listener.restoredSkus.addAll(purchaseRecord.getSkus());
            }

        listener.callback.onSkusRestored(listener.restoredSkus);
    }
}
