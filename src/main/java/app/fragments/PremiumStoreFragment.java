/*
 * Shows a store list of purchasable components in a RecyclerView: either one component picked by
 * SKU, or a whole list picked by list type (unlimited or donation). Every view reads through
 * getComponents, which checks componentSku first and uses listType only when no SKU is set. The
 * adapter rows and the "all" button both follow that choice. onResume asks the component cache to
 * refresh details, then on the UI thread refreshes the list and registers this fragment as
 * purchase listener, and onPause unregisters it. The "all" button clears the SKU, switches to the
 * unlimited list and notifies the hosting PremiumByComponentActivity.
 */
package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.FontSizer;
import app.manager.ComponentManager;
import app.model.Component;
import app.model.ComponentList;
import app.taskui.BaseFragment;
import app.ui.rows.ComponentRowView;
import pro.ProVersionManager;

import java.util.Iterator;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.PremiumByComponentActivity;

public class PremiumStoreFragment extends BaseFragment
        implements ComponentManager.PurchaseListener, View.OnClickListener {

    /**
     * List type keys passed to newInstance and switched on in getComponents; any other value makes
     * getComponents report the problem and return an empty list.
     */
    static public final int LIST_BUY_UNLIMITED = 100;
    static public final int LIST_DONATION = 200;
    /**
     * displayed list type
     */
    private int listType = 0;
    /**
     * When non-null this SKU takes priority over listType, so the list holds just that one
     * component.
     */
    private String componentSku;
    private RecyclerView componentList;
    private View allButtonLayout;
    private TextView allButton;

    /**
     * Creates the fragment for the given list type and optional component SKU.
     *
     * @param listType     key of displayed list
     * @param componentSku SKU of a single component to show, or null
     */
    public static PremiumStoreFragment newInstance(int listType, String componentSku) {
        PremiumStoreFragment fragment = new PremiumStoreFragment();
        // onCreate reads these keys back only when there is no saved state.
        Bundle args = new Bundle();
        args.putInt("component_list_type", listType);
        args.putString("component_sku", componentSku);
        fragment.setArguments(args);
        return fragment;
    }

    private void onBuyAllClick() {
        // Needs a created list with an adapter and an attached activity, because the last steps
        // cast and call the activity.
        if (componentList == null
                || componentList.getAdapter() == null
                || getActivity() == null)
            return;
        // Clearing the SKU is required because getComponents gives it priority, so with it still
        // set the new listType would be ignored.
        this.componentSku = null;
        this.listType = LIST_BUY_UNLIMITED; // from now on show buy unlimited list
        // getComponents now returns the unlimited list, so the button hides unless that list has
        // exactly one entry.
        updateAllButtonVisibility();
        componentList.getAdapter().notifyDataSetChanged();
        // The cast assumes the host is PremiumByComponentActivity; any other host would throw
        // ClassCastException.
        PremiumByComponentActivity activity = (PremiumByComponentActivity) getActivity();
        activity.onListTypeChanged();
    }

    private void updateAllButtonVisibility() {

        if (allButtonLayout == null || allButton == null)
            return;

        // The button shows only when the current list has exactly one component, as in single-SKU
        // mode; zero, two or more components hide it.
        if (getComponents().size() == 1) {
            allButton.setOnClickListener(this);
            allButtonLayout.setVisibility(View.VISIBLE);
        } else {
            allButtonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (getActivity() == null)
            return;

        Log.d("PremiumStoreFragment", "StoreFragment created. List type=" + listType);

        // A missing list view is reported and leaves componentList null, so refreshList and
        // onBuyAllClick then return early.
        componentList = (RecyclerView) findView(R.id.model_list);
        if (componentList == null) {
            MainApp.reportUnexpected();
            return;
        }

        ComponentAdapter adapter = new ComponentAdapter();
        componentList.setAdapter(adapter);

        allButtonLayout = findView(R.id.component_all_button_layout);
        allButton = (TextView) findView(R.id.component_all_button);

        // Runs after the lookups above, since it returns early while either button view is null.
        updateAllButtonVisibility();
    }

    public ComponentList getComponents() {

        // Single-SKU mode: a cache miss is reported and gives an empty list, so the adapter shows
        // no rows.
        if (componentSku != null) {
            Component component = getDataManager().getComponentCache().getComponent(componentSku);
            if (component == null) {
                MainApp.reportUnexpected();
                return new ComponentList();
            }
            ComponentList result = new ComponentList();
            result.add(component);
            return result;
        }

        switch (listType) {
            case LIST_BUY_UNLIMITED:
                return getDataManager().getComponentCache().getUnlimitedProducts();
            case LIST_DONATION:
                return getDataManager().getComponentCache().getDonationProducts();
            default:
                MainApp.reportUnexpected();
                return new ComponentList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments. The saved key "component_type_list" differs from
        // the argument key "component_list_type", so each must keep matching its writer (onSaveInstanceState and
        // newInstance).
        if (savedInstanceState != null) {
            listType = savedInstanceState.getInt("component_type_list");
            componentSku = savedInstanceState.getString("component_sku");
        } else if (getArguments() != null) {
            listType = getArguments().getInt("component_list_type");
            componentSku = getArguments().getString("component_sku");
        }

        // Resets the cache's query time on every creation, which comes before the details request
        // in onResume.
        getDataManager().getComponentCache().resetQueryTime();
    }

    protected void refreshList() {
        if (getContext() == null) {
            return;
        }

        if (componentList == null || componentList.getAdapter() == null) {
            return;
        }

        ComponentList mlist = getComponents();

        // the free offer is shown while some unlimited component is not purchased yet
        boolean showRussianFree = false;
        // The free-offer view shows only with free access, the unlimited list type and at least
        // one component not present. For example, three components with one not present make it
        // visible, and all present hide it.
        if (ProVersionManager.hasRussianFreeAccess(getContext())
                && mlist != null && listType == LIST_BUY_UNLIMITED) {
            Iterator iterator = mlist.iterator();
            while (iterator.hasNext()) {
                if (!((Component) iterator.next()).isPresent()) {
                    showRussianFree = true;
                    break;
                }
            }
        }

        View russianFree = this.findView(R.id.upgrade_to_pro_free_russian_old);
        if (russianFree != null) {
            russianFree.setVisibility(showRussianFree ? View.VISIBLE : View.GONE);
        }

        // update purchase data - disable and mark purchases
        try {
            // Rebinding every row redraws the purchase state; an exception here is only logged.
            componentList.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("PremiumStoreFragment", e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.component_all_button) {
            onBuyAllClick();
        }
    }

    @Override
    public void onPause() {
        // Pairs with the registration in refreshOnUi after each resume, so a paused fragment gets
        // no purchase events.
        getDataManager().getComponentCache().removePurchaseListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PremiumStoreFragment", "StoreFragment resume. Begin query products details");
        PremiumStoreFragment store = this;
        // When the cache finishes, postRefresh drops the callback if the activity is gone or
        // finishing, and otherwise runs refreshOnUi on the UI thread.
        getDataManager().getComponentCache().refreshAllDetails(() -> {
            this.postRefresh(store);
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones read back in onCreate.
        outState.putInt("component_type_list", listType);
        outState.putString("component_sku", componentSku);
        super.onSaveInstanceState(outState);
    }

    private void postRefresh(PremiumStoreFragment store) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        getActivity().runOnUiThread(() -> this.refreshOnUi(store));
    }

    private void refreshOnUi(PremiumStoreFragment store) {
        // The listener is added only after the first refresh that follows resume, so purchase
        // events are handled once details have loaded.
        store.refreshList();
        // Listen for purchase events
        getDataManager().getComponentCache().addPurchaseListener(store);
    }

    @Override
    public void onPurchases(ComponentList components) {
        // A purchase changes isPresent, so the rows and the free-offer view are recomputed.
        refreshList();
    }

    /**
     * Gives ComponentRowView two click callbacks that pass this holder's current adapter position
     * to the adapter.
     */
    private class ComponentViewHolder extends RecyclerView.ViewHolder {

        private final ComponentRowView rowActions;
        private final ComponentAdapter adapter;

        public ComponentViewHolder(ComponentAdapter adapter, View el) {
            super(el);
            this.adapter = adapter;
            rowActions = new ComponentRowView(el, this::handleBuy, this::handleOwned);
        }

        private void handleBuy(View v) {
            // getAdapterPosition is -1 when the holder has no bound position; both adapter
            // handlers return on -1.
            adapter.onPurchaseClick(getAdapterPosition());
        }

        private void handleOwned(View v) {
            adapter.onUnsubscribeClick(getAdapterPosition());
        }

        public void bind(Component component) {
            rowActions.bindComponent(component);
        }

    }

    /**
     * Keeps no list of its own; every call re-reads getComponents, so the count and rows follow
     * the current SKU or listType after notifyDataSetChanged.
     */
    private class ComponentAdapter extends RecyclerView.Adapter<ComponentViewHolder> {

        public ComponentList getComponents() {
            return PremiumStoreFragment.this.getComponents();
        }

        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position) {

            // A null entry is reported and the holder keeps whatever it showed before.
            Component component = PremiumStoreFragment.this.getComponents().get2(position);
            if (component == null) {
                MainApp.reportError("Component is null in list");
                return;
            }

            holder.bind(component);
        }

        public void onUnsubscribeClick(int position) {

            if (position == -1)
                return;

            Component item = getComponents().get2(position);
            if (item == null)
                return;

            // only a purchased item can be consumed
            if (item.isPresent()) {
                // Consumes the purchase token only for an item already present; a tap on any other
                // item does nothing.
                getDataManager().getComponentCache()
                        .consumeToken(item.getPurchase().getValue().getPurchaseToken());
            }
        }

        public void onPurchaseClick(int position) {

            if (position == -1)
                return;

            Component item = getComponents().get2(position);
            if (item == null)
                return;

            // only an item that is not purchased yet can be bought
            if (!item.isPresent()) {
                // Starts the purchase flow from the hosting activity only for an item not yet
                // present.
                getDataManager().getComponentCache()
                        .launchPurchase(getActivity(), item);
            }
        }

        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View el = inflater.inflate(R.layout.row_component, parent, false);
            ComponentViewHolder holder = new ComponentViewHolder(this, el);
            // The font size is applied once per created row view, not on each rebind.
            FontSizer.applyFontSize(parent.getContext(), el);
            return holder;
        }

        @Override
        public int getItemCount() {
            return getComponents().size();
        }

    }

}
