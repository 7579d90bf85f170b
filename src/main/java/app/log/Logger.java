package app.log;

import android.util.Log;

/** Static log helper for caught failures: writes the current stack to logcat. */
public final class Logger {

    private static final String TAG = "Ixvavel";

    private Logger() {
    }

    /** Logs the stack of the calling code after a caught failure. */
    public static void logStackTrace() {
        Log.e(TAG, "stack trace", new Throwable("stack trace"));
    }

    public static void error() {
        Log.e(TAG, "error", new Throwable("error"));
    }
}
