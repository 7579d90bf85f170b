/*
 * Holds models in an array that is replaced, not resized, on each change, and every replacement
 * passes through setItems(), which post-processes, sorts, resets the cached hash and registers the
 * list as each item's listener. Lists can be built from a Cursor, a Parcel, a java List, JSON or
 * an array. Items call onChanged() when their fields change, which clears the cached hash so
 * hashCode() recomputes it. Parcel data is the list id, the item count, then each item's own
 * fields, and the Parcel constructor reads them in that same order.
 */
package app.model3;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger2;

public abstract class ModelList<M extends Model> implements Parcelable, Cloneable, Iterable<M>, ModelListener {

    public interface Filter2<M> {
        boolean accept(M obj, int idx);
    }

    protected abstract M createItem();
    protected abstract M[] newArray2(int length);
    /**
     * The default returns null, so the JSON constructor keeps no items unless a subclass overrides
     * this.
     */
    protected M parseItem(JSONObject json) {
        Logger2.logUnimplemented();
        return null;
    }
    protected Comparator<M> defaultComparator() {
        // Null means getComparator() gives null and sort() leaves the order unchanged.
        return null;
    }
    /**
     * Each constructor except the Parcel one takes the next value through assignId(); the Parcel
     * constructor restores the id that was written.
     */
    private static int nextId;

    private int id;
    private M[] items;
    private Comparator<M> comparator;
    private Integer cachedHash;

    public ModelList() {
        assignId();
        setItems(newArray2(0));
    }

    public ModelList(Cursor cursor) {
        assignId();
        if (cursor == null) {
            setItems(newArray2(0));
            return;
        }
        M[] items = null;
        // The array is sized from getCount(), and the loop fills one slot per row; the cursor is
        // closed once all rows are read.
        items = newArray2(cursor.getCount());

        int i = 0;
        if (cursor.moveToFirst()) do {
            M item = createItem();
            item.readCursor(cursor);
            items[i++] = item;
        } while (cursor.moveToNext());

        cursor.close();
        setItems(items);
    }

    protected ModelList(Parcel p) {
        // Does not call assignId(), so a list that goes through a Parcel keeps its id.
        this.id = p.readInt();
        int len = p.readInt();
        M[] items = newArray2(len);
        for (int i = 0; i < len; i++) {
            items[i] = createItem();
            items[i].readParcel(p);
        }
        setItems(items);
    }

    public ModelList(List<M> list) {
        assignId();
        M[] items = newArray2(list.size());
        for (int i = 0; i < list.size(); i++)
            items[i] = list.get(i);
        setItems(items);
    }

