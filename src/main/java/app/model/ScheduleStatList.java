/*
 * Parcelable list of ScheduleStat records that can be built only from a parcel.
 */
package app.model;

import android.os.Parcel;

import app.model3.ModelList;

public class ScheduleStatList extends ModelList<ScheduleStat> {

    public static final Creator<ScheduleStatList> CREATOR = new Creator<ScheduleStatList>() {
        public ScheduleStatList createFromParcel(Parcel source) {
            return new ScheduleStatList(source);
        }

        public ScheduleStatList[] newArray(int size) {
            return new ScheduleStatList[size];
        }
    };

    protected ScheduleStatList(Parcel source) {
        super(source);
    }

    /**
     * Gives the parent empty records of the right type to fill.
     */
    protected ScheduleStat createItem() {
        return new ScheduleStat();
    }

    protected ScheduleStat[] newArray2(int size) {
        return new ScheduleStat[size];
    }
}
