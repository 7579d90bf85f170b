/*
 * Holds the SKU lists and result callback of one product-details load and acts as the connection
 * callback that starts it. Once connected it requests the in-app details. InAppDetailsListener and
 * SubsDetailsListener then read manager, subsSkus and callback back from this object to continue
 * and finish the load. A failed connection goes to notifyResult, which reports the code and ends
 * the connection.
 */
package pro;

import static pro.ProVersionManager.TAG;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

class ProductDetailsQuery implements ProVersionManager.BillingReadyCallback {
    final ProVersionManager manager;
    final List inAppSkus;
    final List subsSkus;
    final ProVersionManager.ResultCallback callback;

    ProductDetailsQuery(ProVersionManager manager, List inAppSkusList,
                        List subsSkusList, ProVersionManager.ResultCallback callback) {
        this.manager = manager;
        this.inAppSkus = inAppSkusList;
        this.subsSkus = subsSkusList;
        this.callback = callback;
    }

    @Override
    public void onConnected(int resultCode, String debugMessage) {
        if (resultCode == BillingClient.BillingResponseCode.OK) {
            SkuDetailsParams params =
                    SkuDetailsParams.newBuilder().setSkusList(inAppSkus)
                            .setType(BillingClient.SkuType.INAPP).build();

            Log.i(TAG, "Billing query in-app product details.");
            // Uses the manager's current client, which connectAndRun has just connected before
            // calling onConnected with OK.
            manager.billingClient.querySkuDetailsAsync(
                    params, new InAppDetailsListener(this));

        } else {
            manager.notifyResult(callback, resultCode, debugMessage);
        }
    }

}
