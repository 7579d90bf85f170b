/*
 * A task model with six children: a goal reference, a task type, a repeat-condition calculation,
 * deadline flags, a money/time field named "need" and an optional done date. Each getter finds its
 * child by name and casts it to the type created in the constructor, so the names passed to
 * findChild and the constructor must stay in step. It is restored from a parcel by running the
 * no-argument constructor and then readParcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.model2.CalcItem;
import app.model2.MoneyTimeField;
import app.model2.OptionalDate;
import app.model2.TaskFlags;
import app.model2.TaskTypeField;
import app.model3.Model;

/**
 * task model
 */
public class Task2 extends Model {

    public static final Parcelable.Creator<Task2> CREATOR = new Parcelable.Creator<Task2>() {
        @Override
        public Task2 createFromParcel(Parcel source) {
            return new Task2(source);
        }

        @Override
        public Task2[] newArray(int size) {
            return new Task2[size];
        }
    };

    public Task2() {
        super("task", new FieldNode[]{
                new IdentifiedGroup("goal"),
                new TaskTypeField(),
                new CalcItem("repeatCondition"),
                new TaskFlags("deadline"),
                new MoneyTimeField("need"),
                new OptionalDate("done")
        });
    }

    protected Task2(Parcel in) {
        this();
        readParcel(in);
    }

    public TaskFlags getDeadline() {
        return (TaskFlags) findChild("deadline");
    }

    public OptionalDate getDone() {
        return (OptionalDate) findChild("done");
    }

    public MoneyTimeField getNeed() {
        return (MoneyTimeField) findChild("need");
    }

    public CalcItem getRepeatCondition() {
        return (CalcItem) findChild("repeatCondition");
    }

    public TaskTypeField getTaskType() {
        return (TaskTypeField) findChild("taskType");
    }
}
