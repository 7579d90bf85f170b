/*
 * Shows a paged list of store scenarios fetched from the StoreClient, with tabs that switch
 * between all scenarios and subscribed ones. Pages load one at a time through loadNextPage, which
 * is triggered by onResume, by scrolling to the last row, by pull-to-refresh and by tab changes.
 * The reply is posted to the recycler view and handled in onPageLoaded, which updates the paging
 * flags and adds rows. The loading, failed, lastPageSize, reloading and refreshPending fields
 * together decide whether another page may be requested and whether old rows are cleared first.
 * The quick bar accepts share links and resolves them through the same client.
 */
package app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import cydebex.api.ApiError;
import cydebex.api.ApiResponse;
import cydebex.api.ResponseCallback;

import app.adapter.ModelAdapter;
import app.callbacks.Callback;
import app.callbacks.ListCallbacks;
import app.catalog.StoreDetailsView;
import app.list.StoreListAdapter;
import app.model.MenuTab;
import app.model.ShareLink;
import app.model3.Model;
import app.model3.ModelList;
import app.quickbar2.BaseQuickBarItem;
import app.quickbar2.ScenarioQuickBarItem;
import app.tabs.BaseActivity2;
import app.tabs.TabbedActivity;
import app.taskui.BaseFragment2;
import app.todo.model.ContentItem;

import org.cydebex.android.ui.list.ModelRecyclerView;
import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.views.WrapContentLinearLayoutManager;

import storeclient.DetailsResponse;
import storeclient.ListResponse;
import storeclient.StoreClient;
import storeclient.ViewListRequest;

public class ScenarioListFragment extends BaseFragment2 implements ListCallbacks, ModelRecyclerView.OnScrollToLastPositionListener, ModelAdapter.SelectionListener {

    private ModelRecyclerView recyclerView;

    private StoreListAdapter adapter;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Either "all" or "subscription".
     */
    private String filter = "all";

    /**
     * Count of pages loaded so far; a request always asks for page + 1, so the first request asks
     * for page 1.
     */
    private int page = 0;
    /**
     * True from the moment a request is sent until onPageLoaded runs; it blocks overlapping
     * requests.
     */
    private boolean loading = false;
    /**
     * Set by an error reply; paging stays stopped until refresh clears it.
     */
    private boolean failed = false;
    /**
     * -1 means no page has arrived yet, and 0 means the last page was empty, which ends paging.
     */
    private int lastPageSize = -1;
    /**
     * Makes the next successful page clear the adapter before its rows are added.
     */
    private boolean reloading = false;
    /**
     * Set when a refresh is asked for while a load is running; onPageLoaded then runs the refresh.
     */
    private boolean refreshPending = false;

    private TabLayout tabLayout;

    private ScenarioQuickBarItem dataSource;

    public static ScenarioListFragment newInstance(MenuTab menuTab) {
        ScenarioListFragment fragment = new ScenarioListFragment();
        // The tab is kept in a saver, and createSaver rebuilds the same state type from a bundle
        // on restore.
        fragment.attachSaver(new ScenarioListArgs(menuTab));
        return fragment;
    }

