/*
 * Base list for content items. It can be built from a cursor, parcel, list, JSON object or array
 * through ModelList, and offers a linear lookup by title.
 */
package app.todo.model;

import android.database.Cursor;
import android.os.Parcel;

import java.util.List;

import org.json.JSONObject;

import app.model3.ModelList;

public abstract class ItemList<M extends ContentItem>
        extends ModelList<M>
{
    public ItemList() {
    }

    public ItemList(Cursor cursor) {
        super(cursor);
    }

    protected ItemList(Parcel in) {
        super(in);
    }

    public ItemList(List<M> items) {
        super(items);
    }

    public ItemList(JSONObject json) {
        super(json);
    }

    public ItemList(M[] items) {
        super(items);
    }

    /**
     * get instance by title
     * @param name
     * @return
     */
    public M findByTitle(String name) {
        // Scans in iteration order and returns the first match, or null when nothing matches or
        // the list is empty.
        for(M item : this) {
            if(item.getContent().getTitle().equals(name)) {
                return item;
            }
        }
        return null;
    }
}
