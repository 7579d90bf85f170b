/*
 * Preference click handler that opens a fixed link, stored as a Base64 string, in whichever app
 * handles ACTION_VIEW for it.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.Base64;

public final class OpenLinkClickListener implements Preference.OnPreferenceClickListener {
    public String url;
    public final MainSettingsFragment owner;
    public final Context context;
    public final Preference preference;

    public OpenLinkClickListener(
            MainSettingsFragment owner,
            Context context,
            Preference preference
    ) {
        this.owner = owner;
        this.context = context;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref) {
        // Opens the Base64-encoded link in an external viewer
        byte[] d2 = Base64.decode("aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=", Base64.DEFAULT);
        Uri uri2 = Uri.parse(new String(d2));

        Intent i2 = new Intent(Intent.ACTION_VIEW).setData(uri2);
        // The flag is needed because the Context may not be an activity, and starting an activity
        // from a non-activity context requires a new task.
        i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i2);

        // Returning true marks the click as handled.
        return true;
    }
}
