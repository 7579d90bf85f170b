/*
 * Adds per-row expand/collapse state to a model list adapter. The states live in a lazily created
 * map keyed by an int built from an item's class name and stable id, so they outlast rebinding and
 * list refreshes. During bind, a row's view holder reads its state and hides its expanded-stat
 * view when the row is open. A click on the row root toggles the state, refreshes the list and
 * then calls the onExpandChanged hook. Subclasses supply bindRow to draw each row from its state.
 */
package app.list2;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

import org.ixvavel.android.R;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

public abstract class ExpandableModelAdapter extends ModelListAdapter {

    /**
     * Expansion flag for one row identity; it is created through getOrCreateState and then shared
     * through the adapter map rather than held by the item.
     */
    public static class ExpansionState {

        /**
         * Hash pre rozbaľovaciu položku
         */
        private final int hash;

        /**
         * Kľúč položky
         */
        private final Long id;
        private final String name;

        /**
         * Stav rozbalenia/zbalenia
         */
        private boolean expandedFlag = false;

        private ExpansionState(String name, Long key) {
            this.name = name;
            this.id = key;
            this.hash = hashKey(name, key);
        }

        /**
         * Joins name and key with a bar and hashes that string; for example, name "Foo" with key 7
         * hashes "Foo|7", and a null key gives "Foo|null". The same int is the map key used by
         * getOrCreateState.
         */
        public static int hashKey(String name, Long key) {
            return (name + "|" + key).hashCode();
        }

        public boolean isExpandedState() {
            return expandedFlag;
        }

        public void setExpandedState(boolean state) {
            this.expandedFlag = state;
        }

        @Override
        public int hashCode() {
            return this.hash;
        }

    }

    /**
     * View holder rozbaľovacej položky
     */
    public static abstract class ExpandableViewHolder<VI extends ExpandableItem> extends ItemViewHolder<VI> {

        private final View expandedStatView;

        public ExpandableViewHolder(ExpandableModelAdapter adapter, View root) {
            super(adapter, root);
            this.expandedStatView = root.findViewById(R.id.row_header_stat_expanded);

            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A position of -1 means the holder is not currently bound to an adapter
                    // position, so the click is dropped instead of toggling a wrong row.
                    int position = getAdapterPosition();
                    if (position != -1) {
                        adapter.onHeaderClick(view, position);
                    }
                }
            });
        }

        public ExpandableModelAdapter getExpandableAdapter() {
            return (ExpandableModelAdapter) super.getOwner();
        }

        @Override
        public final void bindData(VI item, int position) {

            ExpandableModelAdapter adapter = getExpandableAdapter();
            // Passing false makes a row seen for the first time start collapsed.
            ExpansionState state = adapter.getStateFor(item, false);
            if (expandedStatView != null) {
                // The stat view shows only while the row is collapsed: it is GONE when expanded
                // and VISIBLE otherwise.
                expandedStatView.setVisibility(state.isExpandedState() ? View.GONE : View.VISIBLE);
            }

            // Because bindData is final, the stat view is always updated before the subclass binds
            // the rest of the row.
            bindRow(item, position, state);
        }

        public abstract void bindRow(VI item, int position, ExpansionState state);

    }


    /**
     * Rozbaľovacia položka zoznamu
     */
    public static abstract class ExpandableItem extends Section {

        /**
         * Referencia na context aktivity
         */
        private final Context context;

        /**
         * Stav rozbalenia/zbalenia
         */
        private boolean expanded = false;

        /**
         * Konštruktor pre expandovateľnú položku
         *
         * @param context kontext
         * @param itemState stav rozbalenia
         */
        public ExpandableItem(Context context, boolean itemState) {
            this.context = context;
            this.expanded = itemState;
        }

        @Override
        public boolean equals(Object o) {

            if (!(o instanceof ExpandableItem)) {
                return false;
            }

            if (!super.equals(o)) {
                return false;
            }

            ExpandableItem item = (ExpandableItem) o;

            // The item's own expanded flag, fixed at construction, takes part in equality on top
            // of the Section comparison; it is separate from the adapter's ExpansionState map.
            if (this.isExpandedItem() != item.isExpandedItem()) {
                return false;
            }

            return true;
        }

        public boolean isExpandedItem() {
            return expanded;
        }

    }



    /**
     * Stavy rozbalenia podľa hashu položky
     */
    private HashMap<Integer, ExpansionState> expandStates;

    /**
     * Konštruktor modelového zoznamu prvkov pre fragment
     */
    public ExpandableModelAdapter(BaseModelsFragment fragment) {
        super(fragment);
    }

    /**
     * Vráti mapu stavov rozbalenia
     */
    public HashMap<Integer, ExpansionState> getExpandStates() {
        // Created on first use, so every lookup has a map even before any state exists.
        if (expandStates == null) {
            expandStates = new HashMap<>();
        }
        return expandStates;
    }

    /**
     * Returns the stored state for this name and key, or creates one that starts at
     * prefetchExpanded. Once a state exists, later start values are ignored.
     */
    public ExpandableModelAdapter.ExpansionState getOrCreateState(String uid, Long key, boolean prefetchExpanded) {
        int hash = ExpansionState.hashKey(uid, key);
        HashMap<Integer, ExpandableModelAdapter.ExpansionState> expisFuenk = getExpandStates();
        ExpandableModelAdapter.ExpansionState state = expisFuenk.get(hash);
        if (state == null) {
            state = new ExpandableModelAdapter.ExpansionState(uid, key);
            state.setExpandedState(prefetchExpanded);
            expisFuenk.put(hash, state);
        }
        return state;
    }



    /**
     * Vráti stav rozbalenia položky, prípadne ho vytvorí
     *
     * @param item  položka
     * @param begin počiatočný stav, ak stav ešte neexistuje
     * @return stav rozbalenia
     */
    public ExpansionState getStateFor(Section item, boolean begin) {
        // Class name plus stable id identify the row, so items of different classes that share an
        // id keep separate states.
        String uid = item.getClass().getName();
        Long key = item.getStableId();
        return getOrCreateState(uid, key, begin);
    }


    /**
     * Zistí, či je položka rozbalená
     */
    public boolean isExpanded(String uid, Long key, boolean beginState) {

        ExpansionState state = getOrCreateState(uid, key, beginState);
        return state.isExpandedState();
    }

    /**
     * Prepne stav rozbalenia položky na danej pozícii
     *
     * @param view kliknuté view
     * @param pos pozícia položky
     */
    protected void onHeaderClick(View view, int pos) {

        ExpandableItem item = (ExpandableItem) getItem(pos);
        ExpansionState state = getStateFor(item, false);
        // Flips the stored state. refresh2 then rebinds the rows so bindData shows the new
        // visibility, and only after that does the hook receive the item and its updated state.
        state.setExpandedState(!state.isExpandedState());

        refresh2();
        onExpandChanged(item, state);
    }

    /**
     * Volané po zmene stavu rozbalenia
     */
    protected void onExpandChanged(ExpandableItem item, ExpansionState state) {
    }

}
