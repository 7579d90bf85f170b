/*
 * Per-tag statistics as a GoalItem with no extra fields. It can be built empty, from a parcel, or
 * from a TagRecord, in which case the inherited values are reset and the tag's record id is copied
 * in. clone and copy return null if cloning fails.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.todo.model.GoalItem;

//===================================================================
public class TagStat extends GoalItem {

    public static final String TAG_STAT_ID_KEY = FieldGroup.joinNames("tagStat", "id");
    public static final Parcelable.Creator<TagStat> CREATOR = new Parcelable.Creator<TagStat>() {
        @Override
        public TagStat createFromParcel(Parcel source) {
            return new TagStat(source);
        }

        @Override
        public TagStat[] newArray(int size) {
            return new TagStat[size];
        }
    };

    //===================================================================
    public TagStat() {

        super("tagStat", new FieldNode[]{

        });
    }

    //===================================================================
    protected TagStat(Parcel source) {
        this();
        readParcel(source);
    }

    //===================================================================
    public TagStat(TagRecord tag) {
        this();

        // Clears the inherited values before the id is set, so a new stat for a tag starts from
        // reset values.
        this.resetValues2();

        // Only the id is copied from the tag's record; the TagStat does not keep a reference to
        // the TagRecord.
        this.getRecord().getIdField().setValue(tag.getRecord().getId());
    }

    //===================================================================
    @Override
    public TagStat clone() {
        try {
            // Returns null after printing the stack trace if cloning is not supported.
            return (TagStat) super.clone();


        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    //===================================================================
    @Override
    public FieldNode copy() {
        return clone();
    }


}
