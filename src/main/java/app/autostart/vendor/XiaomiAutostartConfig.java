/*
 * Builds a blocking solution with one activity target, an autostart-management activity whose
 * class name lies under a different package prefix than the package that hosts it.
 */
package app.autostart.vendor;

import autostart.ActivityTarget;
import autostart.BlockingSolution;

/**
 * AutoStartConfig for Xiaomi devices
 */
public class XiaomiAutostartConfig extends BlockingSolution {

    public XiaomiAutostartConfig() {
        super("xiaomi",
                new ActivityTarget[]{new ActivityTarget("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")}
        );
    }

}
