/*
 * Holds a list of StoreDetailsView models, built empty, from a Parcel through the superclass, or
 * from a JSON object whose "list" array becomes one StoreDetailsView per object entry. createItem
 * and newArray2 supply the superclass with empty elements and with typed arrays of this element
 * type.
 */
package app.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model3.ModelList;

public class StoreDetailsViewList extends ModelList<StoreDetailsView> {
    public static final Parcelable.Creator<StoreDetailsViewList> CREATOR = new Parcelable.Creator<StoreDetailsViewList>() {
        @Override
        public StoreDetailsViewList createFromParcel(Parcel in) {
            return new StoreDetailsViewList(in);
        }

        @Override
        public StoreDetailsViewList[] newArray(int size) {
            return new StoreDetailsViewList[size];
        }
    };

    public StoreDetailsViewList(){
        super();
    }

    protected StoreDetailsViewList(Parcel parcel) {
        super(parcel);
    }

    public StoreDetailsViewList(JSONObject object){
        this();
        // A missing "list" key leaves the list empty rather than failing.
        if(!object.has("list"))
            return;

        try {
            JSONArray list = object.getJSONArray("list");
            StoreDetailsView[] array = new StoreDetailsView[list.length()];
            for(int i = 0; i < list.length(); i++){
                Object obj = list.get(i);
                if(obj instanceof JSONObject)
                    array[i] = new StoreDetailsView((JSONObject)obj);
            }
            // The parsed array is added only after the whole loop, so a JSONException from a
            // non-array "list" value adds nothing and is only printed.
            this.addAll(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected StoreDetailsView createItem() {
        return new StoreDetailsView();
    }

    @Override
    protected StoreDetailsView[] newArray2(int size){
        return new StoreDetailsView[size];
    }
}
