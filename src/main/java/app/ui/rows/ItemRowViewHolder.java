/*
 * Specializes the generic row holder, style and row model for Template rows; each member only
 * forwards to its superclass, so the behavior lives in RowViewHolder, RowStyle and RowModel.
 */
package app.ui.rows;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.viewholder.RowViewHolder;

import app.model.Template;

public class ItemRowViewHolder extends RowViewHolder {

    public static class ItemRowConfig extends RowStyle {

        public ItemRowConfig(Context c) {
            super(c);
        }
    }

    public static class ItemRowItem extends RowModel<Template, ItemRowItem> {

        public ItemRowItem(@NonNull Template project) {
            super(project);
        }

        /**
         * The expanded state is kept in the inherited selected flag.
         */
        public ItemRowItem withExpanded(boolean checked) {
            return super.setSelected(checked);
        }
    }


    public ItemRowViewHolder(View v, ItemRowConfig style) {
        super(v, style);
    }

    public void bindRow(ItemRowItem row) {
        super.bind(row);
    }
}
