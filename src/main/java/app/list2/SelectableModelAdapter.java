package app.list2;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model3.Model;
import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

/**
 * Selection state lives only between startSelection and finishSelection. Outside that window
 * selectedItems is null and every query reports nothing selected.
 */
public abstract class SelectableModelAdapter extends ExpandableModelAdapter {

    // id zdroja menu pre akčný režim výberu
    private int menuResId;

    // vybrané položky rozdelené podľa kľúča modelu
    private HashMap<String, HashMap<Object, ModelListItem>> selectedItems;
    // aktuálny akčný režim výberu
    private androidx.appcompat.view.ActionMode actionMode;


    /**
     * Konštruktor modelového zoznamu prvkov pre fragment
     */
    public SelectableModelAdapter(BaseModelsFragment fragment, int menuResId) {
        super(fragment);
        this.menuResId = menuResId;
    }

    public static abstract class SelectableViewHolder<VI extends ModelListItem> extends ItemViewHolder<VI> {
        private final View selectLayout;

        public SelectableViewHolder(SelectableModelAdapter adapter, View root) {
            super(adapter, root);
            setItemClickListener(getRootView());
            // A long press can only start selection mode. Once selecting, toggleSelectionAt
            // returns false and the press is not consumed.
            getRootView().setOnLongClickListener(view -> onLongClick(adapter, view));
            this.selectLayout = root.findViewById(R.id.row_select_layout);
        }

        private boolean onLongClick(SelectableModelAdapter adapter, View view) {

            int position = getAdapterPosition();
            // A position of -1 is ignored, so a long press on a row being removed does nothing.
            if (position != -1) {
                return adapter.toggleSelectionAt(position);
            }
            return false;
        }

        @Override
        protected void onItemClick(View view, int position) {
            getSelectableAdapter().handleRowClick(view, position);
        }

        public SelectableModelAdapter getSelectableAdapter() {
            return (SelectableModelAdapter) super.getOwner();
        }
    }

    /**
     * Spracuje kliknutie na položku v zozname; v režime výberu ju označí alebo odznačí
     * @param view view ktorý vyvolal kliknutie
     * @param position pozícia položky
     */
    private void handleRowClick(View view, int position) {

        ModelListAdapter.ModelListItem item = (ModelListAdapter.ModelListItem) getItem(position);
        if (item == null) {
            MainApp.logUnexpected();
            return;
        }

        // Outside selection mode a tap goes to onRowClick. Inside it, the same tap toggles the row
        // instead and onRowClick is not called.
        if (!isSelecting()) {
            onRowClick(view, item);
        } else {
            // ak je položka selectable je selectovaná - odselektovaná
            if (isSelectable(item)) {
                // Rows that isSelectable rejects are ignored while selecting rather than opening
                // their normal click action.
                toggleSelection(item);
            }
        }
    }

    protected void onRowClick(View view, ModelListItem item) {

    }

    /**
     * Spustí režim výberu a vyberie riadok na danej pozícii
     *
     * @param position pozícia riadku
     * @return true, ak sa režim výberu spustil
     */
    public boolean toggleSelectionAt(int position) {

        // Only the first selection goes through here; later rows are toggled by plain clicks in
        // handleRowClick.
        if (isSelecting()) {
            return false;
        }

        // najprv sa pokúsim zistiť či je položka na ktorú som kliklol platná
        ModelListItem item = (ModelListItem) getItem(position);
        if (item == null) {
            MainApp.logUnexpected();
            return false;
        }

        // ak fragment nepodporuje režim výberu, tak to skončí
        if (!hasSelectionHost()) {
            return false;
        }

        // ak položku nemôžeme vybrať
        if (!this.isSelectable(item)) {
            return false;
        }

        // Order matters: startSelection creates selectedItems, and select() silently drops the
        // item if the map is still null.
        startSelection();
        // If shouldTrack rejects this item, the count stays 0 and toggleSelection closes the mode
        // it just opened.
        toggleSelection(item);

        return true;
    }

