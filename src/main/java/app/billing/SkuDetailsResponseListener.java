package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Listener that notifies when a SKU details response has been received.
 */
public interface SkuDetailsResponseListener extends com.android.billingclient.api.SkuDetailsResponseListener {
  /**
   * Called to notify that a SKU details response has finished.
   *
   * @param billingResult the result of the SKU details query.
   * @param skuDetailsList {@link List} of SKU details.
   */
  void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
