package app.model;

import android.database.Cursor;

import app.model3.ModelList;

/**
 * The remind dictionary: preview reminds told apart by their method (offset and time), not by id.
 */
public class ReminderCollection extends ModelList<ReminderPreview> {

    public ReminderCollection(Cursor cursor) {
        super(cursor);
    }

    public ReminderPreview findSame(ReminderPreview remind) {
        if (remind == null)
            return null;
        for (ReminderPreview item : this) {
            if (item.getMethod().equals(remind.getMethod()))
                return item;
        }
        return null;
    }

    public boolean contains(ReminderPreview remind) {
        return findSame(remind) != null;
    }

    /**
     * Removes the stored remind with the same method and returns it, or null when there is none.
     */
    public ReminderPreview removeSame(ReminderPreview remind) {
        ReminderPreview found = findSame(remind);
        if (found == null)
            return null;
        for (int i = 0; i < size(); i++) {
            if (get2(i) == found) {
                removeAt(i);
                break;
            }
        }
        return found;
    }

    @Override
    public ReminderCollection clone() {
        try {
            return (ReminderCollection) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected ReminderPreview createItem() {
        return new ReminderPreview();
    }

    @Override
    protected ReminderPreview[] newArray2(int size) {
        return new ReminderPreview[size];
    }
}
