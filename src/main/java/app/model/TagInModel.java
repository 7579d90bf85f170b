/*
 * Links one model to one tag: a timed item grouped as "tagInModel" with a "model" reference and a
 * "tag" child. Links read from a cursor, a parcel or JSON keep their stored id. Links built from a
 * tag record or copied from another link get a fresh temporary id, so they count as new, unsaved
 * rows.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.model2.AttachmentList;
import app.model2.TaskRef;
import app.todo.model.TimedItem;
import app.model3.Model;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;

public class TagInModel extends TimedItem {
    /**
     * Column names for the link id and the linked model's type and id.
     */
    public static final String TAG_IN_MODEL_ID = FieldGroup.joinNames("tagInModel", "id");
    public static final String MODEL_TYPE = FieldGroup.joinNames("model", "type");
    public static final String MODEL_ID = FieldGroup.joinNames("model", "id");

    public TagInModel() {
        super("tagInModel", new FieldNode[]{
                new TaskRef("model"),
                new AttachmentList("tag")
        });
    }

    public TagInModel(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    protected TagInModel(Parcel in) {
        this();
        readParcel(in);
    }

    /**
     * Only the tag is filled from the record; the model reference is left unset for the caller to
     * set.
     */
    public TagInModel(TagRecord tag) {
        this();
        getRecord().getIdField().setValue(Model.nextTempId());
        getTag().assignFrom(tag.getRecord());
    }

    public TagInModel(TagInModel c) {
        this();
        getRecord().getIdField().setValue(Model.nextTempId());
        // The model and tag are copied across but the id is not, so the copy is a separate link.
        getModel().takeFrom(c.getModel());
        getTag().assignFrom(c.getTag());
    }

    public TagInModel(JSONObject o) {
        this();
        readJson(o);
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    public TaskRef getModel() {
        return (TaskRef) findChild("model");
    }

    public AttachmentList getTag() {
        return (AttachmentList) findChild("tag");
    }

    public static final Parcelable.Creator<TagInModel> CREATOR = new Parcelable.Creator<TagInModel>() {
        @Override
        public TagInModel createFromParcel(Parcel in) {
            return new TagInModel(in);
        }

        @Override
        public TagInModel[] newArray(int size) {
            return new TagInModel[size];
        }
    };

    /**
     * Returns null after printing the trace if cloning fails.
     */
    @Override
    public TagInModel clone() {
        try {
            return (TagInModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
