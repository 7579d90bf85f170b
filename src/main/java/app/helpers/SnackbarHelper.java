package app.helpers;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import org.ixvavel.android.R;

public class SnackbarHelper {
    public static void showSnackbarRes(Activity activity, int msgRes) {
        String msg = activity.getString(msgRes);
        showSnackbar(activity, msg);
    }

    /**
     * Uses the activity's root layout as the anchor; if the activity has no such view, nothing is
     * shown.
     */
    public static void showSnackbar(Activity activity, String message) {
        View snackBarView = activity.findViewById(R.id.activity_root_layout);
        if (snackBarView != null) {
            Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG).show();
        }
    }
}
