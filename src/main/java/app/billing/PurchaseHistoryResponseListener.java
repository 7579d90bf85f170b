package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/**
 * Listener that notifies when a purchase history response has been received.
 */
public interface PurchaseHistoryResponseListener {
  /**
   * Called to notify that a purchase history request has finished.
   *
   * @param billingResult the result of the purchase history request.
   * @param purchaseHistoryRecords {@link List} of purchase history records.
   */
  void onPurchaseHistoryResponse(BillingResult billingResult,
      List<PurchaseHistoryRecord> purchaseHistoryRecords);
}
