package app.logging;

import android.util.Log;

/**
 * Log of the billing code's warnings.
 */
public final class BillingLogger {

    private BillingLogger() {
    }

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
