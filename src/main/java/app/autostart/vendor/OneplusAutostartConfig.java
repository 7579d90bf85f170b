/*
 * Builds a blocking solution with two activity targets in one vendor security package, an autorun
 * screen followed by a background-app list screen, kept in that array order. Its key is passed
 * capitalized, unlike the other vendor configs.
 */
package app.autostart.vendor;

import autostart.ActivityTarget;
import autostart.BlockingSolution;

/**
 * AutoStartConfig for Oneplus devices
 */
public class OneplusAutostartConfig extends BlockingSolution {

    public OneplusAutostartConfig() {
        super("Oneplus",
                new ActivityTarget[]{
                        new ActivityTarget("com.oneplus.security", "com.oneplus.security.autorun.AutorunMainActivity"),
                        new ActivityTarget("com.oneplus.security", "com.oneplus.security.cleanbackground.view.ManageBackgroundAppListActivity")
                }
        );
    }

}
