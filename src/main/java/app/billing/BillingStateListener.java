package app.billing;

import com.android.billingclient.api.BillingClientStateListener;

/**
 * Listener of the billing connection's setup and disconnection.
 */
public interface BillingStateListener extends BillingClientStateListener {
}
