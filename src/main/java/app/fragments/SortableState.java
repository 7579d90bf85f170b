/*
 * Adds a sorting value kept under "sorting" in the tab model's settings. setSorting passes values
 * through TabFlagUtil.sanitizeFlag, and getSorting falls back to getDefaultSorting, which is 2
 * unless a subclass overrides it.
 */
package app.fragments;

import android.os.Bundle;

import app.model.MenuTab;
import app.ui.TabFlagUtil;

public class SortableState extends ModelState {

    public SortableState(Bundle savedInstanceState) {
        super(savedInstanceState);
    }

    public SortableState(MenuTab tab) {
        super(tab);
    }

    protected int getDefaultSorting(){
        return 2;
    }

    public int getSorting() {
        return getModel().getSettings().getInt("sorting", getDefaultSorting());
    }

    public void setSorting(int sorting) {
        sorting = TabFlagUtil.sanitizeFlag(sorting);
        getModel().getSettings().setInt("sorting", sorting);
    }
}
