package permissions;

import android.app.Fragment;
import android.os.Build;

/** Asks for runtime permissions from a framework fragment; the answer comes to its onRequestPermissionsResult. */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            // Before M every permission in the manifest is granted at install time.
            int[] grantResults = new int[permissions.length];
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
