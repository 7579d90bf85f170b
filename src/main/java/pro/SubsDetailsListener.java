/*
 * Final step of a product-details load: it merges the in-app details passed from
 * InAppDetailsListener with the subscription details just received, stores them through
 * updateSkuDetails and reports OK to the original callback. A null or empty list on either side is
 * skipped, so the cache may hold only one kind of product. A failed subscription query reports its
 * code and leaves the cached details unchanged; notifyResult ends the connection in both cases.
 */
package pro;

import static pro.ProVersionManager.TAG;

import android.util.Log;

import com.android.billingclient.api.SkuDetailsResponseListener;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

class SubsDetailsListener implements SkuDetailsResponseListener {

    final InAppDetailsListener listener;
    final List inAppDetails;

    SubsDetailsListener(InAppDetailsListener listener, List inAppDetails) {
        this.listener = listener;
        this.inAppDetails = inAppDetails;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> subsSkuDetailsList) {

        int dbgProductCount = subsSkuDetailsList == null ? 0 : subsSkuDetailsList.size();
        Log.i(TAG, "Response subs product details. ResponseCode=" + responseCode.getResponseCode()
                + ", Products=" + dbgProductCount);

        if (responseCode.getResponseCode() == BillingResponseCode.OK) {

            // If both lists are empty the stored cache ends up empty, and the next loadSkuDetails
            // queries the service again instead of answering from the cache.
            List<SkuDetails> skuDetails = new ArrayList<>();
            if (inAppDetails != null && inAppDetails.size() > 0) {
                skuDetails.addAll(inAppDetails);
            }
            if (subsSkuDetailsList != null && subsSkuDetailsList.size() > 0) {
                skuDetails.addAll(subsSkuDetailsList);
            }
            listener.query.manager.updateSkuDetails(skuDetails);

            listener.query.manager.notifyResult(listener.query.callback, BillingResponseCode.OK, null);

        } else {
            listener.query.manager.notifyResult(listener.query.callback, responseCode.getResponseCode(), responseCode.getDebugMessage());
        }
    }
}
