/*
 * Wraps a catalog entry as a Model named "catalogView" with a single string field, title. It can
 * be built empty, from a Parcel, or from a JSON object, and both non-default constructors call
 * this() first so the field tree exists before readParcel or readJson fills it.
 */
package app.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.data.fields.FieldNode;
import app.data.fields.StringField;
import app.model3.Model;

public class CatalogView extends Model {

    public static final Parcelable.Creator<CatalogView> CREATOR = new Parcelable.Creator<CatalogView>() {
        @Override
        public CatalogView createFromParcel(Parcel in) {
            return new CatalogView(in);
        }

        @Override
        public CatalogView[] newArray(int size) {
            return new CatalogView[size];
        }
    };

    public CatalogView(){
        super("catalogView",new FieldNode[]{
                new StringField("title")
        });
    }

    protected CatalogView(Parcel parcel) {
        this();
        readParcel(parcel);
    }

    public CatalogView(JSONObject object){
        this();
        readJson(object);
        // After readJson fills the declared fields, the record id and gid are loaded from the JSON
        // keys "id" and "cataloggid".
        getRecord().getIdField().loadFromJsonField(object,"id");
        getRecord().getGidField().loadFromJsonField(object,"cataloggid");
    }

    public StringField getTitle(){
        return findChild("title");
    }
}
