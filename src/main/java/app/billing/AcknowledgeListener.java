/*
 * The billing library's acknowledgement callback is defaulted to pass its result unchanged to
 * onAcknowledgeResponse, which implementers override instead.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Listener that notifies when a purchase acknowledgement has finished.
 */
public interface AcknowledgeListener extends AcknowledgePurchaseResponseListener {

    void onAcknowledgeResponse(BillingResult billingResult);

    @Override
    default void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        onAcknowledgeResponse(billingResult);
    }
}
