/*
 * Holds a list of CatalogView models, built empty, from a Parcel through the superclass, or from a
 * JSON object whose "list" array is converted entry by entry. createItem and newArray2 give the
 * superclass fresh elements and typed arrays.
 */
package app.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model3.ModelList;

public class CatalogViewList extends ModelList<CatalogView> {

    public static final Parcelable.Creator<CatalogViewList> CREATOR = new Parcelable.Creator<CatalogViewList>() {
        @Override
        public CatalogViewList createFromParcel(Parcel in) {
            return new CatalogViewList(in);
        }

        @Override
        public CatalogViewList[] newArray(int size) {
            return new CatalogViewList[size];
        }
    };

    public CatalogViewList(){
        super();
    }

    protected CatalogViewList(Parcel parcel) {
        super(parcel);
    }

    public CatalogViewList(JSONObject object){
        this();
        // Without a "list" key the list stays empty.
        if(!object.has("list"))
            return;

        try {
            JSONArray list = object.getJSONArray("list");
            CatalogView[] array = new CatalogView[list.length()];
            for(int i = 0; i < list.length(); i++){
                Object obj = list.get(i);
                if(obj instanceof JSONObject)
                    array[i] = new CatalogView((JSONObject)obj);
            }
            // Items are added in one call after the loop. If getJSONArray throws because "list" is
            // not an array, nothing is added and only the stack trace is printed.
            this.addAll(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected CatalogView createItem() {
        return new CatalogView();
    }

    @Override
    protected CatalogView[] newArray2(int size){
        return new CatalogView[size];
    }
}
