/*
 * Extends the sorting state with an integer kept under "headers_collapsed" in the tab model's
 * settings. The getter returns getDefaultHeadersCollapsed, which is 128, while nothing is stored.
 */
package app.fragments;

import android.os.Bundle;

import app.model.MenuTab;

public class CollapsibleState extends SortableState {
    public CollapsibleState(Bundle savedInstanceState) {
        super(savedInstanceState);
    }

    public CollapsibleState(MenuTab tab) {
        super(tab);
    }

    protected int getDefaultHeadersCollapsed(){
        return 128;
    }

    public int isHeadersCollapsed() {
        return getModel().getSettings().getInt("headers_collapsed", getDefaultHeadersCollapsed());
    }

    public void setHeadersCollapsed(int b) {
        getModel().getSettings().setInt("headers_collapsed", b);
    }
}
