/*
 * Parcelable, cursor-backed list of MapRepeat records with a linear lookup by repeat condition and
 * day.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;

import app.clock.HumanClockDay;
import app.model3.ModelList;

public class MapRepeatList extends ModelList<MapRepeat> {

    public static final Creator<MapRepeatList> CREATOR = new Creator<MapRepeatList>() {
        public MapRepeatList createFromParcel(Parcel source) {
            return new MapRepeatList(source);
        }

        public MapRepeatList[] newArray(int size) {
            return new MapRepeatList[size];
        }
    };

    public MapRepeatList() {
        super();
    }

    public MapRepeatList(Cursor cursor) {
        super(cursor);
    }

    private MapRepeatList(Parcel source) {
        super(source);
    }

    protected MapRepeat createItem() {
        return new MapRepeat();
    }

    protected MapRepeat[] newArray2(int size) {
        return new MapRepeat[size];
    }

    /**
     * Scans in list order and returns the first entry whose repeat condition id field equals hid
     * and whose calc field equals item_day, or null. Both tests go through the field classes'
     * equals with a Long and a HumanClockDay.
     */
    public MapRepeat findRepeat(Long hid, HumanClockDay item_day) {
        for (MapRepeat e : this) {
            if (e.getRepeatCondition().getIdField().equals(hid)
                    && e.getCalc().equals(item_day))
                return e;
        }

        return null;
    }
}
