package app.permission;

import android.content.Context;

import app.platform.SdkVersions;

@SuppressWarnings("JavadocReference")
public class InstantAppDetector {

    /**
     * The cache is valid only for the same application context instance. A different instance
     * forces a recheck.
     */
    private static Boolean cachedResult;
    private static Context cachedContext;

    /**
     * Checks whether the application is an instant app.
     * <p>
     * Prior to Android O, we check that a hidden class as present. All instant apps run in isolated runtimes. This
     * class should only ever be present in an instant app.
     * <p>
     * Post Android O we use {@link android.content.pm.PackageManager#isInstantApp()}.
     *
     * @param context An application context.
     * @return true if instant, false otherwise.
     */
    public synchronized static boolean isInstantApp2(final Context context) {
        // synchronized keeps both cache fields consistent with each other.
        final Context applicationContext = context.getApplicationContext();

        if (cachedContext != null
                && cachedResult != null
                && cachedContext == applicationContext) {
            return cachedResult;
        }

        cachedResult = null;

        if (SdkVersions.isAtLeastO()) {
            cachedResult = applicationContext.getPackageManager().isInstantApp();

        } else {
            try {
                String className = "com.google.android.instantapps.supervisor.InstantAppsRuntime";
                // Uses the passed context's class loader. Loading succeeds only when the class is
                // present, and a missing class means not instant.
                context.getClassLoader().loadClass(className);
                cachedResult = true;
            } catch (ClassNotFoundException exception) {
                cachedResult = false;
            }
        }

        cachedContext = applicationContext;

        return cachedResult;
    }

}
