/*
 * Holds Component2 items in a ModelList and can be restored from a Parcel through CREATOR.
 * addComponent builds a filled component and appends it in one step.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model3.ModelList;
import org.ixvavel.android.MainApp;

/**
 * component list
 */
public class ComponentList2 extends ModelList<Component2> {


    public static final Parcelable.Creator<ComponentList2> CREATOR = new Parcelable.Creator<ComponentList2>() {
        public ComponentList2 createFromParcel(Parcel in) {
            return new ComponentList2(in);
        }

        public ComponentList2[] newArray(int size) {
            return new ComponentList2[size];
        }
    };

    public ComponentList2() {

    }


    private ComponentList2(Parcel in) {
        super(in);
    }

    @Override
    protected Component2 createItem() {
        // Calls MainApp.reportBug every time the base list asks for an item here, and still
        // returns a default Component2.
        MainApp.reportBug();
        return new Component2();
    }

    @Override
    protected Component2[] newArray2(int size) {
        return new Component2[size];
    }

    public void addComponent(int modelType, int modelSubType, String title, String body) {
        // The item starts with Component2's defaults, then each of the four arguments overwrites
        // its field before the item is appended.
        Component2 item = new Component2();
        item.getModelType().setValue(modelType);
        item.getModelSubType().setValue(modelSubType);
        item.getContent().getTitle().setValueFromString(title);
        item.getContent().getBody().setValueFromString(body);
        add(item);
    }

}
