/*
 * A row view holder that shows a category's goal count and list count in two text views and fills
 * them in on each bind. The nested config only passes a Context to the base row style. The nested
 * builder wraps a Category as the row model, and its withEnabled forwards to the base setSelected
 * and returns its result.
 */
package app.ui.rows;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.ixvavel.android.R;
import org.ixvavel.android.views.TextWithIconView;

import app.model.Category;
import app.viewholder.RowViewHolder;

public class CategorySummaryCard extends RowViewHolder {

    private final LinearLayout summaryLayout;
    private final TextWithIconView goalsText;
    private final TextWithIconView listsText;

    public CategorySummaryCard(View view, CategorySummaryConfig config) {
        super(view, config);
        this.summaryLayout = findView(R.id.category_summary_layout);
        this.goalsText = findView(R.id.category_summary_goals);
        this.listsText = findView(R.id.category_summary_lists);
    }

    private void updateSummary(CategorySummaryBuilder builder) {
        // The summary layout may be absent from the inflated row. In that case the counts are left
        // untouched, and goalsText and listsText are not used.
        if (this.summaryLayout == null) {
            return;
        }
        this.goalsText.setText(String.valueOf(builder.getItem().getSummary().getGoalCount()));
        this.listsText.setText(String.valueOf(builder.getItem().getSummary().getListCount()));
    }

    /**
     * The base binding runs first, then both counts are read from the builder's category summary.
     */
    public void bind(CategorySummaryBuilder builder) {
        super.bind(builder);
        updateSummary(builder);
    }

    public static class CategorySummaryConfig extends RowViewHolder.RowStyle {

        public CategorySummaryConfig(Context context) {
            super(context);
        }
    }

    public static class CategorySummaryBuilder extends RowViewHolder.RowModel<Category, CategorySummaryBuilder> {

        public CategorySummaryBuilder(Category item) {
            super(item);
        }

        public CategorySummaryBuilder withEnabled(boolean enabled) {
            return super.setSelected(enabled);
        }
    }
}
