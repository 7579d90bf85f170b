/*
 * Builds a blocking solution with one activity target in the vendor's safety package. The activity
 * class is written in short form beginning with a period rather than as a full name.
 */
package app.autostart.vendor;

import autostart.ActivityTarget;
import autostart.BlockingSolution;

/**
 * AutoStartConfig for Yulong devices
 */
public class YulongAutostartConfig extends BlockingSolution {

    public YulongAutostartConfig() {
        super("huawei",
                new ActivityTarget[]{new ActivityTarget("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity")}
        );
    }

}
