/*
 * Hosts a bar of tab buttons built from the tab list cached in settings, and shows one fragment
 * per tab in the fragment container, tagged with the tab's name, which is also the value kept in
 * selectedTab. initTabs builds the buttons and selects the restored or default tab. onResume and
 * model loads call refreshTabs, which rebuilds only when the list's key has changed. showTabItem
 * is the central path: it resolves groups and redirects, highlights a button, swaps the fragment
 * and toggles action mode. Toolbar, action mode, dialog, permission and activity-result callbacks
 * reach the current fragment through a lookup by that tag.
 */
package app.tabs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui.MainTabs;

import app.fragments.TemplateListFragment;
import app.fragments.ModelState;
import app.fragments.TaskDetailFragment;

import app.helpers.AppSettings;
import app.helpers.AppPackages;

import java.util.ArrayList;
import java.util.List;

import app.model.MenuTab;
import app.model.MenuItemList;
import app.model.TagRecord;
import app.model.Category;
import app.model.Goal;
import app.model.DialogOption;
import app.model.OptionList2;

import app.taskui.BaseFragment2;

import ui.fragment.ToolbarFragment;
import ui.fragment.OwnerListener;

import app.callbacks.ListCallbacks;
import app.callbacks.ActionCallbacks;

import app.actionmode.ActionModeWrapper;

import app.tabbar.TabButton;

import app.list2.ModelListAdapter;
import app.list2.SelectableModelAdapter;

import app.catalog.StoreDetailsView;

import app.model3.Model;

import presenter.IntHolder;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

