/*
 * Model subclass for a scenario record. The no-argument constructor registers three child fields
 * under the name "scenarioRelease". The Parcel and JSON constructors call it first, so those
 * children exist before readParcel or readJson runs. Each getter looks its child up by name and
 * casts it to the type registered here.
 */
package app.scenario;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.data.fields.FieldNode;
import app.model2.ObjectField;
import app.model2.ObjectField2;
import app.model2.ValueObjectField;
import app.model3.Model;

public class Scenario extends Model {

    /**
     * Rebuilds a Scenario from a Parcel through the protected constructor, and sizes arrays for
     * Android's Parcelable handling.
     */
    public static final Parcelable.Creator<Scenario> CREATOR
            = new Parcelable.Creator<Scenario>() {

        @Override
        public Scenario createFromParcel(Parcel in) {
            return new Scenario(in);
        }

        @Override
        public Scenario[] newArray(int size) {
            return new Scenario[size];
        }
    };

    public Scenario() {
        super("scenarioRelease", new FieldNode[]{
                new ObjectField2("category"),
                new ObjectField("goalList"),
                new ValueObjectField("taskList")
        });
    }

    protected Scenario(Parcel in) {
        this();
        readParcel(in);
    }

    public Scenario(JSONObject json) {
        this();
        readJson(json);
    }

    public ObjectField2 getCategory() {
        return (ObjectField2) findChild("category");
    }

    public ObjectField getGoalList() {
        return (ObjectField) findChild("goalList");
    }

    public ValueObjectField getTaskList() {
        return (ValueObjectField) findChild("taskList");
    }

}
