/*
 * Shows one selectable row per template in the data source's template cache. Tapping a row opens
 * the template detail screen. In selection mode the action bar title shows the selected count, and
 * the edit item is visible only when exactly one row is selected. Delete and edit both read the
 * selected templates first and then end the selection. Delete asks for confirmation in a dialog,
 * and only the positive button removes the templates that were captured when delete was chosen.
 */
package app.list;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model3.ModelList;
import app.fragments.TemplateListFragment;
import app.helpers.MenuUtils;
import app.list2.BaseListAdapter;
import app.list2.ModelListAdapter;
import app.list2.SelectableModelAdapter;
import app.model.Template;
import app.model.TemplateList;
import app.ui.rows.ItemRowViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.TemplateDetailActivity;

public class TemplateListAdapter extends SelectableModelAdapter {

    public TemplateListAdapter(TemplateListFragment fragment) {
        super(fragment, R.menu.menu_template_list_action);
    }

    @Override
    protected void onRowClick(View in_view, ModelListAdapter.ModelListItem in_item) {
        // Rows that are not TemplateItem instances are ignored on click.
        if(in_item instanceof TemplateItem) {
            TemplateDetailActivity.start(getFragment().getActivity(), ((TemplateItem) in_item).getModel());
        }
    }

    @Override
    protected void onSelectionChanged(androidx.appcompat.view.ActionMode mode, ModelListAdapter.ModelListItem in_item) {
        final int cnt = getSelectedCount();
        mode.setTitle(String.valueOf(cnt));
        // Edit is shown only for a count of exactly one, since editSelected opens just the first
        // template; with three selected it is hidden.
        MenuUtils.setMenuItemVisible(mode.getMenu(), R.id.menu_edit, cnt == 1);
        super.onSelectionChanged(mode, in_item);
    }

    public void deleteSelected() {
        // The selection is read before finishSelection, so the list holds the rows that were
        // selected when delete was chosen.
        final TemplateList templates = getSelectedTemplates();
        finishSelection();
        // With nothing selected no dialog is shown.
        if(templates.size() == 0) {
            return;
        }
        // The message depends on the count: one template uses the single confirmation text and two
        // or more use the list text. Cancel only dismisses, and ok deletes.
        new MaterialDialog.Builder(getContext())
                .content(templates.size() == 1 ? R.string.template_delete_confirmation : R.string.template_delete_list_confirmation)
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
                        // The templates captured before the dialog opened are deleted.
                        getDataSource().deleteAll(templates.getItemsArray());
                    }
                })
                .build()
                .show();
    }

    /**
     * Opens the detail screen for the first selected template only, in the order getSelectedItems
     * returns them.
     */
    public void editSelected() {
        final ModelList templates = getSelectedTemplates();
        finishSelection();
        // An empty selection opens nothing.
        if (templates.size() == 0) {
            return;
        }
        // The list is used raw, so the element is cast to Template.
        final Template item = (Template) templates.get2(0);
        TemplateDetailActivity.start(getFragment().getActivity(), item);
    }

    /**
     * Converts the selected rows into a TemplateList in selection order and skips any row that is
     * not a TemplateItem; an empty selection gives an empty list.
     */
    public TemplateList getSelectedTemplates() {
        final List<ModelListAdapter.ModelListItem> selection = getSelectedItems();
        final List<Template> templates = new ArrayList<Template>();
        for(final ModelListAdapter.ModelListItem row : selection) {
            if(row instanceof TemplateItem) {
                templates.add(((TemplateItem) row).getModel());
            }
        }
        return new TemplateList(templates);
    }

    @Override
    protected void fillItems(List<BaseListAdapter.Section> in_list) {
        // Every cached template becomes a row, in cache order, with no filtering.
        for(final Template item : getDataSource().getTemplateCache().getTemplates()) {
            in_list.add(new TemplateItem(item));
        }
    }

    private static class TemplateViewHolder extends SelectableModelAdapter.SelectableViewHolder<TemplateItem> {

        private final ItemRowViewHolder rowView;

        public TemplateViewHolder(SelectableModelAdapter in_adapter, View in_view) {
            super(in_adapter, in_view);
            rowView = new ItemRowViewHolder(in_view, new ItemRowViewHolder.ItemRowConfig(getContext()));
        }

        @Override
        public void bindData(TemplateItem in_holder, int in_position) {

            final Template item = in_holder.getModel();
            // Selection state is looked up on every bind, so a recycled row shows the checked
            // state of the item it now holds.
            final boolean isChecked = getSelectableAdapter().isSelected(in_holder);
            rowView.bindRow(new ItemRowViewHolder.ItemRowItem(item).setSelected(isChecked));
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, String in_view_type) {
        // Only the TemplateItem view type is built here; any other type gets null.
        if(in_view_type.equals(TemplateItem.viewType)) {
            final View view = getInflater().inflate(R.layout.row_template, parent, false);
            return new TemplateViewHolder(this, view);
        }
        return null;
    }

    @Override
    protected boolean onActionItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_delete: {
                deleteSelected();
                return true;
            }
            case R.id.menu_edit: {
                editSelected();
                return true;
            }
            // Select-all is consumed without any action and does not reach the base class.
            case R.id.menu_select_all: return true;
        }
        return super.onActionItemSelected(item);
    }

    private static class TemplateItem extends ModelListAdapter.ModelListItem<Template> {

        /**
         * The view type string is the class's full name, and createItemViewHolder compares against
         * it.
         */
        static final String viewType = TemplateItem.class.getName();

        TemplateItem(Template in_template) {
            super(in_template);
        }
    }
}