    /**
     * Je položka taká, ktorú môžem označiť ako vybranú?
     *
     * @param item položka na otestovanie
     * @return true, ak ju možno vybrať
     */
    protected boolean isSelectable(ModelListItem item) {
        return true;
    }

    /**
     * Spracuje kliknutie na položku menu akčného režimu.
     *
     * @param item zvolená položka menu
     * @return true, ak bola akcia spracovaná
     */
    protected boolean onActionItemSelected(MenuItem item) {
        return false;
    }


    /**
     * Je zoznam v režime výberu?
     *
     * @return true, ak je akčný režim výberu spustený
     */
    public boolean isSelecting() {
        return actionMode != null;
    }

    /**
     * @return aktuálny akčný režim výberu
     */
    protected androidx.appcompat.view.ActionMode getActionMode() {
        return actionMode;
    }

    /**
     * @return Počet selektovaných položiek
     */
    public int getSelectedCount() {
        // Builds the whole list just to count it, so empty category maps left behind by deselect
        // never inflate the count.
        return getSelectedItems().size();
    }

    /**
     * Vráti vybrané položky
     *
     * @return vybrané položky
     */
    public List<ModelListAdapter.ModelListItem> getSelectedItems() {

        // A new list is built on every call, so callers may change it freely. Order follows
        // HashMap iteration, not row order.
        List<ModelListAdapter.ModelListItem> items = new ArrayList<>();

        // ak nemám zoznam vybraných položiek žiadne nevrátim
        if (selectedItems == null) {
            return items;
        }

        // vytiahnem položky zo všetkých kategórií
        for (Map.Entry<String, HashMap<Object, ModelListItem>> categoryEntry : selectedItems.entrySet()) {
            // Items with the same model key and stable id share one slot, so a duplicate row is
            // counted once.
            HashMap<Object, ModelListItem> categoryList = categoryEntry.getValue();
            for (Map.Entry<Object, ModelListItem> entry : categoryList.entrySet()) {
                ModelListItem  item = entry.getValue();
                items.add(item);
            }
        }

        return items;
    }

    /**
     * A second call while already selecting is ignored, so an open selection is never reset.
     */
    private void startSelection() {

        if (isSelecting()) {
            return;
        }

        // zapnem režim selekcie cez menu - s custom menu, ktoré je možné konfigurovať
        actionMode = ((androidx.appcompat.app.AppCompatActivity) getContext())
                .startSupportActionMode(new androidx.appcompat.view.ActionMode.Callback() {

            // vytvorenie menu akčného režimu
            @Override
            public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(menuResId, menu);//Inflate the menu over action mode
                return true;
            }

            @Override
            public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
                return false;
            }

            // kliknutie na položku menu akčného režimu
            @Override
            public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
                return onActionItemSelected(item);
            }

