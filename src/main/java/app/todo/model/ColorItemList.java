/*
 * List of color items that can find the item marked as default. Each constructor passes its source
 * (cursor, parcel, list, JSON or array) straight to ItemList.
 */
package app.todo.model;

import android.database.Cursor;
import android.os.Parcel;

import java.util.List;

import org.json.JSONObject;

public abstract class ColorItemList<M extends ColorItem>
    extends ItemList<M>
{
    public ColorItemList(Cursor cursor) {
        super(cursor);
    }

    protected ColorItemList(Parcel in) {
        super(in);
    }

    public ColorItemList(List<M> items) {
        super(items);
    }

    public ColorItemList(JSONObject json) {
        super(json);
    }

    public ColorItemList(M[] items) {
        super(items);
    }

    private M defaultCache = null;

    /**
     * default item, cached after first lookup
     * @return
     */
    public M getDefault() {
        // The cache is set only when a marked item is found. When none is marked, each call scans
        // the whole list again and returns null.
        if(defaultCache != null) {
            return defaultCache;
        }
        for(M item : this) {
            if(item.getIsDefault().isTrue()) {
                defaultCache = item;
                return defaultCache;
            }
        }
        return null;
    }
}
