/*
 * Receives the result of the full purchase query started by loadProStatus and passes the Pro
 * status on to the caller's callback. The billing connection is closed first, because
 * queryAllPurchases leaves that to its caller. A failed query is only logged, and the callback
 * still gets getProStatus(), which then holds whatever static status was computed earlier.
 */
package pro;

import static pro.ProVersionManager.TAG;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;

import java.util.List;

class ProStatusListener implements ProVersionManager.PurchasesCallback {
    final ProVersionManager manager;
    final ProVersionManager.ProStatusCallback callback;

    ProStatusListener(ProVersionManager manager, ProVersionManager.ProStatusCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onPurchases(int responseCode, List<Purchase> list, final String debugMessage) {

        manager.endBillingConnection();

        if (responseCode != BillingResponseCode.OK) {
            Log.d(TAG, "Can`t load Pro version status."
                    + " responseCode=" + responseCode
                    + ", debugMessage=" + debugMessage);
        }

        // Without an Activity there is no UI thread to post to, so the callback runs on whatever
        // thread delivered the billing response.
        if (!(manager.getContext() instanceof Activity)) {
            callback.onProStatus(manager.getProStatus());
            return;
        }

        // For a finishing Activity the callback is dropped and never called.
        if (((Activity) manager.getContext()).isFinishing()) return;

        ((Activity) manager.getContext()).runOnUiThread(new ProStatusRunnable(this));
    }
}