            // akčný režim bol zrušený
            @Override
            public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
                finishSelection();
            }
        });

        // inicializácia zoznamu vybraných položiek v rámci výberového režimu
        // a podľa kategórií
        selectedItems = new HashMap<>();
        // The hook runs after selectedItems exists, so subclasses may already call select() from
        // it.
        onSelectionStarted();
    }

    /**
     * Volané po spustení režimu výberu
     */
    protected void onSelectionStarted() {

    }

    protected void onSelectionCleared() {

    }

    /**
     * Metóda oznámuje úpravu zoznamu vybraných položiek v zozname
     *
     * @param mode selektný režim
     * @param item práve selectnutá položka
     */
    protected void onSelectionChanged(androidx.appcompat.view.ActionMode mode, ModelListAdapter.ModelListItem item) {

    }

    /**
     * Koniec režima výberu
     */
    public void finishSelection() {

        if (!isSelecting()) {
            return;
        }

        androidx.appcompat.view.ActionMode mode = actionMode;
        // vyhodím akčný mód a vymažem
        // dôvod na vymazanie je ten, že ukončenie akčného módu znovu volá finishSelection
        // a slučku by som nevedel zrušiť
        actionMode = null;
        // Clearing actionMode first means the d() callback reaching finishSelection again stops at
        // the isSelecting guard.
        mode.finish();

        // Cleared after the mode ends, so onSelectionCleared sees a count of 0 and isSelecting
        // false.
        selectedItems = null;
        onSelectionCleared();

        notifyDataSetChanged();
    }

    /**
     * Prepne výber položky. Ak potom nie je vybraná žiadna položka, ukončí režim výberu.
     *
     * @param item položka na prepnutie
     */
    protected void toggleSelection(ModelListAdapter.ModelListItem item) {

        if (isSelected(item)) {
            deselect(item);
        } else {
            select(item);
        }

        // Removing the last selected row ends selection mode. In that case onSelectionChanged is
        // skipped and onSelectionCleared fires instead.
        if (getSelectedCount() == 0) {
            // nič nie je vybrané - koniec režimu výberu
            finishSelection();
        } else {
            onSelectionChanged(actionMode, item);
            // rebinds the rows in place, so a row dragged since the long press keeps its view
            notifyItemRangeChanged(0, getItemCount(), "selection");
        }

    }

    @Override
    public boolean isSelectionActive() {

        // While selection mode is open this always reports false, whatever the parent would
        // return.
        if (isSelecting()) {
            return false;
        }
        return super.isSelectionActive();
    }

    /**
     * Je položka vybraná?
     *
     * @param item položka na otestovanie
     * @return true, ak je položka vybraná alebo false, ak nie je
     */
    public boolean isSelected(ModelListItem item) {

        if (selectedItems == null) {
            return false;
        }


        // najprv kategorizovaný zoznam jednej kategórie
        HashMap<Object, ModelListItem> categoryList = selectedItems.get(item.getModelKey());
        // The category is keyed by getModelKey(), which matches the getKey2() key that select()
        // writes under.
        if (categoryList == null) {
            return false;
        }

        // potom samotný selektovaný prvok
        return categoryList.get(item.getStableId()) != null;
    }

    /**
     * Skontroluje, či fragment podporuje režim výberu
     *
     * @return true, ak fragment existuje a výber podporuje, inak false
     */
    protected boolean hasSelectionHost() {
        if (getFragment() == null) {
            return false;
        }

        return getFragment().isSelectionEnabled();
    }


    /**
     * Vloží položku do selektovaného zoznamu položiek
     *
     * @param item prvok, ktorý sa má vybrať
     */
    protected void select(ModelListItem item) {

        // Selecting an already selected item is a no-op, so the map never holds two entries for
        // one id.
        if (isSelected(item)) {
            return;
        }

        if (selectedItems == null) {
            return;
        }

        // get category list by model key
        Model category = item.getModel();
        HashMap<Object, ModelListItem> categoryList = selectedItems.get(category.getKey2());

        // ak daná kategória neexistuje vytvoriť ju
        if (categoryList == null) {
            // The category map is created even if shouldTrack then rejects the item. An empty map
            // like that adds nothing to the count.
            categoryList = new HashMap<>();
            selectedItems.put(category.getKey2(), categoryList);
        }

        // položka sa uloží, len ak ju treba sledovať
        if (shouldTrack(item)) {
            // The stable id is the record's long value, so it must be unique within one model key.
            categoryList.put(item.getStableId(), item);
        }
    }

    /**
     * Určuje, či sa položka uloží medzi vybrané
     *
     * @param item položka
     * @return true, ak sa má položka uložiť
     */
    protected boolean shouldTrack(ModelListItem item) {
        return true;
    }

    /**
     * Vyhodí položku zo zoznamu výberu
     *
     * @param item položka na odobranie
     */
    protected void deselect(ModelListItem item) {

        if (!isSelected(item)) {
            return;
        }

        // The isSelected check above guarantees both selectedItems and this category map are
        // non-null here.
        HashMap<Object, ModelListItem> categoryList = selectedItems.get(item.getModelKey());
        categoryList.remove(item.getStableId());
    }

}
