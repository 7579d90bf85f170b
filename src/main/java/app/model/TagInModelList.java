/*
 * Holds one model's tag links and keeps them in step with a chosen set of tags. syncWithTags drops
 * links whose tag is no longer chosen and adds a new link for each newly chosen tag. Tags are
 * matched by the tag's record id, which findByTag and findByTagId also use.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

import app.model3.ModelList;

public class TagInModelList extends ModelList<TagInModel> {

    public TagInModelList() {
    }

    public TagInModelList(Cursor cursor) {
        super(cursor);
    }

    protected TagInModelList(Parcel in) {
        super(in);
    }

    // The tag whose list is being shown; kept in memory only.
    private Long activeTagId;

    public void setActiveTag(Long tagId) {
        this.activeTagId = tagId;
    }

    /**
     * The walk runs over getItemsArray while removing from the list. The cost grows with links
     * times tags. For example, with links for tags 1 and 2 and a chosen set of [2, 3], the link
     * for 1 is removed, 2 is kept, and a new link for 3 is added.
     */
    public void syncWithTags(ArrayList<TagRecord> tags) {
        for (TagInModel t : getItemsArray()) {
            boolean deleted = true;
            for (TagRecord i : tags) {
                if (t.getTag().getId().equals(i.getRecord().getId())) {
                    deleted = false;
                    break;
                }
            }
            if (deleted) {
                remove(t);
            }
        }
        for (TagRecord i : tags) {
            if (findByTag(i) == null) {
                // Added links carry a temporary id and no model reference until the caller sets
                // one.
                add(new TagInModel(i));
            }
        }
    }

    @Override
    protected TagInModel createItem() {
        return new TagInModel();
    }

    @Override
    protected TagInModel parseItem(JSONObject o) {
        return new TagInModel(o);
    }

    @Override
    protected TagInModel[] newArray2(int size) {
        return new TagInModel[size];
    }

    /**
     * Returns the first link whose tag id equals tagId, or null when none does.
     */
    public TagInModel findByTagId(Long tagId) {
        for (TagInModel t : this) {
            if (t.getTag().getId().equals(tagId)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Same lookup as findByTagId, taking the id from the tag record.
     */
    public TagInModel findByTag(TagRecord tr) {
        for (TagInModel t : this) {
            if (t.getTag().getId().equals(tr.getRecord().getId())) {
                return t;
            }
        }
        return null;
    }

    public static final Parcelable.Creator<TagInModelList> CREATOR = new Parcelable.Creator<TagInModelList>() {
        @Override
        public TagInModelList createFromParcel(Parcel in) {
            return new TagInModelList(in);
        }

        @Override
        public TagInModelList[] newArray(int size) {
            return new TagInModelList[size];
        }
    };
}
