/*
 * Declares a blocking solution for one device vendor with a single activity target in the vendor's
 * mobile-manager app. That target carries an instruction set built from a title string resource
 * and two step string resources. All values are fixed in the constructor and handed to
 * BlockingSolution.
 */
package app.autostart.vendor;

import org.ixvavel.android.R;
import autostart.ActivityTarget;
import autostart.BlockingSolution;
import autostart.InstructionSet;

public class AsusAutostartConfig extends BlockingSolution {

    public AsusAutostartConfig() {
        super("asus",
                new ActivityTarget[]{new ActivityTarget("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity",
                        new InstructionSet(R.string.com_asus_mobilemanager, new int[]{
                                R.string.com_asus_mobilemanager_step1,
                                R.string.com_asus_mobilemanager_step2
                        })
                )});
    }

}
