/*
 * Notes tab built on the shared task list fragment. It inflates the notes layout, shows items
 * through a StoreListFragment presenter, and supplies a NoteQuickBarItem created on first use.
 * List state, including sorting, lives in NotesState, which newInstance builds from the tab and
 * createSaver rebuilds from a saved Bundle.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.Callback;
import app.todo.model.ContentItem;
import app.list.StoreListFragment;
import app.list2.TaskListAdapter;
import app.model.MenuTab;
import app.quickbar2.BaseQuickBarItem;
import app.quickbar2.NoteQuickBarItem;
import app.taskui.BaseFragment2;
import app.taskui.TaskListFragment;

import org.ixvavel.android.R;

/**
 * Notes tab: a task list shown through StoreListFragment (a task-only adapter), with a quick bar that
 * creates notes.
 */
public class NotesFragment extends TaskListFragment {

    private NoteQuickBarItem notesAdapter;

    public static NotesFragment newInstance(MenuTab tab) {
        NotesFragment tasksFragment = new NotesFragment();
        tasksFragment.attachSaver(new NotesState(tab));
        return tasksFragment;
    }

    /**
     * Quick bar input sets the item's title to the typed text and completes at once. Nothing else
     * on the item changes.
     */
    @Override
    public void onQuickBarInput(ContentItem d, String tagId, Callback onComplate) {
        d.getContent().setTitle(tagId);
        onComplate.onResult(d);
    }

    /**
     * Built from the MenuTab when the fragment is first created and from the saved Bundle on
     * restore; the two constructors pair with newInstance and createSaver.
     */
    static class NotesState extends ScenarioBase {

        public NotesState(Bundle savedInstanceState) {
            super(savedInstanceState);
        }

        public NotesState(MenuTab tab) {
            super(tab);
        }

        @Override
        protected int getDefaultSorting() {
            return 4;
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_notes);
    }

    @Override
    public void setHidden(boolean hidden) {
    }

    @Override
    public int getQuickBarFlags() {
        return 2176;
    }

    @Override
    protected int getSortMenuRes() {
        return R.menu.tab_notes;
    }

    @Override
    protected int getSortVisibilityMask() {
        return 44;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notes, viewGroup, false);
    }

    @Override
    protected TaskListAdapter createPresenter() {
        // Each call returns a new StoreListFragment bound to this fragment.
        return new StoreListFragment(this);
    }

    @Override
    public BaseQuickBarItem getQuickBarItem() {
        // Created on the first request and reused afterwards, so the same instance serves every
        // quick-bar use on this screen.
        if (this.notesAdapter == null) {
            notesAdapter = new NoteQuickBarItem(getController());
        }
        return notesAdapter;
    }

    public boolean supportsNavigation() {
        return true;
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle savedInstanceState) {
        return new NotesState(savedInstanceState);
    }
}
