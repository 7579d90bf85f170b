/*
 * Builds a blocking solution with one activity target, the app autorun manager in the vendor's
 * service package, and no instruction set attached.
 */
package app.autostart.vendor;

import autostart.ActivityTarget;
import autostart.BlockingSolution;

/**
 * AutoStartConfig for ZTE devices
 */
public class ZteAutostartConfig extends BlockingSolution {

    public ZteAutostartConfig() {
        super("zte",
                new ActivityTarget[]{new ActivityTarget("com.zte.heartyservice", "com.zte.heartyservice.autorun.AppAutoRunManager")}
        );
    }

}
