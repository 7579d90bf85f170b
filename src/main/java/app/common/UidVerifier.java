package app.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Tells whether a calling uid is the one of Google Play services. */
public final class UidVerifier {

    private static final String GMS_PACKAGE = "com.google.android.gms";

    private UidVerifier() {
    }

    /**
     * True when the uid owns the Google Play services package and that package is installed as
     * a system app.
     */
    public static boolean isGooglePlayServicesUid(Context context, int uid) {
        PackageManager pm = context.getPackageManager();
        String[] packages = pm.getPackagesForUid(uid);
        if (packages == null) {
            return false;
        }
        for (String packageName : packages) {
            if (GMS_PACKAGE.equals(packageName)) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        }
        return false;
    }
}
