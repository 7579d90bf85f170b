/*
 * The billing library's purchase-query callback is defaulted to pass its result and purchase list
 * straight to onPurchasesResponse, so implementers override only that method.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Listener of a query of the purchases the store holds.
 */
public interface PurchasesListener extends com.android.billingclient.api.PurchasesResponseListener {

    void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);

    @Override
    default void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        onPurchasesResponse(billingResult, purchases);
    }
}
