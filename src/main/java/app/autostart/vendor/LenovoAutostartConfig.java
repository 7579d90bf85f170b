/*
 * Builds a blocking solution with one activity target, the pure-background screen of the vendor's
 * security package, and no instruction set; everything is fixed at construction.
 */
package app.autostart.vendor;

import autostart.ActivityTarget;
import autostart.BlockingSolution;

/**
 * AutoStartConfig for Lenovo devices
 */
public class LenovoAutostartConfig extends BlockingSolution {

    public LenovoAutostartConfig() {
        super("lenovo",
                new ActivityTarget[]{new ActivityTarget("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity")}
        );
    }

}
