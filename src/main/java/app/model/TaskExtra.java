/*
 * A parcelable summary of a task for passing between components: its id, type and, for
 * project-type tasks with a repeat condition, that condition's id and calc day. Fields are written
 * to the parcel as strings in a fixed order and read back in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.clock.HumanClockDay;
import app.data.fields.IntegerField;
import app.data.fields.LongField;
import app.model2.CalcItem;

public class TaskExtra implements Parcelable {

    public static final Parcelable.Creator<TaskExtra> CREATOR = new Parcelable.Creator<TaskExtra>() {
        public TaskExtra createFromParcel(Parcel in) {
            return new TaskExtra(in);
        }

        public TaskExtra[] newArray(int size) {
            return new TaskExtra[size];
        }
    };

    private HumanClockDay calcDay;
    private Long taskId;
    private Integer type;
    private Long conditionId;

    protected TaskExtra(Parcel in) {
        // Read order (task id, type, condition id, calc day) must match writeToParcel exactly, or
        // fields would be parsed from the wrong strings.
        this.taskId = LongField.parseLong(in.readString());
        this.type = IntegerField.parseInteger(in.readString());
        this.conditionId = LongField.parseLong(in.readString());
        this.calcDay = in.readParcelable(HumanClockDay.class.getClassLoader());
    }

    public TaskExtra(Task item) {
        this.taskId = item.getId();
        this.type = item.getTaskType().getValue();

        CalcItem calcItem = item.getRepeatCondition();
        // Condition id and calc day are filled only for project-type tasks that have a repeat
        // condition; all other tasks leave both null.
        if (item.getTaskType().isProjectType() && calcItem != null) {
            this.conditionId = calcItem.getId().getValue();
            this.calcDay = calcItem.getCalc().getValue();
        }
    }

    public HumanClockDay getCalcDay() {
        return calcDay;
    }

    public Long getConditionId() {
        return conditionId;
    }

    public Long getId() {
        return taskId;
    }

    public Integer getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isIdInvalid() {
        // Ids that are null, zero or negative are invalid.
        return taskId == null || taskId <= 0L;
    }

    @Override
    public String toString() {
        return "TaskExtra{" + "id=" + taskId
                + ", type=" + type
                + ", condId=" + conditionId
                + ", calcDay=" + (calcDay == null ? "nul" : calcDay.format(true))
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Numbers are written with String.valueOf, so a null field becomes the text "null" before
        // parsing on the reading side.
        dest.writeString(String.valueOf(taskId));
        dest.writeString(String.valueOf(type));
        dest.writeString(String.valueOf(conditionId));
        dest.writeParcelable(calcDay, flags);
    }
}
