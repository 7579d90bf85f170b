package autostart;

import android.content.Context;

/**
 * A way out of a vendor's background-start blocking: the vendor settings screens (of other apps)
 * where this app can be allowed to start on its own.
 */
public class BlockingSolution {

    private final String name;
    private final ActivityTarget[] targets;

    public BlockingSolution(String name, ActivityTarget[] targets) {
        this.name = name;
        this.targets = targets;
    }

    public String getName() {
        return name;
    }

    /** The first target, in array order, that is installed on this device; null when none is. */
    public ActivityTarget findTarget(Context context) {
        for (ActivityTarget target : targets) {
            if (target.isAvailable(context)) {
                return target;
            }
        }
        return null;
    }
}
