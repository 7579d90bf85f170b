/*
 * Task list whose sorting and header display mode are kept in the CollapsibleState returned by
 * createSaver. Each change to either value is written into that state and then stored as a
 * snapshot row in the UI tab cache, and a sort change also reloads the list and updates the UI.
 * The menu offers adding an entry from the quick-bar model, and sorting through a SortingDialog
 * limited by the subclass's visibility mask.
 */
package app.taskui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.dialog.SortingDialog;
import app.fragments.CollapsibleState;
import app.model3.Model;

import org.ixvavel.android.R;

/**
 * Sortable tasks list fragment
 */
public abstract class TaskListFragment
        extends BaseTasksFragment {

    protected abstract int getSortVisibilityMask();

    protected abstract int getSortMenuRes();

    @Override
    public CollapsibleState getSaver() {
        return (CollapsibleState) super.getSaver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The options menu and the ready flag are set before super.onCreate runs.
        setHasOptionsMenu(true);
        setReady(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void applyDefaultSort() {
        setSortOrder(32);
    }

    @Override
    protected BaseFragment.BundleSaver createSaver(Bundle inState) {
        return new CollapsibleState(inState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
        // sort menu
        inflater.inflate(getSortMenuRes(), menu);
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public int getSortOrder() {
        return getSaver().isHeadersCollapsed();
    }

    public int getSortValue() {
        return getSaver().getSorting();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem docked) {
        final int id = docked.getItemId();

        switch (id) {

            case R.id.menu_add:
                // This goes through onModelClick, so the new model opens the detail screen only
                // when createModel returns a Task.
                onModelClick(getQuickBarItem().createModel());
                return true;

            case R.id.menu_sorting:
                showSortDialog();
                return true;

            default:
                return super.onOptionsItemSelected(docked);
        }
    }

    @Override
    public boolean onModelLongClick(final Model iitem) {
        // Every long click is consumed with no further action.
        return true;
    }

    public void setDisplayMode(int displayMode) {
        getSaver().setHeadersCollapsed(displayMode);
        // Unlike a sort change, a display-mode change only stores the state; the list is not
        // reloaded here.
        getController().getUiTabCache().createRow(getSaver().getSnapshot());
    }

    protected void setSortOrder(int sortOrder) {
        final CollapsibleState state = getSaver();
        state.setSorting(sortOrder);
        getController().getUiTabCache().createRow(state.getSnapshot());
    }

    public void onSortSelected(final int newSort) {
        // store new sort order
        setSortOrder(newSort);

        // refresh list
        reloadList();
        updateUi();
    }

    public void showSortDialog() {
        final int visibilityMask = getSortVisibilityMask();
        // The listener forwards to onSortSelected, so a choice made here takes the same
        // store-then-reload path.
        final SortingDialog sd = new SortingDialog(getActivity(), visibilityMask, getSortValue(), new SortingDialog.SortingListener() {
            @Override
            public void onSortingSelected(final SortingDialog dialog, final int newSort) {
                onSortSelected(newSort);
            }
        });
        sd.show();
    }

}
