/*
 * Category model, a ContentItem with three extra children: collapse options, a task summary and
 * child sorting settings. The constructors build this field tree before reading from a cursor or a
 * parcel. createRecord makes the base record group a TaskListBase, and copy goes through clone.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.model2.CollapseSettings;
import app.model2.ChildSortingField;
import app.model2.TaskListBase;
import app.model2.TaskStats;
import app.todo.model.ContentItem;

//===================================================================
public class Category extends ContentItem {

    /**
     * Keys built by joining a group name and a child name, the same way as the other models' keys.
     */
    public static final String CATEGORY_ID_KEY = FieldGroup.joinNames("category", "id");
    public static final String OPTION_COLLAPSE_KEY = FieldGroup.joinNames("option", "collapse");

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }


        //===================================================================
        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };


    //===================================================================
    public Category() {

        // The getters find these children by their exact names and cast them to the types created
        // here.
        super("category", new FieldNode[]{

                new CollapseSettings("option"),

                new TaskStats("summary"),

                new ChildSortingField("extended")

        });
    }

    //===================================================================
    public Category(Cursor cursor) {
        this();

        readCursor(cursor);
    }

    //===================================================================
    protected Category(Parcel source) {
        this();

        readParcel(source);
    }

    //===================================================================
    @Override
    protected IdentifiedGroup createRecord(String key) {
        // Called by the base class for the record group, so a category's record is a TaskListBase
        // and not a plain IdentifiedGroup.
        return new TaskListBase(key);
    }

    //===================================================================
    @Override
    public FieldNode copy() {
        // Returns whatever clone returns, including null when cloning fails.
        return clone();
    }

    //===================================================================
    public CollapseSettings getOption() {
        return (CollapseSettings) findChild("option");
    }

    //===================================================================
    public ChildSortingField getExtended() {
        return (ChildSortingField) findChild("extended");
    }

    //===================================================================
    @Override
    public Category clone() {
        try {
            // If super.clone throws CloneNotSupportedException, the stack trace is printed and
            // null is returned, so callers of clone and copy must handle null.
            return (Category) super.clone();


        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    //===================================================================
    public TaskStats getSummary() {
        return (TaskStats) findChild("summary");
    }


}
