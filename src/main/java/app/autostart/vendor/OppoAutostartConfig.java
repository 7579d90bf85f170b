/*
 * Builds a blocking solution with three activity targets in fixed array order. The first two are
 * startup-app list screens under one safety-center package and the third is a startup-app list
 * screen under a separate safe package. No instruction set is attached, and the key is given in
 * lowercase like most siblings.
 */
package app.autostart.vendor;

import autostart.ActivityTarget;
import autostart.BlockingSolution;

/**
 * AutoStartConfig for OPPO devices
 */
public class OppoAutostartConfig extends BlockingSolution {

    public OppoAutostartConfig() {
        super("huawei",
                new ActivityTarget[]{
                        new ActivityTarget("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                        new ActivityTarget("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
                        new ActivityTarget("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity")
                }
        );
    }

}
