/*
 * Lists goals, either all of them or those of one category, as set by the by_category_id and
 * category_id settings of the tab model held in GoalListState. The options menu can add or remove
 * a custom tab for that category, create a goal or a list through the quick bar item, open the
 * sorting dialog and edit the category. Sorting is kept on the category when one is selected;
 * otherwise it goes to both the app settings and the tab model. The title, the menu visibility and
 * the quick bar item all follow the selected category.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.dialog.SortingDialog;
import app.helpers.AppSettings;
import app.list.ModelListFragment;
import app.model.Category;
import app.model.Goal;
import app.model.MenuTab;
import app.model3.Model;
import app.callbacks.Callback;
import app.callbacks.ListCallbacks;
import app.quickbar2.BaseQuickBarItem;
import app.quickbar2.GoalQuickBarItem;
import app.tabs.TabbedActivity;
import app.taskui.BaseFragment2;
import app.todo.model.ContentItem;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.CategoryDetailActivity;
import org.ixvavel.android.activity.GoalDetailActivity;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

public class GoalListFragment
        extends BaseModelsFragment<ModelListFragment>
        implements ListCallbacks, SortingDialog.SortingListener {

    /**
     * Returns null when the host is not a TabbedActivity, so callers check before refreshing tabs.
     */
    private TabbedActivity getActivityListener(){
        if (getActivity() instanceof TabbedActivity) {
            return (TabbedActivity) getActivity();
        }
        return null;
    }

    private
    void promptCreateTab(){
        // createTab runs from the callback of the "custom_tabs_unlimited" details refresh, which
        // runs once the refresh has finished.
        getController().getComponentCache().refreshSkuDetailsAndRun("custom_tabs_unlimited", new Runnable() {
            @Override
            public void run() {
                createTab();
            }
        });
    }

    private
    void createTab(){
        // If the store allows another custom tab, the category's tab is fetched or created and the
        // host's tabs are rebuilt with the first one selected. Otherwise the pro screen opens.
        if (getStore().canAppendCustomTab()){
            getController().getUiTabCache().getOrCreateCategoryTab(getSelectedGoal());
            if (getActivityListener()!=null) {
                getActivityListener().refreshTabs();
                getActivityListener().selectTabByIndex(0);
            }
            refreshOptionsMenu();
        } else {
            getStore().openProScreen();
        }
    }

    private
    void deleteTab(){
        // Removes the category's tab and rebuilds the host's tabs. The menu refresh lets
        // onPrepareOptionsMenu show the create entry again.
        getController().getUiTabCache().removeCategoryTab(getSelectedGoal());
        if (getActivityListener()!=null) {
            getActivityListener().refreshTabs();
        }
        refreshOptionsMenu();
    }

    public
    static
    GoalListFragment newInstance(MenuTab tab){
        GoalListFragment fragment = new GoalListFragment();
        // The saver holds the tab model. After recreation, createSaver rebuilds it from the saved
        // bundle.
        fragment.attachSaver(new GoalListState(tab));
        return fragment;
    }

    /**
     * Only writes the typed text as the item's title; nothing is saved here. onFinish receives
     * the item.
     */
    @Override
    public
    void onQuickBarInput(ContentItem itm, String categoryId, Callback onFinish) {
        itm
                .getContent()
                .setTitle(categoryId);

        onFinish.onResult(itm);
    }

    @Override
    public
    String getTitle() {
        Category selected = getSelectedGoal();
        if (selected == null) {
            return getString(R.string.tab_goals);
        }
        return selected.getTitle();
    }

    @Override
    public
    void onSelectionChanged(boolean empty) {}

    @Override
    protected
    ModelListFragment createPresenter() {
        return new ModelListFragment(this);
    }

    @Override
    public
    int getQuickBarFlags() {
        return 14;
    }

    @Override
    public
    void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setReady(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null unless the tab is in by-category mode. In that mode, the category id from the
     * tab settings is looked up in the category cache.
     */
    public
    Category getSelectedGoal(){
        GoalListState state = getSaver();
        if (!state.isByCategory()) {
            return null;
        }
        Long goalId = state.getCategoryId();
        return getController().getCategoryCache().findCategory(goalId);
    }

    @Override
    public
    GoalListState getSaver() {
        return (GoalListState) super.getSaver();
    }

    /**
     * Reads the selected category's child sorting, or the app-wide goal sorting in the global
     * view. These are the same values setSorting writes.
     */
    public
    int getSortingValue() {
        Category selected = getSelectedGoal();
        // inside a category
        if (selected != null) {
            return selected
                    .getExtended()
                    .getChildSorting(2);
        }

        // global goal view
        return AppSettings.getSortingGoals(getActivity());
    }

    @Override
    public
    void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever the menu already holds, then inflates the goal items followed by the
        // main items.
        menu.clear();
        inflater.inflate(R.menu.tab_goals, menu);
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goal_list, container, false);
    }

    /**
     * Inside a category, only the category changes and is saved. In the global view the value goes
     * to the app settings and also into the tab settings, where SortableState passes it through
     * sanitizeFlag; then the tab model is saved.
     */
    public
    void setSorting(int sorting) {
        Category selected = getSelectedGoal();
        // inside a category
        if (selected != null) {
            selected.getExtended().setChildSorting(sorting);
            getController().save(selected);
        }
        // global goal view
        else {
            AppSettings.setSortingGoals(getActivity(), sorting);
            GoalListState state = getSaver();
            state.setSorting(sorting);
            getController().save(state.getModel());
        }
    }

    public
    void showSortingDialog(){
        // Refreshes the state from getSortingValue first, so the dialog opens on the sorting
        // actually in use.
        SortableState state = getSaver();
        state.setSorting(getSortingValue());
        new SortingDialog(
                getActivity(),
                44,
                state.getSorting(),
                this)
                .show();
    }

    /**
     * Built on first use with the category selected at that time, and reused after that.
     */
    private GoalQuickBarItem menuProvider;

    @Override
    public BaseQuickBarItem getQuickBarItem() {
        if (menuProvider==null){
            menuProvider = new GoalQuickBarItem(getController(), getSelectedGoal());
        }
        return menuProvider;
    }

    @Override
    public
    boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_main_tab_create:
                promptCreateTab();
                return true;
            case R.id.menu_main_tab_delete:
                deleteTab();
                return true;
            case R.id.menu_goal_new:
            case R.id.menu_list_new:
                // The quick bar item supplies the new model. The two menu entries differ only in
                // the goal type value set before the detail screen opens.
                Goal itm = (Goal) getQuickBarItem().takeModel();
                if (item.getItemId() == R.id.menu_goal_new) {
                    itm.getGoalType().setValue(1000);
                }
                else {
                    itm.getGoalType().setValue(0);
                }
                openDetail(itm);
                return true;
            case R.id.menu_sorting:
                showSortingDialog();
                return true;
            case R.id.menu_category_edit:
                CategoryDetailActivity.open(getActivity(), getSelectedGoal());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public
    void onPrepareOptionsMenu(Menu menu) {

        MenuItem menuEdit = menu.findItem(R.id.menu_category_edit);
        if(menuEdit != null) {
            // Edit is offered only in by-category mode with a positive category id.
            menuEdit.setVisible(getSaver().isByCategory() && getSaver().getCategoryId()!=null && getSaver().getCategoryId()>0);
        }

        MenuItem menuTabCreate = menu.findItem(R.id.menu_main_tab_create);
        MenuItem menuTabDelete = menu.findItem(R.id.menu_main_tab_delete);
        Category tab = getSelectedGoal();
        // The tab entries change only when a category is selected and both entries exist. A new
        // category shows neither entry, a category that already has a tab shows delete, and any
        // other shows create.
        if (tab!=null && menuTabCreate != null && menuTabDelete != null) {
            if (tab.isNew()){
                menuTabCreate.setVisible(false);
                menuTabDelete.setVisible(false);
            } else if (getController().getUiTabCache().findCategoryTab(tab)!=null){
                // if in TAB list
                menuTabCreate.setVisible(false);
                menuTabDelete.setVisible(true);
            } else {
                menuTabCreate.setVisible(true);
                menuTabDelete.setVisible(false);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public boolean isSelectionEnabled() {
        return true;
    }

    @Override
    public void openDetail(Model itm) {
        GoalDetailActivity.open(getActivity(), (Goal) itm);
    }

    /**
     * Stores the choice, reloads the list and refreshes the title.
     */
    @Override
    public
    void onSortingSelected(SortingDialog dlg, int sorting) {
        setSorting(sorting);
        onRefresh();
        refreshTitle();
    }

            /**
             * Restores GoalListState from the saved bundle after recreation.
             */
            @Override
            protected BaseFragment2.BundleSaver createSaver(Bundle savedInstanceState) {
                return new GoalListState(savedInstanceState);
            }

            /**
             * Tab state for the goal list. It has default sorting 8 and reads the by-category flag
             * and the category id from the tab settings.
             */
            public static class GoalListState extends SortableState {

                public GoalListState(Bundle savedInstanceState) {
                    super(savedInstanceState);
                }

                public GoalListState(MenuTab tab) {
                    super(tab);
                }

                @Override
                protected int getDefaultSorting() {
                    return 8;
                }

                public boolean isByCategory(){
                    return getModel()
                            .getSettings()
                            .getBoolean("by_category_id", false);
                }

                /**
                 * Returns null when the tab settings hold no category id.
                 */
                public Long getCategoryId(){
                    return getModel()
                            .getSettings()
                            .getLong("category_id", null);
                }

            }

        }