    public ModelList(JSONObject json) {
        assignId();
        M[] items = newArray2(0);
        // Entries under "list" that are not objects, and items that parseItem() rejects with null,
        // are skipped; a JSONException leaves the list empty because items is only replaced after
        // the whole loop succeeds.
        if (json.has("list")) {
            try {
                JSONArray array = json.getJSONArray("list");
                List<M> parsed = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    Object obj = array.get(i);
                    if (obj instanceof JSONObject) {
                        M item = parseItem((JSONObject) obj);
                        if (item != null)
                            parsed.add(item);
                    }
                }
                items = parsed.toArray(newArray2(parsed.size()));
            } catch (JSONException e) { e.printStackTrace(); }
        }
        setItems(items);
    }

    public ModelList(M[] items) {
        assignId();
        M[] newItems = newArray2(items.length);
        // Copies the array but not the models, so the list shares the M objects with the caller.
        System.arraycopy(items, 0, newItems, 0, items.length);
        setItems(newItems);
    }

    // Common methods (manipulating items)

    public void add(M item) {
        M[] items = this.items;
        // Each add copies the whole array and goes through setItems(), so the new item may be
        // sorted away from the end.
        M[] newItems = newArray2(items.length + 1);
        System.arraycopy(items, 0, newItems, 0, items.length);
        newItems[items.length] = item;
        setItems(newItems);
    }

    public void addAll(ModelList<M> list) {
        M[] newItems = newArray2(items.length + list.items.length);
        System.arraycopy(items, 0, newItems, 0, items.length);
        System.arraycopy(list.items, 0, newItems, items.length, list.items.length);
        setItems(newItems);
    }

    public void addAll(M[] newItems) {
        M[] items = newArray2(this.items.length + newItems.length);
        System.arraycopy(this.items, 0, items, 0, this.items.length);
        System.arraycopy(newItems, 0, items, this.items.length, newItems.length);

        setItems(items);
    }

    public ModelList<M> clone() throws CloneNotSupportedException {
        ModelList<M> clone = (ModelList<M>) super.clone();
        clone.items = newArray2(items.length);
        for (int i = 0; i < items.length; i++) {
            // Items are cloned one by one and pointed at the new list, so later changes to them
            // clear the clone's hash, not the source's.
            clone.items[i] = (M) items[i].clone();
            clone.items[i].setListener(clone);
        }
        clone.cachedHash = null;

        return clone;
    }

    public <T extends ModelList<M>> T filter(Filter2<M> filter, boolean makeCopies) {
        List<M> tmpItems = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            M item = makeCopies ? items[i] : items[i];
            if (makeCopies) try {
                // A failed clone is only printed, and the original item is used instead.
                item = (M) items[i].clone();
            }
            catch (CloneNotSupportedException e) { e.printStackTrace(); }
            if (filter.accept(item, i))
                tmpItems.add(item);
        }

        ModelList<M> obj = null;
        // The result is a shallow clone whose array is filled directly, skipping setItems(): it is
        // not post-processed or re-sorted, and items that were not copied keep this list as their
        // listener.
        try { obj = (ModelList<M>) super.clone(); } catch (CloneNotSupportedException e) { e.printStackTrace(); }
        obj.items = obj.newArray2(tmpItems.size());
        obj.cachedHash = null;
        for (int i = 0; i < tmpItems.size(); i++)
            obj.items[i] = tmpItems.get(i);

        return (T) obj;
    }

    public M find(Long id) {
        return findById(id);
    }

    public M findById(Long id) {
        for (M item : this)
            if (item.getRecord().getIdField().equals(id))
                return item;
        return null;
    }

    public boolean equals(Object value) {
        if (value == null || !(value instanceof ModelList))
            return false;
        ModelList<M> other = (ModelList<M>) value;
        if (size() != other.size())
            return false;

        for (int i = 0; i < size(); i++)
            if (!get2(i).equals(other.get2(i)))
                return false;
        return true;
    }

    public int hashCode() {
        Integer result = 0;
        if (cachedHash != null)
            return cachedHash;

        // Example with item hashes 5 and 7: i=0 sets result=5; i=1 takes sign -1 because result is
        // positive and adds ((7+1)^3)*-1 = -11, giving -6.
        if (items != null && items.length != 0) {
            for (int i = 0; i < items.length; i++) {
                // An item hashing to 0 leaves result at 0, so the next item restarts the sum.
                if (result == 0)
                    result = items[i].hashCode();
                else {
                    int sign = result > 0 ? -1 : 1;
                    result += ((items[i].hashCode() + i) ^ 3) * sign;
                }
            }
        }
        // Stays cached until setItems(), sort() or an item's onChanged() clears it.
        cachedHash = result;
        return result;
    }

    public Iterator<M> iterator() {
        return new ItemIterator();
    }

    protected void assignId() {
        this.id = nextId++;
    }

    protected M[] postProcess(M[] items) {
        return items;
    }

    public int size() {
        return items.length;
    }
    public M get2(int i) {
        // An index out of range gives null instead of throwing.
        return i >= 0 && i < items.length ? items[i] : null;
    }

    public void removeAt(int i) {
        // An index out of range is ignored.
        if (i < 0 || i >= items.length)
            return;
        if (items.length == 1) {
            setItems(newArray2(0));
            return;
        } else {
            M[] items2 = newArray2(items.length - 1);
            int pos = 0;
            for (int i2 = 0; i2 < items.length; i2++)
                if (i2 != i)
                items2[pos++] = items[i2];
            setItems(items2);
        }
    }

    public void remove(M model) {
        // trying to find remove item we don't have an id for!
        if (model == null || model.getRecord().getIdField().isNull())
            return;
        for (int i = 0; i < size(); i++)
            if (get2(i) != null && model.getRecord().getIdField().equals(get2(i).getRecord().getIdField())) {
                removeAt(i);
                return;
            }
    }

    protected void setItems(M[] items) {
        // Sorting comes after postProcess, and listeners are set last, so every item in the final
        // array reports to this list.
        this.items = postProcess(items);
        sort();
        cachedHash = null;
        for (int i = 0; i < this.items.length; i++)
            this.items[i].setListener(this);
    }

    protected M[] getItems() {
        return items;
    }

    public Comparator<M> getComparator() {
        return (comparator == null) ? defaultComparator() : comparator;
    }

    public void sort() {
        Comparator comparator2 = getComparator();
        if (items != null && comparator2 != null)
            Arrays.sort(items, comparator2);
        cachedHash = null;
    }

    /**
     * This is the live array, so writing to it bypasses sorting and leaves the cached hash stale.
     */
    public M[] getItemsArray() {
        return items;
    }

    public void set(int i, M item) {
        // setItems() re-sorts, so the new item may end up at another index.
        items[i] = item;
        setItems(items);
    }

    public int describeContents() {
        return 0;
    }

    private class ItemIterator implements Iterator<M> {
        private int i = 0;
        public M next() {
            // Reads the items field on each call, so it follows a replaced array; calling next()
            // past the end throws ArrayIndexOutOfBoundsException.
            return items[i++];
        }
        public boolean hasNext() {
            return i < items.length;
        }
    }

    public String toString() {
        // The result is "Name{a;b}" when there are items and "Name{size=0}" when the list is
        // empty.
        String s = getClass().getSimpleName() + "{";
        if (size() > 0) {
            List<String> l = new ArrayList<>();
            for (M item : ModelList.this)
                l.add(item.toString());
           s += TextUtils.join(";", l);
        } else
            s += "size=" + size();
        return s + "}";
    }

    @Override
    public void onChanged(Model model) {
        cachedHash = null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The order of fields here must match the Parcel constructor: the id, the count, then each
        // item's fields.
        dest.writeInt(id);
        int len = size();
        dest.writeInt(len);
        for (int i = 0; i < len; i++)
            items[i].writeToParcel(dest, flags);
    }
}
