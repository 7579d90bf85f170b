package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Listener that notifies when a purchases response has been received.
 */
public interface PurchasesResponseListener extends com.android.billingclient.api.PurchasesUpdatedListener {
  /**
   * Called to notify that a purchases request has finished.
   *
   * @param billingResult the result of the purchase request.
   * @param purchases {@link List} of purchased items.
   */
  void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);

  @Override
  default void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    onPurchasesResponse(billingResult, purchases);
  }
}
