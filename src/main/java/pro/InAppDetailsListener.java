/*
 * Loads in-app product details and then starts the subscription details query, forwarding to
 * SubsDetailsListener the SKU list taken from the query. The in-app results travel along unmerged,
 * and SubsDetailsListener combines the two lists. A non-OK code goes straight to the query's
 * callback through notifyResult, which also ends the billing connection, so the chain stops at
 * this step.
 */
package pro;

import static pro.ProVersionManager.TAG;

import android.util.Log;

import com.android.billingclient.api.SkuDetailsResponseListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

class InAppDetailsListener implements SkuDetailsResponseListener {

    final ProductDetailsQuery query;

    InAppDetailsListener(ProductDetailsQuery query) {
        this.query = query;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> inappSkuDetailsList) {

        // The list can be null on failure, so the logged count falls back to 0 instead of
        // dereferencing it.
        int dbgProductCount = inappSkuDetailsList == null ? 0 : inappSkuDetailsList.size();
        Log.i(TAG, "Response in-app product details. ResponseCode=" + responseCode.getResponseCode()
                + ", Products=" + dbgProductCount);

        if (responseCode.getResponseCode() == BillingResponseCode.OK) {

            SkuDetailsParams params =
                    SkuDetailsParams.newBuilder().setSkusList(query.subsSkus)
                            .setType(BillingClient.SkuType.SUBS).build();

            Log.i(TAG, "Billing query subs product details.");
            // Nothing is cached yet: the in-app details are stored only after the subscription
            // response also succeeds, so a failure at either step leaves the previous product
            // details in place.
            query.manager.billingClient.querySkuDetailsAsync(
                    params, new SubsDetailsListener(this, inappSkuDetailsList));

        } else {
            query.manager.notifyResult(query.callback, responseCode.getResponseCode(), responseCode.getDebugMessage());
        }
    }
}