public abstract class TabbedActivity extends BaseActivity2
        implements TabButton.Listener, OwnerListener {

    @Override
    public void onSaveRequested(ToolbarFragment owner) {
        // getCurrentFragment can return null, and instanceof is false for null, so the request is
        // simply dropped when no fragment is shown or the fragment is not an OwnerListener.
        BaseFragment2 frag = getCurrentFragment();
        if (frag instanceof OwnerListener) {
            ((OwnerListener) frag).onSaveRequested(owner);
        }
    }

    /**
     * An editor opened from the current list saved a model while this screen was in the
     * background: the list is loaded again.
     */
    @Override
    public void onModelSaved(Model[] models) {
        super.onModelSaved(models);
        // Only model list fragments are reloaded; other fragments ignore the saved models.
        if (getCurrentFragment() instanceof BaseModelsFragment) {
            ((BaseModelsFragment) getCurrentFragment()).reloadList();
        }
    }

    /**
     * Same as onModelSaved, for a model deleted in its editor.
     */
    @Override
    public void onModelDeleted(Model[] models) {
        super.onModelDeleted(models);
        if (getCurrentFragment() instanceof BaseModelsFragment) {
            ((BaseModelsFragment) getCurrentFragment()).reloadList();
        }
    }

    /**
     * The current tab
     */
    private String selectedTab;

    /**
     * Key of the tab list the buttons were last built from; refreshTabs compares it with a fresh
     * key to skip rebuilding when nothing changed.
     */
    private String tabsKey;

    /**
     * One button per top-level tab, in list order, up to and including the menu button; stays null
     * if the layout has no button container, and then showTabItem and selectTabByIndex do nothing.
     */
    private ArrayList<TabButton> tabButtons;

    /**
     * Hidden while action mode runs or the fragment is hidden, shown again afterwards.
     */
    private View tabListLayout;

    /**
     * Ids that the menu does not contain are skipped instead of failing.
     */
    public static void hideMenuItems(Menu menu, int... ids) {
        for (int id : ids) {
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    private void setTabLayoutVisible(boolean yes) {
        if (tabListLayout != null) {
            tabListLayout.setVisibility(yes ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A matching intent action wins; otherwise the first list item is used, and if it is a group,
     * its selected member; when getSelected returns null, the group item's own name is returned.
     */
    private String defaultTabKey() {
        if (getIntent() != null &&
            getIntent().getAction() != null) {

            switch (getIntent().getAction()) {
                case "org.ixvavel.android.SHOW_TAB_TASKS":
                    return "calendar_tasks";
                case "org.ixvavel.android.SHOW_TAB_GOALS":
                    return "goals";
                case "org.ixvavel.android.SHOW_TAB_NOTES":
                    return "notes";
                case "org.ixvavel.android.SHOW_TAB_MOTIVATIONS":
                    return "motivations";
                case "org.ixvavel.android.SHOW_TAB_REPORTS":
                    return "reports";
            }
        }

        MenuItemList items = getTabs();
        MenuTab it0 = items.get2(0);
        if (it0.isGroup()) {
            it0 = items.getSelected(it0);
        }
        return (it0 != null ? it0 : items.get2(0)).getUitabName().getText();
    }

    private void buildTabButtons() {
        LinearLayout container = findViewById(R.id.main_tab_button_list);
        // Returns before tabButtons and tabsKey are set, so the activity then behaves as having no
        // tab bar.
        if (container == null) return;

        // container of tab buttons
        tabListLayout = findViewById(R.id.main_tab_button_list_layout);

        tabButtons = new ArrayList<>();

        MenuItemList items = getTabs();
        tabsKey = items.buildKey();

        for (int i = 0; i < items.size(); i++) {

            MenuTab it = items.get2(i);
            // Child tabs are reached through their parent's sibling dialog, not through a button.
            if (it.hasParentName()) {
                // part of parent's sub-menu, no own button
                continue;
            }
            if (it.isGroup()) {
                // get selected item of this group
                it = items.getSelected(it);
            }

            View v = View.inflate(TabbedActivity.this,
                    R.layout.view_main_tab_button, null);
            container.addView(v);

            TabButton item = new TabButton(
                    v, items, it, this);
            tabButtons.add(item);

            // The menu button is added, then the loop stops, so any list items after it get no
            // button.
            if (it.isMenu()) {
                // the menu button ends the list
                break;
            }
        }
    }

    public static void showMenuItems(Menu menu, int... ids) {
        for (int id : ids) {
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    private void showPermissionDenied(String perm) {
        // The message ends with the raw permission name, e.g. "...:
        // android.permission.READ_EXTERNAL_STORAGE".
        Toast.makeText(TabbedActivity.this,
                getString(R.string.permission_not_granted) + ": " + perm,
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onActionModeFinished(ActionModeWrapper mode) {
        // Action mode is disabled and the tab bar shown again before the superclass finishes its
        // own handling.
        setActionModeEnabled(false);
        setTabLayoutVisible(true);
        super.onActionModeFinished(mode);
    }

    @Override
    public void onFragmentSelected(BaseFragment2 fragment) {
        // Only fragments whose saver is a ModelState belong to a tab; others get the default
        // handling.
        if (!(fragment.getSaver() instanceof ModelState)) {
            // no tab
            super.onFragmentSelected(fragment);
            return;
        }
        // top level -> switch
        // sub level  -> open sibling menu
        MenuTab tab = ((ModelState) fragment.getSaver()).getModel();
        setNavigationIconsEnabled(tab.hasNavigateUp());
        // A child tab without up navigation is not switched away from; selecting it opens a dialog
        // listing its siblings, i.e. all children of the tab it redirects to.
        if (!tab.hasNavigateUp()
                && tab.hasParentName()) {
            // sub-level menu
            // find siblings and open their dialog
            MenuItemList items = getTabs();

            String title = tab.getUitabName().getText();

            List<MenuTab> childs = items.findChildren(
                    items.resolveRedirect(tab));

            OptionList2 options = new OptionList2();

            // Preselects the sibling whose name matches the current tab; stays 0 if none matches.
            int index = 0;
            for (int i = 0; i < childs.size(); i++) {
                MenuTab it = childs.get(i);

                // Each entry's key is its position in childs, and it carries the MenuTab so
                // onListItemSelected can show it.
                options.add(new TabEntry(i,
                        MainTabs.createTabInfo(TabbedActivity.this, it).getTitle(),
                        it));

                if (title.equals(it.getUitabName().getText())) {
                    index = i;
                }
            }
            showOptionsDialog(options, index);
            return;
        }
        super.onFragmentSelected(fragment);
    }

    @Override
    protected void onListItemSelected(DialogOption option) {
        // Options that are not tab entries come from other dialogs; only a goal chosen while a
        // TaskDetailFragment is shown is forwarded, the rest are ignored.
        if (!(option instanceof TabEntry)) {
            BaseFragment2 fragment = getCurrentFragment();
            if (fragment instanceof TaskDetailFragment
                    && (option instanceof TaskDetailFragment.GoalItem)) {
                ((TaskDetailFragment) fragment).onGoalChosen(
                        (TaskDetailFragment.GoalItem) option);
            }
            return;
        }

        MenuItemList items = getTabs();

        MenuTab resTab = ((TabEntry) option).getTab();
        MenuTab tab = ((TabEntry) option).getTab();

        String action = getSelectedTab();

        // already selected -> don't refresh it
        if (action != null
                && tab != null
                && action.equals(tab.getUitabName().getText())) {
            return;
        }

        // From here tab is the parent the entry redirects to, while resTab stays the chosen child:
        // the child is shown, recorded as the parent's selected member, and the parent saved in
        // settings.
        tab = items.resolveRedirect(tab);

        showTabItem(resTab);

        items.setSelected(tab, resTab);
        getSettings().save(tab);
    }

    @Override
    protected void resetActionBar() {
        super.resetActionBar();
        if (getSupportActionBar() != null) {
            // Tab screens show no home-as-up button after the superclass resets the bar;
            // setNavigationIconsEnabled turns it back on for tabs with up navigation.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }
    }

    @Override
    protected ActionCallbacks currentListFragment() {
        // Returns the current fragment only if it implements ActionCallbacks, otherwise null,
        // which also covers no fragment being shown.
        BaseFragment2 fragment = getCurrentFragment();
        if (fragment instanceof ActionCallbacks) {
            return (ActionCallbacks) fragment;
        }
        return null;
    }

    @Override
    protected ListCallbacks currentDetailFragment() {
        BaseFragment2 fragment = getCurrentFragment();
        if (fragment instanceof ListCallbacks) {
            return (ListCallbacks) fragment;
        }
        return null;
    }

    @Override
    public void onPauseFragment() {
        // stop selection if active
        clearFragmentSearch();
        // Selection is finished before the superclass pauses the fragment.
        super.onPauseFragment();
    }

    /**
     * Notify attached fragment it was hidden or shown
     */
    @Override
    public void setFragmentHidden(boolean hidden) {
        super.setFragmentHidden(hidden);

        // notify fragment hidden
        if (getCurrentFragment() instanceof ListCallbacks) {
            ((ListCallbacks) getCurrentFragment()).setHidden(hidden);
        }
        // The tab bar follows the fragment's visibility.
        setTabLayoutVisible(!hidden);
    }

    /**
     * Finish selection in the current models fragment
     */
    public void clearFragmentSearch() {
        // With no selected tab there is no fragment to look up, so the lookup and its error report
        // are skipped.
        if (getSelectedTab() != null) {
            BaseFragment2 fragment = getCurrentFragment();
            if (fragment != null
                    && fragment instanceof BaseModelsFragment) {
                ModelListAdapter adapter =
                        ((BaseModelsFragment) fragment).getModelAdapter();
                if (adapter instanceof SelectableModelAdapter) {
                    ((SelectableModelAdapter) adapter).finishSelection();
                }
            }
        }
    }

    public BaseFragment2 getCurrentFragment() {
        if (getSelectedTab() == null) {
            MainApp.reportError();
            return null;
        }
        // showTabItem commits each fragment with the tab name as tag, so the tag equals
        // selectedTab; because commit runs later, a lookup made before that transaction has run
        // can find nothing and return null.
        BaseFragment2 fragment = (BaseFragment2) getSupportFragmentManager()
                .findFragmentByTag(getSelectedTab());
        if (fragment == null) {
            MainApp.reportError();
            return null;
        }
        return fragment;
    }

    public MenuTab getCurrentTabItem() {
        // Returns null when the selected tab is no longer in the current list.
        return getTabs()
                .findById(getSelectedTab());
    }

    public String getSelectedTab() {
        return selectedTab;
    }

    public MenuItemList getTabs() {
        // Read fresh on every call, so the list can change between calls; refreshTabs detects that
        // through buildKey.
        return getSettings().getUiTabCache().getTabs();
    }

    /**
     * Called when the selected tab is chosen again
     */
    public void onSelectedTabReselected() {
    }

    /**
     * The index counts buttons, not list items, since children and items after the menu button
     * have no button.
     */
    public void selectTabByIndex(int index) {
        if (tabButtons == null) return;
        TabButton it = tabButtons.get(index);
        if (it == null) return;
        showTabItem(it.getMenuTab());
    }

    public void selectTab(String key) {
        showTabItem(getTabs().findById(key));
    }

    /**
     * Groups are replaced by their selected member, and a child tab is placed at the position of
     * the tab it redirects to, so its parent's button is highlighted.
     */
    public void showTabItem(MenuTab tab) {
        if (tabButtons == null) return;
        if (tab == null) {
            // programmer error
            MainApp.reportError();
            return;
        }

        MenuItemList items = getTabs();

        if (tab.isGroup()) {
            tab = items.getSelected(tab);
        }

        int position = items.indexOf(tab.hasParentName()
                ? items.resolveRedirect(tab)
                : tab);

        // A tab that is neither in the list nor redirected into it cannot be placed on a button.
        if (position < 0) {
            MainApp.reportError();
            return;
        }
        // A running action mode belongs to the old fragment, so it is finished before switching.
        if (getActionMode().isStarted()) {
            getActionMode().finish();
        }

        String sourceTag = tab.getUitabName().getText();

        clearFragmentSearch();

        // Set before the transaction, so getCurrentFragment looks for the new tag from now on.
        this.selectedTab = sourceTag;

        int count = tabButtons.size();
        for (int i = 0; i < count; i++) {
            TabButton item = tabButtons.get(i);

            // A position past the last button highlights the last one: with 4 buttons and position
            // 6, button 3 becomes active.
            boolean selected =
                    (position >= count && (i == count - 1))
                            || i == position;
            item.setActive(selected);

            // The loop stops at the menu button after updating its highlight, so the menu button
            // is never bound to a tab.
            if (item.getMenuTab().getUitabName()
                    .equals("menu")) {
                // stop at the menu button
                break;
            }

            if (selected) {
                // set data to rendered item
                item.bind(items, tab);
            }
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(sourceTag);
        // An existing fragment with this tag is reused; only a missing one is created from the
        // tab.
        if (fragment == null) {
            fragment = MainTabs.createFragment(tab);
        }

        // display fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, sourceTag)
                .commit();

        // set action mode in action bar
        setActionModeEnabled(
                fragment instanceof ListCallbacks
                        || fragment instanceof ActionCallbacks);
    }

    public void openGoalsByCategory(Category target) {
        MenuTab found = getTabs().findById("goals_by_filter");
        // The filter is put on the shared tab object before it is shown; a fragment already
        // present under this tag is reused rather than recreated.
        found.getSettings().putBoolean("by_category_id", Boolean.TRUE);
        found.getSettings().putLong("category_id", target.getRecord().getId());

        showTabItem(found);
    }

    public void openScenario(StoreDetailsView details) {
        MenuTab found = getTabs().findById("scenario_view");

        // Both values are copied as text from the details view into the tab's settings before the
        // tab is shown.
        found.getSettings().putString("scenario_gid",
                details.getScenariogid().getText());

        found.getSettings().putString("scenario_linkey",
                details.getLinkey().getText());

        showTabItem(found);
    }

    public void openTasksInGoal(Goal target) {
        MenuTab found = getTabs().findById("tasks_in_goal");

        // The current tab is remembered as alternative parent, so back from the task list returns
        // to the tab it was opened from.
        found.getAltParentName().setValue(getSelectedTab());
        found.getSettings().putLong("goal_id", target.getRecord().getId());

        showTabItem(found);
    }

    public void openTasksInTag(TagRecord target) {
        MenuTab found = getTabs().findById("tasks_in_tag");

        found.getAltParentName().setValue(getSelectedTab());
        found.getSettings().putLong("tag_id", target.getRecord().getId());

        showTabItem(found);
    }

    /**
     * Enable/disable navigation icons
     */
    public void setNavigationIconsEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
            getSupportActionBar().setHomeButtonEnabled(enabled);
        }
    }

    /**
     * Pass onBackPressed to currently attached fragment
     */
    @Override
    public void onBackPressed() {
        // Back is handled in order: active action mode, then the fragment, then up navigation to
        // the alternative parent if set or else the parent tab, and only then the default
        // behaviour.
        if (getActionMode() != null && getActionMode().isActive()) {
            getActionMode().finish();
            return;
        }
        BaseFragment2 currentFragment = getCurrentFragment();
        if (currentFragment != null
                && currentFragment.shouldHandleBack()) {
            return;
        }
        MenuTab tabItem = getCurrentTabItem();

        if (tabItem != null
                && tabItem.hasNavigateUp()) {
            selectTab(((tabItem.getAltParentName().hasValue())
                    ? tabItem.getAltParentName()
                    : tabItem.getParentName()).getText());
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved tab is restored before super.onCreate runs, so initTabs can select it
            // instead of the default.
            this.selectedTab = savedInstanceState
                    .getString("SELECTED_TAB", null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Donate is shown only when ads are disabled, and the standard edition hides it together
        // with components in every case.
        if (AppSettings.isAdsDisabled(this)) {
            showMenuItems(menu,
                    R.id.menu_donate);
        } else {
            hideMenuItems(menu,
                    R.id.menu_donate);
        }
        if (AppPackages.isStandardEdition()) {
            hideMenuItems(menu,
                    R.id.menu_components,
                    R.id.menu_donate);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only a result with exactly two entries is handled, read storage first and write storage
        // second; each denied one shows a toast.
        if (grantResults.length == 2) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDenied(
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDenied(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // For request code 160, a granted write permission reopens the template dialog if the
            // template list is shown.
            if (requestCode == 160
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (getCurrentFragment() instanceof TemplateListFragment) {
                    ((TemplateListFragment) getCurrentFragment())
                            .openTemplateDialog();
                }

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file picked in the template import dialog (request code 101) is imported here.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // A non-null result from importFromUri counts as success; the template list is
            // refreshed whether the import worked or not.
            boolean imported = getSettings().getTemplateCache().importFromUri(data.getData()) != null;
            Toast.makeText(this, imported ? R.string.template_import_success : R.string.template_import_failure,
                    Toast.LENGTH_LONG).show();
            if (getCurrentFragment() instanceof TemplateListFragment) {
                ((TemplateListFragment) getCurrentFragment()).onRefresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings may have changed the tab list while the activity was paused.
        refreshTabs();
    }

    /**
     * Save the selected tab.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("SELECTED_TAB", selectedTab);
        super.onSaveInstanceState(outState);
    }

    public void refreshTabs() {
        MenuItemList items = getTabs();
        // On the first call tabsKey is still null, so the buttons are always rebuilt once.
        if (items.buildKey().equals(tabsKey)) return;

        LinearLayout container = findViewById(R.id.main_tab_button_list);
        if (container == null) return;

        // buildTabButtons only appends views, so the old buttons must be removed first.
        container.removeAllViews();

        buildTabButtons();

        for (TabButton item : tabButtons) {
            item.refresh();
        }

        String currentTabName = getSelectedTab();
        // Keeps the current tab if it still exists, otherwise falls back to the first button.
        if (getTabs().findById(currentTabName) == null) {
            selectTabByIndex(0);
        } else {
            selectTab(currentTabName);
        }
    }

    @Override
    public void onActionModeStarted(ActionModeWrapper mode) {
        BaseFragment2 fragment = getCurrentFragment();
        // Action mode stays enabled only for fragments with list or action callbacks; the tab bar
        // is hidden while it runs.
        setActionModeEnabled(fragment instanceof ListCallbacks
                || fragment instanceof ActionCallbacks);
        setTabLayoutVisible(false);
        super.onActionModeStarted(mode);
    }

    @Override
    public void onTabSelected(MenuTab tabItem) {
        // A tab with up navigation sends the user to its parent; a tab missing from the current
        // list rebuilds the buttons and selects the first.
        if (tabItem.hasNavigateUp()) {
            selectTab(tabItem.getParentName().getText());
        } else {
            if (getTabs().findById(tabItem.getUitabName().getText()) == null) {
                // tab no longer exists, rebuild the buttons
                refreshTabs();
                selectTabByIndex(0);
            } else {
                String currentTabName = tabItem.getUitabName().getText();
                String selectedTabName = getSelectedTab();
                showTabItem(tabItem);
                // The name is read before showTabItem changes selectedTab, so reselecting the
                // shown tab also calls onSelectedTabReselected.
                if (currentTabName.equals(selectedTabName)) {
                    onSelectedTabReselected();
                }
            }
        }
        // The action bar is updated after every path, including the fallback to the first tab.
        updateActionBar();
    }

    @Override
    protected void onModelsLoadedHook(Model[] orderedData, IntHolder position) {
        super.onModelsLoadedHook(orderedData, position);

        // Loaded models can change the tab list, so the buttons are checked against it again.
        refreshTabs();
    }

    @Override
    protected void initTabs() {
        super.initTabs();

        buildTabButtons();

        String tabName = this.selectedTab;
        // Without a restored tab, the intent action or the first list item decides the start tab.
        if (tabName == null) {
            tabName = defaultTabKey();
        }
        selectTab(tabName);
    }

    /**
     * Dialog option that carries the tab it stands for, so a sibling picked in the dialog can be
     * shown directly.
     */
    static class TabEntry extends DialogOption {

        private final MenuTab item;

        public TabEntry(int key,
                        String value,
                        MenuTab tab) {
            super(key, value);
            item = tab;
        }

        public MenuTab getTab() {
            return item;
        }
    }// end inner class
}
