/*
 * Holds TagRecord items in an ItemList and chooses their sort order through a numeric sortOrder
 * code. Three static comparators are provided: one on title, one on weight, and a base comparator
 * on created time then title that both others use to break ties. getComparator maps the current
 * code to a comparator, and setSortOrder re-sorts only when the code actually changes.
 * resolveItems maps a list of tag references to the records held here, and items are built from a
 * cursor, a list, a parcel or JSON.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import app.data.fields.IntegerField;
import app.data.fields.LongField;
import app.data.fields.StringField;
import app.todo.model.ItemList;

//===================================================================
public class PlanList extends ItemList<TagRecord> {

    public static final Parcelable.Creator<PlanList> CREATOR = new Parcelable.Creator<PlanList>() {
        @Override
        public PlanList createFromParcel(Parcel source) {
            return new PlanList(source);
        }


        //===================================================================
        @Override
        public PlanList[] newArray(int size) {
            return new PlanList[size];
        }
    };

    //===================================================================
    public static Comparator<TagRecord> byPriorityComparator = (TagRecord a, TagRecord b) -> {
        // Compares content titles first and breaks ties with baseComparator.
        int cmp;

        cmp = StringField.comparator.compare(a.getContent().getTitle(), b.getContent().getTitle());

        if (cmp != 0) return cmp;


        return PlanList.baseComparator.compare(a, b);
    };

    //===================================================================
    public static Comparator<TagRecord> byTimeComparator = (TagRecord a, TagRecord b) -> {
        int cmp;

        // Arguments are swapped (b before a), so heavier weights sort first; for example, weight 5
        // comes before weight 2.
        cmp = IntegerField.compareFields(b.getWeight(), a.getWeight());

        if (cmp != 0) return cmp;


        return PlanList.baseComparator.compare(a, b);
    };

    //===================================================================
    public static Comparator<TagRecord> baseComparator = (TagRecord a, TagRecord b) -> {
        int cmp;


        // Earlier creation time sorts first, then title; if both are equal the items count as
        // equal, so their order depends on the sort algorithm.
        cmp = LongField.comparator.compare(a.getTimed().getCreated(), b.getTimed().getCreated());

        if (cmp != 0) return cmp;


        cmp = StringField.comparator.compare(a.getContent().getTitle(), b.getContent().getTitle());

        if (cmp != 0) return cmp;


        return 0;
    };

    /**
     * Starts at 2, which is neither 8 nor 32, so a new list uses baseComparator.
     */
    private int sortOrder = 2;

    //===================================================================
    public PlanList() {
    }

    //===================================================================
    public PlanList(Cursor cursor) {
        super(cursor);
    }

    //===================================================================
    public PlanList(List<TagRecord> list) {
        super(list);
    }

    //===================================================================
    @Override
    public Comparator<TagRecord> getComparator() {
        // Code 8 selects the title comparator and code 32 the weight comparator; any other value
        // falls back to baseComparator.
        switch (sortOrder) {
            case 8:
                return byPriorityComparator;

            case 32:
                return byTimeComparator;

        }

        return baseComparator;
    }

    //===================================================================
    @Override
    protected Comparator<TagRecord> defaultComparator() {
        return null;
    }

    //===================================================================
    protected PlanList(Parcel source) {
        super(source);
    }

    //===================================================================
    public ArrayList<TagRecord> resolveItems(TagInModelList tagInModelList) {
        ArrayList<TagRecord> list = new ArrayList<>();


        // Output order follows tagInModelList and not this list's sort order, and a duplicated
        // reference gives a duplicated record.
        for (TagInModel tagInModel : tagInModelList) {

            TagRecord tag = findById(tagInModel.getTag().getId());

            // References whose id is not found here are skipped, so the result can be shorter than
            // the input, or empty.
            if (tag != null) {

                list.add(tag);

            }
        }

        return list;
    }

    //===================================================================
    @Override
    protected TagRecord createItem() {
        return new TagRecord();
    }

    //===================================================================
    @Override
    protected TagRecord parseItem(JSONObject object) {
        return new TagRecord(object);
    }

    //===================================================================
    @Override
    protected TagRecord[] newArray2(int size) {
        return new TagRecord[size];
    }

    //===================================================================
    public void setSortOrder(int sortOrder) {

        // Setting the same code again returns without sorting, which saves a pass over the list.
        if (this.sortOrder == sortOrder) {

            return;

        }


        this.sortOrder = sortOrder;
        // The field is assigned before sort() so that getComparator already returns the new
        // comparator.
        sort();
    }


}
