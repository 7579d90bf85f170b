/*
 * Shows the menu tabs from the UI tab cache as selectable rows that can be dragged, leaving out
 * internal and hidden tabs. Dragging only reorders the in-memory rows through onItemMove. When a
 * row becomes selected, onSelectionToggled writes the displayed order back as descending weights,
 * saves the tabs whose weight changed, and ends the selection. The action menu moves the selected
 * tabs up or down through the cache and then refreshes, or deletes them after a confirmation
 * dialog. Delete is hidden when any selected tab's type is not removable.
 */
package app.list;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.todo.model.ContentItem;
import app.helpers.MenuUtils;
import app.list2.BaseListAdapter;
import app.list2.ModelListAdapter;
import app.list2.SelectableModelAdapter;
import app.model.MenuItemList;
import app.model.MenuTab;
import rows.UiTabRowView;

import java.util.ArrayList;
import java.util.List;

import presenter.IntHolder;

import org.ixvavel.android.R;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

public class UiTabListAdapter extends SelectableModelAdapter {

    public UiTabListAdapter(BaseModelsFragment fragment) {
        super(fragment, R.menu.menu_uitab_list_action);
    }

    /**
     * The cache does the reordering, and refresh then brings the rows in line with it.
     */
    private void moveDownSelected() {
        getDataSource().getUiTabCache().moveTabsDown(getSelectedTabs());
        refresh();
    }

    private void moveUpSelected() {
        getDataSource().getUiTabCache().moveTabsUp(getSelectedTabs());
        refresh();
    }

