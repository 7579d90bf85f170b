/*
 * An entity over an EntryList; copy delegates to clone, which prints the stack trace and returns
 * null if super.clone throws.
 */
package app.model2;

import app.data.fields.Entity;
import app.data.fields.FieldNode;
import app.model.EntryList;

public class ProfileList extends Entity<EntryList> {

    public ProfileList(String key) {
        super(key);
    }

    @Override
    public ProfileList clone() {
        ProfileList instance = null;
        try {
            instance = (ProfileList) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public FieldNode copy() {
        return clone();
    }
}
