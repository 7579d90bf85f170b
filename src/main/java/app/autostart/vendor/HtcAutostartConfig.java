/*
 * Declares a blocking solution whose single activity target is the platform settings app's
 * application-management screen, with no instruction set attached.
 */
package app.autostart.vendor;

import autostart.ActivityTarget;
import autostart.BlockingSolution;

public class HtcAutostartConfig extends BlockingSolution {

    public HtcAutostartConfig() {
        super("htc",
                new ActivityTarget[]{new ActivityTarget("com.android.settings", "com.android.settings.ManageApplications")}
        );
    }

}
