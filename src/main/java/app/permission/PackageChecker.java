/*
 * Wraps a Context to answer package questions: permission checks, application info, label and icon
 * lookups, whether a binder caller is an instant app, and whether a package belongs to a uid.
 * Lookups of unknown packages pass PackageManager.NameNotFoundException up to the caller.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import app.platform.SdkVersions;

import app.util.ValuePair;

public class PackageChecker {
    protected final Context context;

    public PackageChecker(Context context) {
        this.context = context;
    }

    /**
     * Grants if either the process making the current binder call or this process holds the
     * permission, returning PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public int checkSelfPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPermission2(String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getAppInfo(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationInfo(packageName, flags);
    }

    public CharSequence getAppLabel(final String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // Flags 0 fetch only the basic ApplicationInfo, which is enough for the label; an unknown
        // package throws before the label lookup.
        ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
        CharSequence appName = context.getPackageManager().getApplicationLabel(info);
        return appName;
    }

    public ValuePair<CharSequence, Drawable> getAppLabelAndIcon(final String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // Label and icon come from the same ApplicationInfo, so one lookup serves both values of
        // the pair.
        ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
        CharSequence appName = context.getPackageManager().getApplicationLabel(info);
        Drawable appIcon = context.getPackageManager().getApplicationIcon(info);
        return ValuePair.create(appName, appIcon);
    }

    /**
     * Returns package info for the given package.
     */
    public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Checks whether the calling process is an instant app.
     *
     * @return true when calling process is instant app.
     */
    public boolean isCallerInstantApp() {
        boolean instantApp = false;
        // Outside a binder transaction this is this process's own uid, which sends the check to
        // the cached self-detection below.
        int callingUid = Binder.getCallingUid();

        PackageManager pm = context.getPackageManager();

        if (callingUid == android.os.Process.myUid()) {
            instantApp = InstantAppDetector.isInstantApp2(context);

        } else if (SdkVersions.isAtLeastO()) {
            // Another caller is resolved to its package name so the platform can be asked about
            // it; before Android O, or when the uid has no name, the result stays false.
            String uidname = pm.getNameForUid(callingUid);

            if (uidname != null)
                instantApp = pm.isInstantApp(uidname);
        }
        return instantApp;
    }

    /**
     * Returns true if the package belongs to the given uid.
     *
     * @param uid   Numeric uid of the caller.
     * @param packageName The package name of the package being accessed
     */
    public final boolean isPackageOfUid(int uid, String packageName) {
        if (SdkVersions.isAtLeastKitKat()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null)
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");

                // checkPackage throws SecurityException when the package is not owned by the uid,
                // so returning normally confirms ownership.
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            // Older releases fall back to scanning every package sharing the uid; a null name or a
            // uid with no packages falls through to false.
            String[] packages = pm.getPackagesForUid(uid);
            if (packageName != null && packages != null) {
                for (int i = 0; i < packages.length; i++) {
                    if (packageName.equals(packages[i])) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
