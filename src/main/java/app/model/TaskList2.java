/*
 * A sortable list of Category items with three orderings chosen by an integer sort mode. Every
 * ordering first separates items without an id (null or 0) from those with one, then applies its
 * own keys and falls back to creation time and title. Changing the mode re-sorts the list
 * immediately, but only if the mode actually changes.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.IntegerField;
import app.data.fields.LongField;
import app.data.fields.StringField;
import app.todo.model.ItemList;

import java.util.Comparator;
import java.util.List;

public class TaskList2 extends ItemList<Category> {
    public static final Parcelable.Creator<TaskList2> CREATOR = new Parcelable.Creator<TaskList2>() {
        public TaskList2 createFromParcel(Parcel in) {
            return new TaskList2(in);
        }

        public TaskList2[] newArray(int size) {
            return new TaskList2[size];
        }
    };

    /**
     * Items without an id first, then by creation time ascending, then by title.
     */
    public static Comparator<Category> defaultComparator = new Comparator<Category>() {
        public int compare(Category item1, Category item2) {
            int cmp;

            cmp = compareFlags(item1, item2);
            if (cmp != 0)
                return cmp;

            cmp = LongField.comparator.compare(item1.getTimed().getCreated(), item2.getTimed().getCreated());
            if (cmp != 0)
                return cmp;

            cmp = StringField.comparator.compare(item1.getContent().getTitle(), item2.getContent().getTitle());
            if (cmp != 0)
                return cmp;

            return 0;
        }
    };

    /**
     * After the id flag, sorts by title; ties fall back to the default order.
     */
    public static Comparator<Category> nameComparator = new Comparator<Category>() {
        public int compare(Category item1, Category item2) {
            int cmp;

            cmp = compareFlags(item1, item2);
            if (cmp != 0)
                return cmp;

            cmp = StringField.comparator.compare(item1.getContent().getTitle(), item2.getContent().getTitle());
            if (cmp != 0)
                return cmp;

            return defaultComparator.compare(item1, item2);
        }
    };

    /**
     * After the id flag, sorts by weight, higher first because the arguments are swapped; ties
     * fall back to the default order.
     */
    public static Comparator<Category> timeComparator = new Comparator<Category>() {
        public int compare(Category item1, Category item2) {
            int cmp;

            cmp = compareFlags(item1, item2);
            if (cmp != 0)
                return cmp;

            cmp = IntegerField.compareFields(item2.getWeight(), item1.getWeight());
            if (cmp != 0)
                return cmp;

            return defaultComparator.compare(item1, item2);
        }
    };

    public TaskList2(List<Category> initialItems) {
        super(initialItems);
    }

    public TaskList2(Category[] initialItems) {
        super(initialItems);
    }

    public TaskList2(Cursor cursor) {
        super(cursor);
    }

    private TaskList2(Parcel in) {
        super(in);
    }

    // 1 when an id is set, 0 otherwise
    private static int toFlag(Long field2Flag) {
        // A null or zero id gives flag 0, which makes such items sort before ones with a real id.
        return (field2Flag == null || field2Flag == 0) ? 0 : 1;
    }

    private static int compareFlags(Category item1, Category item2) {
        int flag1 = toFlag(item1.getId());
        int flag2 = toFlag(item2.getId());

        return IntegerField.compareValues(flag1, flag2);
    }

    /**
     * Starts at 2, the default ordering.
     */
    private int sortMode = 2;

    public void setSortMode(int sortMode) {
        if (this.sortMode == sortMode)
            return;

        this.sortMode = sortMode;
        sort();
    }

    @Override
    public Comparator<Category> getComparator() {
        // Mode 8 sorts by name, 32 by weight, and 2 or any other value uses the default
        // comparator.
        switch (sortMode) {
            case 8:
                return nameComparator;
            case 32:
                return timeComparator;
            case 2:
            default:
                return defaultComparator;
        }
    }

    @Override
    protected Comparator<Category> defaultComparator() {
        return null;
    }

    @Override
    protected Category createItem() {
        return new Category();
    }

    @Override
    protected Category[] newArray2(int size) {
        return new Category[size];
    }
}
