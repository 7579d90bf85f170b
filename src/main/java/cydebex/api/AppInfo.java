/*
 * Model holding a single string field, "version". It can be built empty, from a JSON object
 * (loading only that field) or from a Parcel through CREATOR.
 */
package cydebex.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.model3.Model;
import app.data.fields.FieldNode;
import app.data.fields.StringField;

public class AppInfo extends Model {

    public AppInfo() {
        super("appInfo", new FieldNode[]{
                new StringField("version")
        });
    }

    public StringField getVersion() {
        return (StringField) findChild("version");
    }

    protected AppInfo(Parcel source) {
        // Runs this() first so the version field exists before readParcel fills it.
        this();
        readParcel(source);
    }

    public AppInfo(JSONObject jsonObject) {
        this();
        // Only the "version" key of the JSON object is read; other keys are ignored.
        getVersion().loadFromJson(jsonObject);
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
