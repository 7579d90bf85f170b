/*
 * Lists tags with sorting, search and a quick bar, built on SortableMenuFragment with
 * TagListAdapter as presenter. List state lives in TagListArgs, attached as saver in newInstance
 * and rebuilt from a Bundle by createSaver. The menu's new-tag item gets a fresh tag from the tag
 * cache through TagPicker and opens it in TagDetailActivity, as does selecting a tag. The sort
 * dialog is loaded from and written back to AppSettings.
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
import app.list.TagListAdapter;
import app.manager.DataManager;
import app.model.MenuTab;
import app.model.TagRecord;
import app.model3.Model;
import app.quickbar2.BaseQuickBarItem;
import app.taskui.BaseFragment2;
import app.taskui.SortableMenuFragment;
import app.todo.model.ContentItem;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.TagDetailActivity;

public class TagListFragment
        extends SortableMenuFragment<TagListAdapter>
        implements ListCallbacks {

    /**
     * Created on the first getQuickBarItem call and reused after that.
     */
    private TagPicker tagAdapter;

    public static TagListFragment newInstance(MenuTab selectedTab) {
        TagListFragment fragment = new TagListFragment();
        fragment.attachSaver(new TagListArgs(selectedTab));
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_tags);
    }

    @Override
    protected TagListAdapter createPresenter() {
        return new TagListAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_list, container, false);
    }

    @Override
    public BaseQuickBarItem getQuickBarItem() {
        if (tagAdapter == null)
            tagAdapter = new TagPicker(getController());
        return tagAdapter;
    }

    @Override
    protected int getSortMenuRes() {
        return 44;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.tab_tags;
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle args) {
        return new TagListArgs(args);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_tag_new) {
            // TagPicker builds the tag from the tag cache, so the cast holds, and the new tag
            // opens in detail at once.
            TagRecord tag = (TagRecord) getQuickBarItem().createModel();
            openDetail(tag);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean isItemSelectable(Model model) {
        return true;
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
    }

    public int getQuickBarFlags() {
        return 0;
    }

    @Override
    public void openDetail(Model model) {
        // Casts every model to TagRecord; any other model type would throw ClassCastException.
        TagDetailActivity.start(getActivity(), (TagRecord) model);
    }

    @Override
    public void onQuickBarInput(ContentItem item, String title, Callback callback) {
        // Sets the typed title on the item's content and passes the same item to the callback;
        // nothing is stored here.
        item.getContent().getTitle().setValue(title);
        callback.onResult(item);
    }

    public boolean supportsSearch() {
        return true;
    }

    @Override
    public void showSortDialog() {
        // Loads the stored tag sorting into the saver so it holds the saved choice when the base
        // dialog opens.
        getSaver().setSorting(AppSettings.getSortingTags(getActivity()));
        super.showSortDialog();
    }

    @Override
    public void onSortingSelected(SortingDialog dialog, int selectedValue) {
        // Persists the choice before the base class handles the selection.
        AppSettings.setSortingTags(getActivity().getApplicationContext(), selectedValue);
        super.onSortingSelected(dialog, selectedValue);
    }

    /**
     * The tab constructor serves newInstance and the Bundle constructor serves createSaver; both
     * use the default sorting given below.
     */
    public static class TagListArgs extends SortableState {

        public TagListArgs(MenuTab tab) {
            super(tab);
        }

        public TagListArgs(Bundle bundle) {
            super(bundle);
        }

        @Override
        protected int getDefaultSorting() {
            return 8;
        }
    }

    class TagPicker extends BaseQuickBarItem<TagRecord> {
        public TagPicker(DataManager manager) {
            super(manager);
        }

        @Override
        public TagRecord createModel() {
            // Each call makes a new tag from the host's tag cache.
            return getHost().getTagCache().newTag();
        }

        @Override
        public int getHintResId() {
            return R.string.quick_bar_input_hint_tag;
        }
    }

}