    private void deliverResult(ApiError error, ApiResponse response) {
        // Posting to the view moves the reply onto the UI thread, whatever thread the client calls
        // back on.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                onPageLoaded(error, response);
            }
        });
    }

    private void loadNextPage() {
        // Four guards in turn: a failed state, a load in progress, a reached end, and no client.
        // For example, after an empty page, lastPageSize is 0 and scrolling does nothing until
        // refresh resets it to -1.
        if (failed) {
            return;
        }
        if (loading) {
            return;
        }
        if (lastPageSize == 0) {
            return;
        }

        StoreClient repo = getScenarioRepo();
        if (repo == null) {
            return;
        }

        loading = true;
        // A progress row is shown until onPageLoaded hides it.
        adapter.showProgress();
        adapter.notifyDataSetChanged();

        final int nextPage = page + 1;
        ViewListRequest.ViewListPostBody data = new ViewListRequest.ViewListPostBody(nextPage);
        // Subscription mode also sends the cached link keys for the requested page; "all" sends
        // only the page number.
        if ("subscription".equals(filter)) {
            data.setLinkeys(getController().getScenarioCache().getPage(nextPage));
        }

        repo.loadDetailsList(data, (error, response) -> {
            deliverResult(error, response);
        });
    }

    @Override
    public void onScrollToLastPosition(ModelRecyclerView view, int position) {
        // Scroll-driven paging waits until a first page has arrived (-1) and stops after an empty
        // page (0). For example, after a first page of 20 rows, lastPageSize is 20 and scrolling
        // may load page 2.
        if (lastPageSize <= 0) {
            return;
        }
        // The load is posted so it runs after the scroll callback returns.
        view.post(new Runnable() {
            @Override
            public void run() {
                loadNextPage();
            }
        });
    }

    public void onLoadingChanged(boolean val) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setReady(true);

        super.onCreate(savedInstanceState);
    }

    protected int getMenuResId() {
        return R.menu.tab_scenario_list;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps repeated calls from adding the tab menu and the main menu twice.
        menu.clear();
        inflater.inflate(getMenuResId(), menu);
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.menu_scenario_add) {
            // The add item is consumed even when the host is not a BaseActivity2, in which case
            // nothing happens.
            if (getActivity() instanceof BaseActivity2) {
                ((BaseActivity2) getActivity()).openNewItem();
            }
            return true;
        } else if (id == R.id.menu_scenario_publish) {
            // The publish item opens an external web page through ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/help/store/"));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scenario_list, container, false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after the view exists, because getView() is used directly.
        recyclerView = (ModelRecyclerView) getView().findViewById(R.id.model_recycler_view);
        recyclerView.setOnScrollToLastPositionListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        adapter = new StoreListAdapter();
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        tabLayout = (TabLayout) findView(R.id.scenarios_tab_layout);
        if (tabLayout != null) {
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // ignore unselect
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // ignore reselect
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 means all scenarios; any other tab means subscriptions.
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        showAllScenarios();
                    } else {
                        showSubscriptionScenarios();
                    }
                }
            });
        }
    }

    /**
     * While a page is loading the refresh is deferred until that load finishes, and its result is
     * dropped. Old items stay visible until the first new page arrives and clears them.
     */
    private void refresh() {
        if (loading) {
            refreshPending = true;
            return;
        }
        // Resets paging so the next request asks for page 1 again. For example, page 3 with failed
        // set becomes page 0 with failed cleared.
        reloading = true;
        page = 0;
        failed = false;
        lastPageSize = -1;
        loadNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume asks for one more page unless a guard stops it. For example, after two
        // loaded non-empty pages, returning to the screen requests page 3.
        loadNextPage();
    }

    @Override
    public int getQuickBarFlags() {
        return 0;
    }

    @Override
    public void onItemClick(Model item) {
        openDetail(item);
    }

    @Override
    public BaseQuickBarItem getQuickBarItem() {
        // Created on first use, then reused.
        if (dataSource == null) {
            dataSource = new ScenarioQuickBarItem(getController());
        }

        return dataSource;
    }

    public boolean isSelectable(Model model) {
        return false;
    }

    @Override
    public void onQuickBarInput(ContentItem item, String link, Callback callback) {
        ShareLink shareLink = ShareLink.parse(link);
        // A link that does not parse reports an error and returns null right away, without a
        // network call.
        if (shareLink == null) {
            showInputError();
            callback.onResult(null);
            return;
        }
        getScenarioRepo().handleLink(shareLink, new ResponseCallback() {
            @Override
            public void onComplete(ApiError error, ApiResponse response) {
                // The result is handed back on the UI thread. A lookup counts as found only with
                // no error and a ListResponse; anything else passes null, with a toast if attached.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        StoreDetailsView result = null;
                        if (error == null && response instanceof ListResponse) {
                            result = ((ListResponse) response).getList();
                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.scenario_not_found, Toast.LENGTH_LONG).show();
                        }
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    @Override
    public String getScreenName() {
        return getString(R.string.tab_scenarios);
    }

    @Override
    public void openDetail(Model item) {
        // Only StoreDetailsView items open, and only when the host is a TabbedActivity; any other
        // case is ignored.
        if (item instanceof StoreDetailsView) {
            StoreDetailsView details = (StoreDetailsView) item;
            if (getActivity() instanceof TabbedActivity)
                ((TabbedActivity) getActivity()).openScenario(details);
        }
    }

    public boolean isReorderable() {
        return false;
    }

    public StoreClient getScenarioRepo() {
        // Returns null while the fragment is detached, which makes loadNextPage skip the request.
        if (getActivity() == null) {
            return null;
        }
        return MainApp.from(getActivity()).getStoreClient();
    }

    public void onPageLoaded(ApiError error, ApiResponse response) {
        // Loading and the progress row are cleared first, so every exit path below leaves no
        // spinner.
        loading = false;
        adapter.hideProgress();
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // The refresh runs now, while loading is false, so it is not deferred again.
        if (refreshPending) {
            refreshPending = false;
            adapter.notifyDataSetChanged();
            refresh();
            return;
        }

        if (error != null) {
            // On error, the page counter and the rows stay as they were.
            failed = true;
        } else {
            if (response instanceof DetailsResponse) {
                ModelList list = ((DetailsResponse) response).getDetails();
                if (list != null) {
                    // The page counter moves only on a non-null list; for example, a first reply
                    // of 15 rows sets lastPageSize to 15 and page to 1.
                    lastPageSize = list.size();
                    page++;
                    if (reloading) {
                        adapter.clear();
                    }
                    adapter.addAll(list.getItemsArray());
                }
            }
        }

        // Cleared on every path that reaches here, whether the reply succeeded or not.
        reloading = false;
        adapter.notifyDataSetChanged();
    }

    public void showAllScenarios() {
        // The filter changes before refresh, so a refresh deferred behind a running load still
        // uses the new filter.
        filter = "all";
        refresh();
    }

    public void showSubscriptionScenarios() {
        filter = "subscription";
        refresh();
    }

    private void showInputError() {
        Toast.makeText(
                getActivity(),
                R.string.quick_bar_input_error_scenario,
                Toast.LENGTH_LONG
        ).show();
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle savedInstanceState) {
        // Restored state is rebuilt with the same type that newInstance attaches.
        return new ScenarioListArgs(savedInstanceState);
    }

    /**
     * ModelState built from a tab for new instances, or from a bundle when state is restored.
     */
    public static class ScenarioListArgs extends ModelState {
        public ScenarioListArgs(Bundle savedInstanceState) {
            super(savedInstanceState);
        }

        public ScenarioListArgs(MenuTab menuTab) {
            super(menuTab);
        }
    }
}
