/*
 * Supplies a blocking solution with one activity target, a process-protection screen inside the
 * vendor's system-manager package, and no instruction set. The key and target are fixed in the
 * constructor.
 */
package app.autostart.vendor;

import autostart.ActivityTarget;
import autostart.BlockingSolution;

/**
 * AutoStartConfig for Huawei devices
 */
public class HuaweiAutostartConfig extends BlockingSolution {

    public HuaweiAutostartConfig() {
        super("huawei",
                new ActivityTarget[]{new ActivityTarget(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"
                )}
        );
    }

}
