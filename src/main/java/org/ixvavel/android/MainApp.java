/*
 * Holds process-wide state: the static instance set in onCreate, a lazily created DataManager and
 * StoreClient, and the list of live activities kept up to date by lifecycle callbacks. The static
 * helpers reach this state through instance and do nothing while it is still null. reloadData and
 * restart use the activity list to recreate or finish every open screen. All logging and reporting
 * methods except logStackTrace go through the private log method, which writes to logcat with the
 * caller's stack frame appended.
 */
package org.ixvavel.android;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.assets.DataImporter;
import app.helpers.AppSettings;
import app.helpers.LocaleStore;
import app.manager.DataManager;
import cydebex.api.ApiClient;
import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.services.ForegroundService;
import org.ixvavel.android.widget.MotivationWidget;
import org.ixvavel.android.widget.TaskListWidget;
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

    /** The screens alive now, which reloadData rebuilds. */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before any other step, so static helpers such as ensureInitialized and
        // reloadData already find it when they are reached from the steps below.
        instance = this;
        // The first-start flag is cleared only after seeding returns, so if seeding throws, it is
        // tried again at the next launch.
        if (AppSettings.isAppFirstStart(this)) {
            DataImporter.seedIfEmpty(getDataManager());
            AppSettings.setAppFirstStart(this, false);
        }
        getDataManager().getRemindCache().reinstallRemindsSafe();
        if (AppSettings.isStatusNotificationEnabled(this)) {
            ForegroundService.restart(this);
        }
        // Each created activity is added and then removed again when destroyed, so activities
        // holds the screens that are not yet destroyed; the other callbacks are left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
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

    /**
     * Synchronized so that concurrent first calls still create only one DataManager; reset and
     * restart call close on it but leave the field set.
     */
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
            // Uri.getPort returns -1 when the address has no port, and that becomes null here.
            Integer port = uri.getPort() > 0 ? uri.getPort() : null;
            storeClient = new StoreClient(new ApiClient(uri.getHost(), protocol, port));
        }
        return storeClient;
    }

    public Locale getLocale() {
        return LocaleStore.getLocale(this);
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
            // Cached data is flushed before the screens are recreated, so the rebuilt screens read
            // it again.
            instance.getDataManager().flushAll();
            // A copy is iterated because recreating or finishing an activity leads to
            // onActivityDestroyed, which removes it from activities; restart below does the same.
            for (Activity activity : new ArrayList<>(instance.activities)) {
                activity.recreate();
            }
        }
    }

    /**
     * Starts the app again after its database was replaced.
     */
    public static void restart() {
        if (null != instance) {
            instance.getDataManager().close();
            for (Activity activity : new ArrayList<>(instance.activities)) {
                activity.finish();
            }
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
            // context, and CLEAR_TASK drops whatever task remained.
            instance.startActivity(new Intent(instance, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    /**
     * Has both kinds of home-screen widget reload their rows.
     */
    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (null == manager) {
            return;
        }
        // Both widget kinds use the same list view id; if no widget of a kind is placed, its id
        // array is empty.
        manager.notifyAppWidgetViewDataChanged(
                manager.getAppWidgetIds(new ComponentName(context, TaskListWidget.class)), R.id.app_widget_list);
        manager.notifyAppWidgetViewDataChanged(
                manager.getAppWidgetIds(new ComponentName(context, MotivationWidget.class)), R.id.app_widget_list);
    }

    private static void log(int priority, String message) {
        // trace[0] is log itself and trace[1] the public helper, so trace[2] is the code that
        // called the helper; message "x" gives "x at Foo.bar(Foo.java:12)", and a null message
        // logs just the location.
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
        // This logs the whole stack of a new Throwable instead of a single frame.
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
