/*
 * Motivations tab on the shared task list. On resume it may ask the app's store client for top
 * motivations and show them as a catalog next to the user's items. requestMotivation is guarded by
 * a pending flag, a null store client and a list-size limit. The reply goes to
 * onMotivationsLoaded, which clears the flag, then on the UI thread installs any returned catalog
 * in the StoreTopFragment adapter and reloads the list. Quick-bar input becomes the new item's
 * title, and the options menu opens the motivation settings screen.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import cydebex.api.ApiError;
import cydebex.api.ApiResponse;
import cydebex.api.ResponseCallback;
import app.callbacks.Callback;
import app.catalog.StoreDetailsViewList;
import app.todo.model.ContentItem;
import app.list.StoreTopFragment;
import app.list2.TaskListAdapter;
import app.model.MenuTab;
import app.quickbar2.BaseQuickBarItem;
import app.quickbar2.MotivationQuickBarItem;
import storeclient.DetailsResponse;
import storeclient.StoreClient;
import storeclient.ViewListRequest;
import app.taskui.BaseFragment2;
import app.taskui.TaskListFragment;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.MotivationSettingsActivity;

public class MotivationsFragment extends TaskListFragment {

    private MotivationQuickBarItem motivationAdapter;

    /**
     * Stays true while a store request is in flight, so repeated onResume calls don't start
     * overlapping requests. It is cleared first thing in onMotivationsLoaded, errors included.
     */
    private boolean requestPending = false;
    /**
     * Becomes true when a store load returns an error.
     */
    private boolean changed = false;

    private void requestMotivation() {
        if (requestPending) {
            return;
        }

        StoreClient storeClient = getMotivationStore();

        if (storeClient == null) {
            return;
        }

        // No request is made once the list holds more than 5 items: 6 items skip the request,
        // while 5 still trigger one.
        if (getModelAdapter().getItems().size() > 5) {
            return;
        }

        requestPending = true;

        // The callback passes both the error and the response to onMotivationsLoaded, which
        // decides what to do with them.
        storeClient.loadTopMotivations(new ViewListRequest.ViewListPostBody(1), new ResponseCallback() {
            @Override
            public void onComplete(ApiError error, ApiResponse response) {
                onMotivationsLoaded(error, response);
            }
        });
    }

    public static MotivationsFragment newInstance(MenuTab tab) {
        MotivationsFragment tasksFragment = new MotivationsFragment();
        tasksFragment.attachSaver(new MotivationsState(tab));
        return tasksFragment;
    }

    @Override
    public void onQuickBarInput(ContentItem d, String tagId, Callback onComplate) {
        // The typed text becomes the item's title, and the callback completes at once.
        d.getContent().setTitle(tagId);
        onComplate.onResult(d);
    }

    static class MotivationsState extends ScenarioBase {

        public MotivationsState(Bundle savedInstanceState) {
            super(savedInstanceState);
        }

        public MotivationsState(MenuTab tab) {
            super(tab);
        }

        @Override
        protected int getDefaultSorting() {
            return 4;
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_motivations);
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
        return R.menu.tab_motivations;
    }

    @Override
    protected int getSortVisibilityMask() {
        return 44;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_motivations, viewGroup, false);
    }

    @Override
    protected TaskListAdapter createPresenter() {
        // getModelAdapter casts to StoreTopFragment, so this factory and that cast must change
        // together.
        return new StoreTopFragment(this);
    }

    @Override
    public StoreTopFragment getModelAdapter() {
        return (StoreTopFragment) super.getModelAdapter();
    }

    /**
     * Returns null when the fragment is not attached to an activity, which makes requestMotivation
     * do nothing.
     */
    public StoreClient getMotivationStore() {
        if (getActivity() == null) {
            return null;
        }

        MainApp app = MainApp.get(getActivity());
        return app.getStoreClient();
    }

    @Override
    public BaseQuickBarItem getQuickBarItem() {
        // Created on first use and reused on later calls.
        if (this.motivationAdapter == null) {
            motivationAdapter = new MotivationQuickBarItem(getController());
        }
        return motivationAdapter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_motivation_settings) {
            // Handled here and reported as consumed; every other item goes to the base class.
            MotivationSettingsActivity.open(getContext());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onMotivationsLoaded(ApiError error, ApiResponse response) {
        requestPending = false;
        // A reply that arrives after the screen is gone is dropped. The pending flag was already
        // cleared, so the next resume can try again.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }

        // The catalog and the reload touch what the list shows, so they run on the UI thread.
        // Exceptions from the reload are printed and do not propagate.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On error the current catalog is kept. Only a DetailsResponse with non-null
                // details replaces it, and the list is reloaded in every case.
                if (error != null) {
                    changed = true;
                } else if (response instanceof DetailsResponse) {
                    StoreDetailsViewList details = ((DetailsResponse) response).getDetails();
                    if (details != null) {
                        getModelAdapter().setCatalog(details);
                    }
                }

                try {
                    reloadList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public boolean supportsNavigation() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume may start a new store request, subject to the guards in requestMotivation.
        requestMotivation();
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle savedInstanceState) {
        return new MotivationsState(savedInstanceState);
    }
}
