/*
 * Lists tags with their statistics and lets the user select, edit, delete and reorder them.
 * fillItems pairs each tag in the tag table with its stat by record id, and a row click opens that
 * tag's tasks. While selecting, the action menu shows edit only when exactly one tag is selected,
 * and delete asks for confirmation first. Drag moves change only the in-memory order;
 * onSelectionToggled later writes new weights for the tags whose weight no longer fits their
 * position.
 */
package app.list;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.tag.TaskListInTagActivity;
import app.fragments.TagListFragment;
import app.helpers.AppSettings;
import app.helpers.MenuUtils;
import app.list2.BaseListAdapter.Section;
import app.list2.ModelListAdapter.ModelListItem;
import app.list2.SelectableModelAdapter;
import app.model.PlanList;
import app.model.TagRecord;
import app.model.TagStat;
import app.model3.ModelList;
import app.tabs.TabbedActivity;
import app.ui.rows.TagSummaryHolder;
import presenter.IntHolder;

import java.util.ArrayList;
import java.util.List;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.TagDetailActivity;

public class TagListAdapter extends SelectableModelAdapter {

    public TagListAdapter(TagListFragment fragment) {
        super(fragment, R.menu.menu_tag_list_action);
    }

    @Override
    protected void onRowClick(View view, ModelListItem item) {
        if (item instanceof TagItem) {
            TagRecord r = ((TagItem) item).getModel();

            // Inside a TabbedActivity the tag opens there; otherwise a separate activity is
            // started from the current context.
            if (getFragment().getActivity() instanceof TabbedActivity) {
                ((TabbedActivity) getFragment().getActivity()).openTasksInTag(r);
            } else {
                TaskListInTagActivity.start(getContext(), r);
            }
        }
    }

    @Override
    public boolean canMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Any row may be dragged; onItemMove carries out the move.
        return true;
    }

    @Override
    protected void onSelectionChanged(androidx.appcompat.view.ActionMode mode, ModelListItem item) {
        final int count = getSelectedCount();
        // The title shows the count, for example "3" when three tags are selected.
        mode.setTitle(String.valueOf(count));

        MenuUtils.setMenuItemVisible(
                mode.getMenu(),
                R.id.menu_edit,
                count == 1);

        super.onSelectionChanged(mode, item);
    }

    public void deleteSelectedTags() {
        // Tags are collected before finishSelection so that the confirm callback deletes this set.
        final PlanList records = getSelectedTags();
        finishSelection();

        if (records.size() == 0) return;

        new MaterialDialog.Builder(getContext())
                .content(records.size() == 1 ?
                        R.string.tag_delete_confirmation :
                        R.string.tag_delete_list_confirmation)
                .negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        finishSelection();
                        getDataSource().deleteAll(records.getItemsArray());
                    }
                }).build().show();
    }

    public void editSelectedTag() {
        final ModelList records = getSelectedTags();
        finishSelection();

        if (records.size() == 0) return;

        // The first entry of the selected list is edited; the menu offers edit only when one tag
        // is selected.
        final TagRecord r = (TagRecord) records.get2(0);
        TagDetailActivity.start(getFragment().getActivity(), r);
    }

    public PlanList getSelectedTags() {
        final List<ModelListItem> itemList = getSelectedItems();
        final List<TagRecord> records = new ArrayList<>();
        for (ModelListItem item : itemList)
            if (item instanceof TagItem)
                records.add(((TagItem) item).getModel());

        return new PlanList(records);
    }

    @Override
    protected void fillItems(List<Section> holders) {
        // Both lists come from the data source caches, and each tag's stat is looked up by the
        // tag's record id.
        final ModelList tagList = getDataSource().getTagCache().openTagTable();
        final ModelList statList = getDataSource().getTagStatCache().openList();

        for (TagRecord r : (ModelList<TagRecord>) tagList) {
            final TagStat stat = (TagStat) statList.findById(r.getRecord().getId());
            // A missing stat is replaced by an empty TagStat in the TagItem constructor.
            holders.add(new TagItem(r, stat));
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, String viewType) {
        // Only tag rows exist here; any other view type returns null.
        if (viewType.equals(TagItem.TYPE)) {
            final View view = getInflater().inflate(R.layout.row_tag, parent, false);
            return new TagViewHolder(this, view);
        }

        return null;
    }

    @Override
    public void onSelectionToggled(boolean toggled, RecyclerView.ViewHolder viewHolder) {
        // Weights are written only when toggled is true.
        if (!toggled) return;

        final List<Section> items = getItems();
        final List<TagRecord> newList = new ArrayList<>();
        // Weights count down from 1000 in list order, so the top row gets 1000, the next 999, and
        // so on.
        int weight = 1000;
        for (Section item : items)
            if (item instanceof TagItem) {
                TagRecord i = ((TagItem) item).getModel();

                // If the second tag already has 999 it is skipped. A second tag with another
                // weight is cloned, set to 999 and queued, so the row's own model is not changed
                // before the save.
                if (!i.getWeight().equals(weight)) {
                    i = (TagRecord) i.clone();
                    i.getWeight().setValue(weight);
                    newList.add(i);
                }
                // The weight drops for every tag row, changed or not, so each position keeps its
                // own weight.
                weight--;
            }

        AppSettings.setSortingTags(getContext(), 32);
        // Only the tags whose weight changed are saved, all in one call.
        getDataSource().saveAllWithOptions(newList.toArray(new TagRecord[0]), new IntHolder(0));
        finishSelection();
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The move only reorders the in-memory list and notifies it; nothing is saved here.
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        // Moving from 0 to 2 in [A, B, C] removes A, giving [B, C], then inserts it at index 2,
        // giving [B, C, A].
        getItems().add(toPosition, getItems().remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    protected boolean onActionItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_select_all -> {
                return true;
            }
            case R.id.menu_edit -> {
                editSelectedTag();
                return true;
            }
            case R.id.menu_delete -> {
                deleteSelectedTags();
                return true;
            }
        }
        return super.onActionItemSelected(item);
    }

    private static class TagViewHolder extends SelectableModelAdapter.SelectableViewHolder<TagItem> {
        private final TagSummaryHolder rowBinder;

        public TagViewHolder(SelectableModelAdapter adapter, View view) {
            super(adapter, view);
            rowBinder = new TagSummaryHolder(view, new TagSummaryHolder.TagSummaryBuilder(getContext()));
        }

        @Override
        public void bindData(TagItem holder, int pos) {
            final TagRecord tag = holder.getModel();
            final boolean selectedItem = getSelectableAdapter().isSelected(holder);
            rowBinder.bindSummary(new TagSummaryHolder.TagSummaryItem(tag)
                    .setSummary(holder.getStats())
                    .withFlag(selectedItem));
        }
    }

    private static class TagItem extends ModelListItem<TagRecord> {
        /**
         * The class name is the view type string that createItemViewHolder matches.
         */
        static final String TYPE = TagItem.class.getName();
        private final TagStat stats;

        TagItem(TagRecord model, TagStat stats) {
            super(model);
            this.stats = (stats == null) ? new TagStat() : stats;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof TagItem)) return false;

            if (!super.equals(o)) return false;
            final TagItem other = (TagItem) o;
            // Beyond the base comparison, two rows are equal only when their stats' hash codes
            // match, so a change in stats makes the row differ.
            return getStats().hashCode() == other.getStats().hashCode();
        }

        public TagStat getStats() {
            return stats;
        }
    }
}
