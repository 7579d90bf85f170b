/*
 * Holds a list of Component models that can be restored from a Parcel through CREATOR, and looks
 * components up by SKU code. createItem and newArray2 give the ModelList base its element and
 * array types, and createItem makes sure MainApp is initialized before each Component is built.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model3.ModelList;

import org.ixvavel.android.MainApp;

public class ComponentList extends ModelList<Component> {


    public static final Parcelable.Creator<ComponentList> CREATOR = new Parcelable.Creator<ComponentList>() {

        @Override
        public ComponentList createFromParcel(Parcel source) {
            return new ComponentList(source);
        }

        @Override
        public ComponentList[] newArray(int size) {
            return new ComponentList[size];
        }
    };

    public ComponentList() {
    }

    private ComponentList(Parcel src) {
        super(src);
    }

    @Override
    protected Component createItem() {
        MainApp.ensureInitialized();
        return new Component();
    }

    @Override
    protected Component[] newArray2(int capacity) {
        return new Component[capacity];
    }

    /**
     * Scans the items in iteration order and returns the first one whose SKU code equals the given
     * name. With no match it logs a warning and returns null, so callers must check the result.
     */
    public Component findByName(String name) {
        for (Component component : this) {
            if (component.getSkuCode().equals(name)) {
                return component;
            }
        }
        MainApp.logWarning("Component not found: "+name);
        return null;
    }
}
