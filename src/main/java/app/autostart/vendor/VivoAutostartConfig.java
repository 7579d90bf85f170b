/*
 * Builds a blocking solution with three activity targets in fixed array order. Two sit in one
 * secure package, a whitelist-adding screen and a background startup manager. The third is a
 * background startup manager activity in a separate permission-manager package. No instruction set
 * is attached.
 */
package app.autostart.vendor;

import autostart.ActivityTarget;
import autostart.BlockingSolution;

/**
 * AutoStartConfig for Vivo devices
 */
public class VivoAutostartConfig extends BlockingSolution {

    public VivoAutostartConfig() {
        super("huawei",
                new ActivityTarget[]{
                        new ActivityTarget("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
                        new ActivityTarget("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
                        new ActivityTarget("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")
                }
        );
    }

}
