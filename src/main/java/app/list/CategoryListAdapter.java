/*
 * Lists the stored categories as selectable, draggable cards. A row tap opens the goals of that
 * category, and the action mode offers edit when exactly one row is selected, plus delete behind a
 * confirmation dialog. Dragging reorders the rows in memory through onItemMove, and
 * onSelectionToggled then writes descending weights, starting at 1000, for each category whose
 * weight no longer matches its place. getSelectedItems2 unwraps the selected rows into categories
 * for both edit and delete.
 */
package app.list;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.CategoryDetailActivity;

import app.helpers.AppSettings;
import app.helpers.MenuUtils;
import app.list2.BaseListAdapter;
import app.list2.ModelListAdapter;
import app.list2.SelectableModelAdapter;
import app.model.Category;
import app.model.TaskList2;
import app.model3.Model;
import app.model3.ModelList;
import app.tabs.TabbedActivity;
import app.ui.rows.CategorySummaryCard;
import presenter.IntHolder;

public class CategoryListAdapter extends SelectableModelAdapter
{
    public CategoryListAdapter(app.fragments.CategoryListFragment fragment)
    {
        super(fragment, R.menu.menu_category_list_action);
    }

    @Override
    protected void onRowClick(final View view, final ModelListAdapter.ModelListItem t)
    {
        // Only category rows react, and only when the host activity is a TabbedActivity.
        if(!(t instanceof CategoryItem))
        {
            return;
        }
        Category goal = ((CategoryItem) t).getModel();
        if(getFragment().getActivity() instanceof TabbedActivity)
        {
            ((TabbedActivity) getFragment().getActivity()).openGoalsByCategory(goal);
        }
    }

    @Override
    public boolean canMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        // Any row may be dragged onto any other target.
        return true;
    }

    @Override
    protected void onSelectionChanged(androidx.appcompat.view.ActionMode mode, ModelListAdapter.ModelListItem item)
    {
        final int count = getSelectedCount();
        mode.setTitle(String.valueOf(count));
        // Editing works on a single category, so the edit action shows only when the count is
        // exactly one.
        MenuUtils.setMenuItemVisible(mode.getMenu()
                , R.id.menu_edit, count == 1);

        super.onSelectionChanged(mode, item);
    }

    public void confirmDelete()
    {
        // The selection is copied before the action mode is closed, and the dialog's positive
        // button deletes that copy rather than whatever is selected later.
        final TaskList2 categories = getSelectedItems2();
        finishSelection();
        final int size = categories.size();
        if(size == 0) return;
        // One category gets the singular message and several get the list message; cancel only
        // dismisses the dialog.
        new MaterialDialog.Builder(getContext())
                .content(categories.size() == 1
                        ? R.string.category_delete_confirmation
                        : R.string.category_delete_list_confirmation)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action)
                    {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action)
                    {
                        finishSelection();
                        getDataSource().deleteAll(categories.getItemsArray());
                    }
                })
                .build()
                .show();
    }

    public void openEditor()
    {
        final ModelList<Category> categories = getSelectedItems2();
        finishSelection();
        // With several categories selected, only the first one is opened.
        if(categories.size() == 0) return;

        final Category category = categories.get2(0);
        CategoryDetailActivity.open(getFragment().getActivity(), category);
    }

    public TaskList2 getSelectedItems2()
    {
        // Rows that are not category items are skipped, so the result may be shorter than the
        // selection.
        final List<ModelListAdapter.ModelListItem> selected = getSelectedItems();
        final List<Category> items = new ArrayList<>();
        for(ModelListAdapter.ModelListItem item : selected)
        {
            if(item instanceof CategoryItem)
            {
                items.add(((CategoryItem)item).getModel());
            }
        }
        return new TaskList2(items);
    }

    @Override
    protected void fillItems(List<BaseListAdapter.Section> items)
    {
        TaskList2 categories = getDataSource().getCategoryCache().getCategoryStore();

        for(Category category: categories)
        {
            // A category with id 0 is never listed.
            if(category.getId() == 0L) continue;
            items.add(new CategoryItem(category));
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, String type)
    {
        if(type.equals(CategoryItem.TYPE))
        {
            final View v = getInflater().inflate(R.layout.row_category, parent, false);
            return new CategoryViewHolder(this, v);
        }
        // Any type other than a category row gets no holder here.
        return null;
    }

    private static class CategoryViewHolder extends SelectableModelAdapter.SelectableViewHolder<app.list.CategoryListAdapter.CategoryItem>
    {
        private final CategorySummaryCard summaryCard;

        public CategoryViewHolder(SelectableModelAdapter adapter, View itemView)
        {
            super(adapter, itemView);

            summaryCard = new CategorySummaryCard(itemView, new CategorySummaryCard.CategorySummaryConfig(getContext()));
        }

        @Override
        public void bindData(CategoryItem t, int pos)
        {
            final Category category = t.getModel();
            final boolean selected = getSelectableAdapter().isSelected(t);

            // The row's selected state is passed to the card as its enabled flag.
            summaryCard.bind(new CategorySummaryCard.CategorySummaryBuilder(category)
                    .withEnabled(selected));
        }
    }

    /**
     * Row item wrapping a category.
     */
    private static class CategoryItem extends ModelListAdapter.ModelListItem<Category>
    {
        static final String TYPE = CategoryItem.class.getName();

        CategoryItem(Category model)
        {
            super(model);
        }
    }

    @Override
    public void onSelectionToggled(boolean selected, RecyclerView.ViewHolder holder)
    {
        // Deselecting writes nothing; only a selection saves the current row order.
        if(!selected) return;
        // order categories
        int categoryWeight = 1000;
        List<BaseListAdapter.Section> items = getItems();
        List<Model> changedCategories = new ArrayList<>();
        // Weights follow the rows' current order, counting down from 1000, so higher rows get
        // larger weights. For example, three rows holding weights 1000, 998 and 999 expect 1000,
        // 999 and 998: the first stays as it is, while the second and third are cloned with 999
        // and 998.
        for(BaseListAdapter.Section item: items)
        {
            if(item instanceof CategoryItem)
            {
                Category category = ((CategoryItem)item).getModel();
                if(!category.getWeight().equals(categoryWeight))
                {
                    // The category is cloned and the clone gets the new weight, so the cached
                    // model keeps its old weight until the save.
                    Category updatedCategory = category.clone();
                    updatedCategory.getWeight().setValue(categoryWeight);
                    changedCategories.add(updatedCategory);
                }
                categoryWeight--;
            }
        }

        // The category sorting setting is switched before the changed categories are saved, and
        // only those changed categories are passed to the save.
        AppSettings.setSortingCategories(getContext(), 32);
        getDataSource().saveAllWithOptions(changedCategories.toArray(new Category[0]), new IntHolder(0));

        finishSelection();
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        // Moves the row in the backing list. The new order is persisted only through
        // onSelectionToggled.
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // Removing first and then inserting at the target index moves a single row: moving from 0
        // to 2 turns [A, B, C] into [B, C, A].
        getItems().add(toPosition, getItems().remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    protected boolean onActionItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();
        switch (itemId)
        {
            case R.id.menu_edit:
                openEditor();
                return true;
            case R.id.menu_delete:
                confirmDelete();
                return true;
            case R.id.menu_select_all:
                return true;
        }
        return super.onActionItemSelected(item);
    }
}
