package app.host;

import android.content.Context;
import android.view.View;

import app.callbacks.ListCallbacks;
import app.tabs.BaseActivity2;

/**
 * What the quick bar offers to its field buttons (app.quickbar items).
 */
public interface QuickBarHost {

    CharSequence getArrayText(int arrayResId, int index);

    Context getContext();

    BaseActivity2 getHostActivity();

    ListCallbacks getListCallbacks();

    View getRootView();

    /**
     * Refreshes the input hint and every button, for when the item's kind changed.
     */
    void rebuildItems();

    /**
     * Refreshes every button.
     */
    void updateItems();
}
