/*
 * Builds a blocking solution with a single activity target, the autoboot management screen in the
 * vendor's safety package, with key and target fixed at construction and no instructions.
 */
package app.autostart.vendor;

import autostart.ActivityTarget;
import autostart.BlockingSolution;

/**
 * AutoStartConfig for Letv devices
 */
public class LetvAutostartConfig extends BlockingSolution {

    public LetvAutostartConfig() {
        super("letv",
                new ActivityTarget[]{new ActivityTarget("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")}
        );
    }

}
