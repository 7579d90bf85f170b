package app.tabs;

import androidx.appcompat.app.ActionBar;

import app.taskui.BaseFragment2;

/**
 * An activity that shows fragments and lets the visible one drive its toolbar and options menu.
 */
public interface FragmentHostActivity {

    /**
     * Called by a fragment when it becomes the visible one (on resume, or when it rebuilds its
     * menu).
     */
    void setActiveFragment(BaseFragment2 fragment);

    void invalidateOptionsMenu();

    ActionBar getSupportActionBar();
}
