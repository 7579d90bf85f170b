/*
 * An ItemList of Template objects that can start empty, be loaded from a cursor, wrap a given List
 * of templates, or be restored from a parcel. The createItem and newArray2 overrides give the base
 * list fresh Template objects and Template arrays.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.todo.model.ItemList;

import java.util.List;

/**
 * template list
 */
public class TemplateList extends ItemList<Template> {


    public static final Parcelable.Creator<TemplateList> CREATOR = new Parcelable.Creator<TemplateList>() {
        public TemplateList createFromParcel(Parcel in) {
            return new TemplateList(in);
        }

        public TemplateList[] newArray(int size) {
            return new TemplateList[size];
        }
    };

    public TemplateList() {
    }

    public TemplateList(Cursor cursor) {
        super(cursor);
    }

    public TemplateList(List<Template> templates) {
        super(templates);
    }

    private TemplateList(Parcel in) {
        super(in);
    }

    @Override
    protected Template createItem() {
        return new Template();
    }

    @Override
    protected Template[] newArray2(int size) {
        return new Template[size];
    }
}
