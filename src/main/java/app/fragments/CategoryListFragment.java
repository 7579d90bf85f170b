/*
 * Lists categories in a sortable tab with a quick bar that creates new categories by title. New
 * category models come from the host's category cache through a factory built on first use. The
 * new-category menu item opens such a fresh model in the detail screen. Sorting is kept in app
 * settings rather than per tab: it is copied into the state before the sort dialog opens and
 * written back when a value is chosen.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.Callback;
import app.callbacks.ListCallbacks;
import app.dialog.SortingDialog;
import app.helpers.AppSettings;
import app.list.CategoryListAdapter;
import app.manager.DataManager;
import app.model.Category;
import app.model.MenuTab;
import app.model3.Model;
import app.quickbar2.BaseQuickBarItem;
import app.taskui.BaseFragment2;
import app.taskui.SortableMenuFragment;
import app.todo.model.ContentItem;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.CategoryDetailActivity;

public class CategoryListFragment
        extends SortableMenuFragment<CategoryListAdapter>
        implements ListCallbacks {

    /**
     * Attaches a state built from the menu tab; createSaver builds the same type from a Bundle.
     */
    public static CategoryListFragment newInstance(MenuTab menuId) {
        CategoryListFragment f = new CategoryListFragment();

        CategoryState state = new CategoryState(menuId);
        f.attachSaver(state);

        return f;
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle b) {
        return new CategoryState(b);
    }

    private CategoryItemFactory itemFactory;

    @Override
    public void onQuickBarInput(ContentItem item, String text, Callback callback) {
        item.getContent().setTitle(text);
        callback.onResult(item);
    }

    @Override
    public int getQuickBarFlags() {
        return 0;
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {

    }

    public boolean hasQuickBar() {
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_categories);
    }

    @Override
    protected CategoryListAdapter createPresenter() {
        return new CategoryListAdapter(this);
    }

    @Override
    protected int getMenuRes() {
        return R.menu.tab_categories;
    }

    @Override
    protected int getSortMenuRes() {
        return 44;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

       return inflater.inflate(
                R.layout.fragment_category_list,
                container,
                false
        );
    }

    @Override
    public BaseQuickBarItem getQuickBarItem() {
        // Built on first use and reused on later calls.
        if (itemFactory == null) itemFactory = new CategoryItemFactory(getController());
        return itemFactory;
    }

    /**
     * Categories need no preparation, so every model is accepted.
     */
    public boolean prepareModel(Model itemId) {
        return true;
    }

    @Override
    public void openDetail(Model itemId) {
        CategoryDetailActivity.start(
                getActivity(),
                (Category) itemId
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_category_new:
                // Takes a fresh model from the quick-bar factory and opens it in the detail
                // screen, instead of creating it from typed text.
                openDetail((Category) getQuickBarItem().takeModel());
                return true;
        }

        return super.onOptionsItemSelected(menuItem);

    }

    @Override
    public void showSortDialog() {
        // The stored category sorting is copied into the state first, so the dialog opens on it.
        getSaver().setSorting(AppSettings.getSortingCategories(getActivity()));
        super.showSortDialog();
    }

    @Override
    public void onSortingSelected(SortingDialog f, int value) {
        // The choice is written to app settings before the superclass handles it, so the next
        // dialog starts from it.
        AppSettings.setSortingCategories(
                getActivity(),
                value
        );
        super.onSortingSelected(f, value);
    }

    /**
     * Sortable state whose default sorting value is 8.
     */
    public static class CategoryState extends SortableState {

        public CategoryState(Bundle b) {
            super(b);
        }

        public CategoryState(MenuTab menuId) {
            super(menuId);
        }

        @Override
        protected int getDefaultSorting() {
            return 8;
        }

    }

    class CategoryItemFactory extends BaseQuickBarItem<Category> {

        public CategoryItemFactory(DataManager dataManager) {
            super(dataManager);
        }

        @Override
        public Category createModel() {
            // New categories are created by the host's category cache.
            return getHost().getCategoryCache().newCategory();
        }

        @Override
        public int getHintResId() {
            return R.string.quick_bar_input_hint_category;
        }
    }
}
