package app.log;

import android.util.Log;

/** App-wide static log helper: writes debug traces, warnings and errors to logcat with the caller's place. */
public final class Logger2 {

    private static final String TAG = "Ixvavel";

    private Logger2() {
    }

    /** Debug mark at the calling line. */
    public static void d() {
        Log.d(TAG, where());
    }

    public static void debug() {
        Log.d(TAG, where());
    }

    public static void trace() {
        Log.v(TAG, where(), new Throwable("trace"));
    }

    public static void log(String message) {
        Log.i(TAG, where() + ": " + message);
    }

    /** Whether log() writes anything. */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    public static void warning(String message) {
        Log.w(TAG, where() + ": " + message);
    }

    /** A thing that should be there was not found. */
    public static void warnMissing() {
        Log.w(TAG, where() + ": missing");
    }

    public static void e(String message) {
        Log.e(TAG, where() + ": " + message);
    }

    public static void error(String message) {
        Log.e(TAG, where() + ": " + message);
    }

    public static void logError(String message) {
        Log.e(TAG, where() + ": " + message);
    }

    /** A state the code does not expect was reached. */
    public static void logUnexpected() {
        Log.e(TAG, where() + ": unexpected state", new Throwable("unexpected"));
    }

    /** Logs the stack of an exception that was caught and dropped by the caller. */
    public static void logException() {
        Log.e(TAG, where() + ": exception", new Throwable("exception"));
    }

    public static void reportMissingRecord() {
        Log.e(TAG, where() + ": record not found");
    }

    public static void unsupported() {
        Log.w(TAG, where() + ": unsupported operation");
    }

    public static void unimplemented() {
        Log.w(TAG, where() + ": not implemented");
    }

    public static void logUnimplemented() {
        Log.w(TAG, where() + ": not implemented");
    }

    /** The class, method and line of the code that called Logger2. */
    private static String where() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(Logger2.class.getName())) {
                return element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "?";
    }
}
