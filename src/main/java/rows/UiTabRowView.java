package rows;

import android.content.Context;
import android.view.View;

import app.model.MenuTab;
import app.ui.MainTabs;
import app.viewholder.RowViewHolder;

/**
 * Row of the tab list editor: the tab's title, marked while the tab is selected.
 */
public class UiTabRowView extends RowViewHolder {

    /**
     * Row style of the tab list.
     */
    public static class Binder extends RowStyle {

        public Binder(Context context) {
            super(context);
        }
    }

    /**
     * One tab and whether it is checked (selected) in the list.
     */
    public static class RowData extends RowModel<MenuTab, RowData> {

        public RowData(MenuTab tab) {
            super(tab);
        }

        public RowData setChecked(boolean checked) {
            return setSelected(checked);
        }
    }

    public UiTabRowView(View itemView, Binder binder) {
        super(itemView, binder);
    }

    /**
     * System tabs carry no title of their own, so the title is the one shown on the tab button.
     */
    @Override
    protected String getTitleText(RowModel holderModel) {
        MainTabs.TabInfo info = MainTabs.createTabInfo(getContext(), (MenuTab) holderModel.getItem());
        return info == null ? "" : info.getTitle();
    }
}
