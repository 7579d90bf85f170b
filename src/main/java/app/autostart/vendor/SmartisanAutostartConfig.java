/*
 * Builds a blocking solution whose single activity target is a radio-permissions screen in the
 * vendor's security package, with no instruction set.
 */
package app.autostart.vendor;

import autostart.ActivityTarget;
import autostart.BlockingSolution;

public class SmartisanAutostartConfig extends BlockingSolution {

    public SmartisanAutostartConfig() {
        super("smartisan",
                new ActivityTarget[]{new ActivityTarget("com.smartisanos.security", "com.smartisanos.security.RadioPermissions")}
        );
    }

}
