package org.ixvavel.android.fragments.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list2.ModelItemTouchCallback;
import app.list2.ModelListAdapter;
import app.list2.SelectableModelAdapter;
import app.manager.DataManager;
import app.model3.Model;
import app.tabs.BaseActivity;
import app.tabs.ToolbarActivity;
import app.taskui.CoreFragment;

import presenter.IntHolder;

import org.ixvavel.android.R;

/**
 * Base of the list screens: the fragment's model adapter fills the R.id.model_recycler_view list
 * of its layout, with optional pull-to-refresh (R.id.swipe_refresh_layout) and selection mode.
 */
public abstract class BaseModelsFragment<A extends ModelListAdapter> extends CoreFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private A adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ItemTouchHelper touchHelper;
    private boolean paused;

    /**
     * Creates the adapter of this list. It is called once the view exists, and again by
     * {@link #resetList()}.
     */
    protected abstract A createPresenter();

    /**
     * Null until the view is created.
     */
    public A getModelAdapter() {
        return adapter;
    }

    public DataManager getDataSource() {
        return getController();
    }

    public FragmentActivity getParentActivity() {
        return getActivity();
    }

    /**
     * The activity that shows attachments of the rows; null when the host is not a BaseActivity.
     */
    public BaseActivity getAttachmentTarget() {
        return getAppActivity();
    }

    /**
     * Whether the rows of this list may be selected (long press starts the action mode).
     */
    public boolean isSelectionEnabled() {
        return true;
    }

    /**
     * True while the adapter is in selection mode.
     */
    public boolean isSelectionMode() {
        return adapter instanceof SelectableModelAdapter
                && ((SelectableModelAdapter) adapter).isSelecting();
    }

    /**
     * Title of the list shown in the toolbar; null leaves the current title.
     */
    public String getTitle() {
        return null;
    }

    @Override
    public String getScreenName() {
        return getTitle();
    }

    /**
     * Whether pull-to-refresh is offered.
     */
    public boolean isRefreshable() {
        return false;
    }

    /**
     * Called when a row's model is clicked; does nothing unless overridden.
     */
    public void onModelClick(Model item) {
    }

    /**
     * Called on a long press of a row's model; true consumes it.
     */
    public boolean onModelLongClick(Model item) {
        return false;
    }

    /**
     * Called when the selection of the list changed; empty is true when nothing is selected.
     */
    public void onSelectionChanged(boolean empty) {
    }

    /**
     * Builds the adapter and attaches it to the list; subclasses that need their views in
     * createPresenter set them up before calling super.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        recyclerView = findView(R.id.model_recycler_view);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        swipeRefresh = findView(R.id.swipe_refresh_layout);
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(isRefreshable());
            swipeRefresh.setOnRefreshListener(this);
        }
        resetList();
    }

    /**
     * Replaces the adapter by a new one from createPresenter.
     */
    public void resetList() {
        adapter = createPresenter();
        if (recyclerView != null && adapter != null) {
            recyclerView.setAdapter(adapter);
            // The drag and swipe helper belongs to one adapter, so the old one is detached first.
            if (touchHelper != null) {
                touchHelper.attachToRecyclerView(null);
            }
            touchHelper = new ItemTouchHelper(new ModelItemTouchCallback(adapter));
            touchHelper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Loads the rows again; the adapter animates the difference.
     */
    public void reloadList() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Pull-to-refresh, and the common way to reload the list.
     */
    @Override
    public void onRefresh() {
        reloadList();
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Shows the current title in the host toolbar.
     */
    public void refreshTitle() {
        if (getActivity() instanceof ToolbarActivity) {
            ((ToolbarActivity) getActivity()).updateTitleFrom(this);
        }
    }

    /**
     * Updates title and options menu after a change of the list settings.
     */
    public void updateUi() {
        refreshTitle();
        refreshOptionsMenu();
    }

    /**
     * Saves made while the list was paused (an editor in front) reached no listener, so a list
     * resumed after a pause loads again.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            reloadList();
        }
    }

    /**
     * Models were loaded or saved: the list is reloaded.
     */
    @Override
    protected void onModelsNotified(Model[] models, IntHolder count) {
        super.onModelsNotified(models, count);
        reloadList();
    }

    /**
     * Models were deleted: the list is reloaded.
     */
    @Override
    protected void onModelsPosted(Model[] models, IntHolder count) {
        super.onModelsPosted(models, count);
        reloadList();
    }
}
