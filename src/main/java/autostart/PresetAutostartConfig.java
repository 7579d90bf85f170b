package autostart;

/**
 * Preset targets for vendors without a config of their own (Samsung, Meizu, Nokia); array order is
 * kept.
 */
public class PresetAutostartConfig extends BlockingSolution {

    public PresetAutostartConfig() {
        super("preset",
                new ActivityTarget[]{
                        new ActivityTarget("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
                        new ActivityTarget("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"),
                        new ActivityTarget("com.evenwell.powersaving.g3", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity")
                }
        );
    }
}
