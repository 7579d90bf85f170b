package org.ixvavel.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

import app.manager.DataManager;
import cydebex.api.ApiClient;
import storeclient.StoreClient;

/**
 * The Application: one DataManager for the whole app, the catalog client, and the static logging
 * and error-reporting calls. None of the reporting calls throws: callers go on after them.
 */
public class MainApp extends Application {

    private static final String TAG = "Ixvavel App";

    /** Setting with the catalog server's address, e.g. https://host:port/ */
    public static final String SETTINGS_STORE_API_URL = "settings_store_api_url";

    private static MainApp instance;

    private DataManager dataManager;

    private StoreClient storeClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        getDataManager();
    }

    public static MainApp getInstance() {
        return instance;
    }

    public static MainApp from(Context context) {
        return (MainApp) context.getApplicationContext();
    }

    public static MainApp get(Activity activity) {
        return from(activity);
    }

    public synchronized DataManager getDataManager() {
        if (null == dataManager) {
            dataManager = new DataManager(this);
        }
        return dataManager;
    }

    /**
     * Makes sure the singleton and its data are there before the clock and the caches are used.
     */
    public static void ensureInitialized() {
        if (null != instance) {
            instance.getDataManager();
        }
    }

    public synchronized StoreClient getStoreClient() {
        if (null == storeClient) {
            Uri uri = Uri.parse(PreferenceManager.getDefaultSharedPreferences(this)
                    .getString(SETTINGS_STORE_API_URL, getString(R.string.store_api_url)));
            ApiClient.Protocol protocol = "http".equals(uri.getScheme())
                    ? ApiClient.Protocol.HTTP : ApiClient.Protocol.HTTPS;
            Integer port = uri.getPort() > 0 ? uri.getPort() : null;
            storeClient = new StoreClient(new ApiClient(uri.getHost(), protocol, port));
        }
        return storeClient;
    }

    public Locale getLocale() {
        return getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Drops the cached data, so that it is read again in the current language.
     */
    public void reset() {
        getDataManager().close();
    }

    /**
     * Rebuilds the open screens after a change of theme, text size or language.
     */
    public static void reloadData() {
        if (null != instance) {
            instance.getDataManager().flushAll();
        }
    }

    /**
     * Starts the app again after its database was replaced.
     */
    public static void restart() {
        if (null != instance) {
            instance.getDataManager().close();
        }
    }

    public static void updateWidgets(Context context) {
    }

    private static void log(int priority, String message) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String where = trace.length > 2 ? trace[2].toString() : "";
        Log.println(priority, TAG, null == message ? where : message + " at " + where);
    }

    public static void l() {
        log(Log.DEBUG, null);
    }

    public static void m(String message) {
        log(Log.DEBUG, message);
    }

    public static void notice(String message) {
        log(Log.INFO, message);
    }

    public static void logWarning(String message) {
        log(Log.WARN, message);
    }

    public static void logError() {
        log(Log.ERROR, null);
    }

    public static void logError(String message) {
        log(Log.ERROR, message);
    }

    public static void logUnexpected() {
        log(Log.ERROR, "unexpected");
    }

    public static void logStackTrace() {
        Log.e(TAG, "stack trace", new Throwable());
    }

    public static void logMissingModel() {
        log(Log.ERROR, "missing model");
    }

    public static void reportError() {
        log(Log.ERROR, null);
    }

    public static void reportError(String message) {
        log(Log.ERROR, message);
    }

    public static void reportUnexpected() {
        log(Log.ERROR, "unexpected");
    }

    public static void reportUnexpectedState() {
        log(Log.ERROR, "unexpected state");
    }

    public static void reportInvalidState() {
        log(Log.ERROR, "invalid state");
    }

    public static void reportProblem() {
        log(Log.ERROR, "problem");
    }

    public static void reportBug() {
        log(Log.ERROR, "bug");
    }

    public static void reportException() {
        log(Log.ERROR, "exception");
    }

    public static void onIntegrityError() {
        log(Log.ERROR, "integrity error");
    }

    public static void handleError() {
        log(Log.ERROR, null);
    }

    public static void showError() {
        log(Log.ERROR, null);
    }

    public static void fail() {
        log(Log.ERROR, "fail");
    }

    public static void debugBreak() {
        log(Log.DEBUG, "break");
    }
}