    @Override
    public boolean canMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Any row may be dragged onto any other row.
        return true;
    }

    @Override
    protected void onSelectionChanged(androidx.appcompat.view.ActionMode mode, ModelListAdapter.ModelListItem in_item) {
        mode.setTitle(String.valueOf(getSelectedCount()));

        // The flag becomes true as soon as one selected tab's type is not removable.
        boolean allowDelete = false;
        for(final MenuTab tab : getSelectedTabs()) {
            if(!tab.getUitabType().isRemovable()) {
                allowDelete = true;
            }
        }

        // Delete is visible only when the flag stayed false. Two removable tabs plus one that is
        // not removable hides it, and an empty selection shows it.
        MenuUtils.setMenuItemVisible(mode.getMenu(), R.id.menu_delete, !allowDelete);

        super.onSelectionChanged(mode, in_item);
    }

    public void deleteSelected() {
        // Read before finishSelection, so the captured tabs are the ones selected when delete was
        // chosen.
        final MenuItemList selectedTabs = getSelectedTabs();
        finishSelection();
        // With nothing selected no dialog appears.
        if(selectedTabs.size() == 0) {
            return;
        }
        // One tab uses the single confirmation text and two or more use the list text. Cancel only
        // dismisses, and ok deletes the captured tabs.
        new MaterialDialog.Builder(getContext())
                .content(selectedTabs.size() == 1 ? R.string.main_tab_delete_confirmation : R.string.main_tab_delete_list_confirmation)
                // cancel
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog in_dialog, DialogAction in_action) {
                        in_dialog.dismiss();
                    }
                })
                // ok
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog in_dialog, DialogAction in_action) {
                        finishSelection();
                        // The tabs captured before the dialog opened are deleted.
                        getDataSource().deleteAll(selectedTabs.getItemsArray());
                    }
                })
                .build()
                .show();
    }

    /**
     * Collects the MenuTab of each selected UiTabItem in selection order and skips other rows; an
     * empty selection yields an empty list.
     */
    public MenuItemList getSelectedTabs() {
        final List<ModelListAdapter.ModelListItem> selection = getSelectedItems();
        final List<MenuTab> templates = new ArrayList<MenuTab>();
        for(final ModelListAdapter.ModelListItem row : selection) {
            if(row instanceof UiTabItem) {
                templates.add(((UiTabItem) row).getModel());
            }
        }
        return new MenuItemList(templates);
    }

    @Override
    protected void fillItems(List<BaseListAdapter.Section> in_list) {
        for(final MenuTab item : getDataSource().getUiTabCache().getTabs()) {
            // Internal or hidden tabs never become rows, so they are neither shown nor given new
            // weights when the order is saved.
            if(!item.getUitabType().isInternal() && !item.isHidden() ) {
                in_list.add(new UiTabItem(item));
            }
        }
    }

    private static class UiTabViewHolder extends SelectableModelAdapter.SelectableViewHolder<UiTabItem> {

        private final UiTabRowView rowView;

        public UiTabViewHolder(SelectableModelAdapter in_adapter, View in_view) {
            super(in_adapter, in_view);
            rowView = new UiTabRowView(in_view, new UiTabRowView.Binder(getContext()));
        }

        @Override
        public void bindData(UiTabItem in_holder, int in_position) {

            final MenuTab item = in_holder.getModel();
            // Checked state is read on each bind, so recycled rows match the current selection.
            final boolean isChecked = getSelectableAdapter().isSelected(in_holder);
            rowView.bind(new UiTabRowView.RowData(item).setChecked(isChecked));
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, String in_view_type) {
        // Only the UiTabItem view type is created; any other type returns null.
        if(in_view_type.equals(UiTabItem.viewType)) {
            final View view = getInflater().inflate(R.layout.row_uitab, parent, false);
            return new UiTabViewHolder(this, view);
        }
        return null;
    }

    @Override
    public void onSelectionToggled(boolean in_is_selected, RecyclerView.ViewHolder in_holder) {
        // Deselecting a row does nothing; only a selection triggers the save.
        if(!in_is_selected) {
            return;
        }

        // store the current row order as descending weights, saving only changed tabs
        int weight = 1000;
        // Holds edited clones of only those tabs whose weight differs from their new one.
        List<ContentItem> list = new ArrayList<>();
        // Rows are walked in displayed order, so any reordering from onItemMove is what gets
        // saved.
        for(BaseListAdapter.Section record : getItems()) {
            if(record instanceof UiTabItem) {
                final MenuTab tab = ((UiTabItem) record).getModel();
                // A tab that already has its target weight is left out of the save.
                if(!tab.getWeight().equals(weight)) {
                    // The weight is set on the clone, and the clone is what gets saved.
                    final ContentItem tabCopy = tab.clone();
                    tabCopy.getWeight().setValue(weight);
                    list.add(tabCopy);
                }
                // The weight drops by 10 for every tab row, including unchanged ones, so the first
                // row gets 1000, the second 990 and the third 980. The 101st row gets 0 and the
                // 102nd gets -10.
                weight -= 10;
            }
        }
        // All changed clones are saved in one call; when nothing changed, an empty array is
        // passed.
        getDataSource().saveAllWithOptions(list.toArray(new MenuTab[0]), new IntHolder(0));
        // The selection ends after the order has been saved.
        finishSelection();
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder in_from, RecyclerView.ViewHolder in_target) {
        // Both positions are read before the list changes.
        final int fromPosition = in_from.getAdapterPosition();
        final int targetPosition = in_target.getAdapterPosition();
        // The dragged row is moved to the target position. Rows between them shift by one
        // place.
        getItems().add(targetPosition, getItems().remove(fromPosition));
        // For example, with rows [a,b,c,d] and a move from 1 to 3, remove leaves [a,c,d] and
        // inserting at 3 gives [a,c,d,b], which matches the notifyItemMoved(1, 3) call. Weights
        // are not saved here, only later in onSelectionToggled.
        notifyItemMoved(fromPosition, targetPosition);
        return true;
    }

    @Override
    protected boolean hasSelectionHost() {
        return true;
    }

    @Override
    protected boolean onActionItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_delete: {
                deleteSelected();
                return true;
            }
            case R.id.menu_move_up: {
                moveUpSelected();
                return true;
            }
            case R.id.menu_move_down: {
                moveDownSelected();
                return true;
            }
        }
        return super.onActionItemSelected(item);
    }

    private static class UiTabItem extends ModelListAdapter.ModelListItem<MenuTab> {

        /**
         * The view type string is the class's full name, and createItemViewHolder matches against
         * it.
         */
        static final String viewType = UiTabItem.class.getName();

        UiTabItem(MenuTab in_template) {
            super(in_template);
        }
    }
}
