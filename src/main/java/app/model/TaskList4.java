/*
 * A ModelList of Task2 items, built from a database cursor or restored from a parcel. The
 * createItem and newArray2 overrides give the base list new empty Task2 objects and Task2 arrays.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.model3.ModelList;

/**
 * task list
 */
public class TaskList4 extends ModelList<Task2> {


    public static final Parcelable.Creator<TaskList4> CREATOR = new Parcelable.Creator<TaskList4>() {
        public TaskList4 createFromParcel(Parcel in) {
            return new TaskList4(in);
        }

        public TaskList4[] newArray(int size) {
            return new TaskList4[size];
        }
    };

    public TaskList4(Cursor cursor) {
        super(cursor);
    }

    private TaskList4(Parcel in) {
        super(in);
    }

    @Override
    protected Task2 createItem() {
        return new Task2();
    }

    @Override
    protected Task2[] newArray2(int size) {
        return new Task2[size];
    }
}
