/*
 * Shows one button for each tab that the host activity lists after its menu tab, and sends taps on
 * them to the host. The host is cast to TabbedActivity, which supplies both the tab list and the
 * showTabItem action. fillTabs rebuilds every button from scratch in onPostCreate and again on
 * each onResume, so tab changes made on other screens appear when this screen returns. A separate
 * customize control opens the tab list screen.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.tabbar.TabButton;
import app.model.MenuItemList;
import app.model.MenuTab;
import app.tabs.TabbedActivity;
import app.taskui.BaseFragment2;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.UiTabListActivity;

public class MoreTabsFragment extends BaseFragment2 implements TabButton.Listener, View.OnClickListener {

    /**
     * Replaced by a new list on each fillTabs call; it holds the bound buttons for the views now
     * in the container.
     */
    private ArrayList<TabButton> tabButtons;

    /**
     * The cast throws ClassCastException if the fragment is hosted by an activity that is not a
     * TabbedActivity.
     */
    private TabbedActivity getActivityHost() {
        return (TabbedActivity) getActivity();
    }

    public static MoreTabsFragment newInstance(MenuTab tab) {
        MoreTabsFragment fragment = new MoreTabsFragment();
        fragment.attachSaver(new MoreTabsState(tab));
        return fragment;
    }

    static class MoreTabsState extends ModelState {
        public MoreTabsState(Bundle savedInstanceState) {
            super(savedInstanceState);
        }

        public MoreTabsState(MenuTab tab) {
            super(tab);
        }
    }

    @Override
    protected BundleSaver createSaver(Bundle savedInstanceState) {
        return new MoreTabsState(savedInstanceState);
    }

    private void fillTabs() {
        // Reset before the layout null check, so a missing container leaves the list empty rather
        // than holding buttons from an earlier fill.
        tabButtons = new ArrayList<>();
        MenuItemList tabList = getTabs();
        LinearLayout layout = (LinearLayout) findView(R.id.other_tabs_container);

        if (layout == null) {
            return;
        }
        // Clearing first keeps the fills from onPostCreate and each onResume from stacking
        // duplicate buttons.
        layout.removeAllViews();

        // Only tabs listed after the menu tab are shown here
        boolean isMenuTabs = false;
        for (int i = 0; i < tabList.size(); i++) {
            MenuTab tab = tabList.get2(i);
            if (tab.isMenu()) {
                isMenuTabs = true;
                continue;
            }

            // A tab is skipped if it comes before the menu tab, is a system tab, or has a
            // non-empty parent name. For example, tabs [A, Menu, B(system), C] give a button only
            // for C.
            if (!isMenuTabs
                    || tab.getUitabType().isSystem()
                    || !TextUtils.isEmpty(tab.getParentName().getValue())) {
                continue;
            }

            // Inflated with no root and then added to the container; bind runs on a view that is
            // already attached.
            View tabView = View.inflate(getContext(), R.layout.view_main_tab_button_other, null);
            layout.addView(tabView);

            TabButton tabButton = new TabButton(tabView, tabList, tab, this);

            tabButton.bind();
            tabButtons.add(tabButton);
        }
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fillTabs();

        findView(R.id.tabs_customize).setOnClickListener(this);
    }

    public MenuItemList getTabs() {
        return getActivityHost().getTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setReady(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means only the items from R.menu.main remain before the base class adds
        // its own.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_tabs, viewGroup, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tabs_customize) {
            UiTabListActivity.open(getContext());
        }
    }

    @Override
    public void onTabSelected(MenuTab tab) {
        getActivityHost().showTabItem(tab);
    }

    @Override
    public void onResume() {
        super.onResume();
        fillTabs();
    }
}
