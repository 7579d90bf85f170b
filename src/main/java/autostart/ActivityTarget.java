package autostart;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.log.Logger2;

/** An activity of another app (a vendor settings screen), with optional steps to show the user. */
public class ActivityTarget {

    private final String packageName;
    private final String className;
    private final InstructionSet instructions;

    public ActivityTarget(String packageName, String className) {
        this(packageName, className, null);
    }

    /** A class name starting with '.' is relative to the package. */
    public ActivityTarget(String packageName, String className, InstructionSet instructions) {
        this.packageName = packageName;
        this.className = className;
        this.instructions = instructions;
    }

    /** Null when the target has no steps to show. */
    public InstructionSet getInstructions() {
        return instructions;
    }

    public Intent createIntent() {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.createRelative(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** True when the activity is installed on this device. */
    public boolean isAvailable(Context context) {
        return context.getPackageManager().resolveActivity(createIntent(),
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /** Opens the activity; a screen that is gone or not exported is only logged. */
    public void open(Context context) {
        try {
            context.startActivity(createIntent());
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger2.warning("Cannot open " + packageName + "/" + className + ": " + e);
        }
    }
}
