package app.billing;

import com.android.billingclient.api.ConsumeResponseListener;

/**
 * Listener that notifies when a consume operation has finished.
 */
public interface ConsumeListener extends ConsumeResponseListener {
}
