/*
 * Displays how many notes, tasks and schedules belong to a tag, as one list row. The constructor
 * looks up the summary block and its three count views. bindSummary first runs the base row
 * binding and then writes the counts taken from the item's TagStat. TagSummaryItem wraps a
 * TagRecord and holds an optional TagStat, set through a chainable setter. TagSummaryBuilder is
 * the row style passed to the holder.
 */
package app.ui.rows;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.model.TagRecord;
import app.model.TagStat;
import app.viewholder.RowViewHolder;

import org.ixvavel.android.R;
import org.ixvavel.android.views.TextWithIconView;

public class TagSummaryHolder extends RowViewHolder {

    private final LinearLayout summaryLayout;
    private final TextWithIconView notesCount;
    private final TextWithIconView tasksCount;
    private final TextWithIconView schedulesCount;

    public TagSummaryHolder(View itemView, TagSummaryBuilder itemStyle) {
        super(itemView, itemStyle);

        summaryLayout = findView(R.id.tag_summary_layout);
        notesCount = findView(R.id.tag_summary_notes);
        tasksCount = findView(R.id.tag_summary_tasks);
        schedulesCount = findView(R.id.tag_summary_schedules);
    }

    private void updateCounts(TagSummaryItem row) {

        // The row layout may not contain the summary block; in that case the counts are left
        // untouched.
        if(summaryLayout == null)
            return;

        // Each count starts as "0", so a row with no TagStat attached shows 0 for all three.
        String notesText = "0";
        String taskText = "0";
        String schedulesText = "0";

        TagStat stats = row.getSummary();
        if (stats != null) {
            notesText = stats.getNotes().getStringValue();
            taskText = stats.getTasks().getStringValue();
            schedulesText = stats.getSchedules().getStringValue();
        }

        notesCount.setText(String.valueOf(notesText));
        tasksCount.setText(String.valueOf(taskText));
        schedulesCount.setText(String.valueOf(schedulesText));
    }

    public void bindSummary(TagSummaryHolder.TagSummaryItem model) {
        // The base row state is bound before the counts, so the counts are always written last for
        // this model.
        super.bind(model);
        updateCounts(model);
    }

    public static class TagSummaryItem extends RowModel<TagRecord, TagSummaryItem> {

        public TagSummaryItem(TagRecord item) {
            super(item);

            // The record's colour is copied only when it is set; otherwise the row keeps the base
            // model's colour.
            if(item.getColor().hasValue())
                setColor(item.getColor().getValue());
        }

        public TagSummaryItem withFlag(boolean flag) {
            // The base setSelected returns the item typed as TagSummaryItem, so calls can be
            // chained.
            return super.setSelected(flag);
        }

        /**
         * This stays null until setSummary is called, and updateCounts then falls back to zeros.
         */
        private TagStat summary;

        public TagStat getSummary() {
            return summary;
        }

        public TagSummaryItem setSummary(TagStat summary) {
            this.summary = summary;
            return this;
        }

    }

    public static class TagSummaryBuilder extends RowStyle {

        private boolean enabled;

        public TagSummaryBuilder(Context context) {
            super(context);
        }

        public TagSummaryBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

    }

}
