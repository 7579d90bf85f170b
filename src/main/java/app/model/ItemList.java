/*
 * Holds ReportAction entries as a typed ModelList, either empty or filled from a cursor,
 * overriding its element factory and array allocator.
 */
package app.model;

import android.database.Cursor;

import app.model3.ModelList;
import app.todo.model.ContentItem;

/**
 * Suggestion list of report actions, built from a search cursor (ReportActionDao.searchByName).
 */
public class ItemList extends ModelList<ReportAction> {

    public ItemList() {
    }

    public ItemList(Cursor cursor) {
        super(cursor);
    }

    /**
     * The cast throws ClassCastException for any ContentItem that is not a ReportAction.
     */
    public void addItem(ContentItem item) {
        add((ReportAction) item);
    }

    @Override
    protected ReportAction createItem() {
        return new ReportAction();
    }

    @Override
    protected ReportAction[] newArray2(int size) {
        return new ReportAction[size];
    }
}
