/*
 * Models a content item named "component" that carries a model type and an integer model subtype
 * alongside the title and body it inherits from ContentItem. New instances start with the title
 * "Unknown" and an empty body. The parcel constructor builds that default tree first and then
 * reads over it.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.model2.PriorityType;
import app.todo.model.ContentItem;
import org.ixvavel.android.MainApp;

/**
 * <ul>
 *     <li>Model type
 *     <li>Model subtype
 *     <li>Content
 * </ul>
 */
public class Component2 extends ContentItem {

    public static final Parcelable.Creator<Component2> CREATOR = new Parcelable.Creator<Component2>() {
        public Component2 createFromParcel(Parcel in) {
            return new Component2(in);
        }

        @Override
        public Component2[] newArray(int size) {
            return new Component2[size];
        }
    };


    public Component2() {
        // The getters below pass these child names to findChild and cast the result, so renaming a
        // child or changing its type means changing the matching getter too.
        super("component", new FieldNode[]{
                new PriorityType("modelType"),
                new IntegerField("modelSubType"),
        });
        getContent().getTitle().setValueFromString("Unknown");
        getContent().getBody().setValueFromString("");
    }

    protected Component2(Parcel in) {
        this();
        readParcel(in);
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    @Override
    public Component2 clone() {
        try {
            return (Component2) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }


    public PriorityType getModelType() {
        return (PriorityType) findChild("modelType");
    }

    public IntegerField getModelSubType() {
        return (IntegerField) findChild("modelSubType");
    }

    /**
     * When no subtype is stored, this calls MainApp.reportBug and returns 0, so callers always get
     * a plain int.
     */
    public int getModelSubTypeValue() {
        if (getModelSubType().isNull()) {
            MainApp.reportBug();
            return 0;
        }
        return getModelSubType().getValue();
    }
}
