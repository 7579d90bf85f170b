/*
 * Shows or hides one menu item by id, and does nothing when the menu has no item with that id.
 */
package app.helpers;

import android.view.Menu;
import android.view.MenuItem;

public class MenuUtils {

    public static void setMenuItemVisible(Menu menu, final int menuItemId, final boolean visible) {
        final MenuItem item = menu.findItem(menuItemId);

        if (item == null) {
            return;
        }

        item.setVisible(visible);
    }
}
