/*
 * Stores a remind as an offset from a deadline plus an optional time. setTimes derives both from a
 * deadline and a remind Boundary, and DeadlineItem.canRemind and ReminderItem.applyReminder later
 * read the offset detail and the time to rebuild a remind.
 */
package app.model2;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;

public class TimeOffset extends FieldGroup {


    public TimeOffset(String key) {
        super(key, new FieldNode[]{
                new TimeOffset2("offset"),
                new Boundary("time")
        });
    }

    public void setTimes(Boundary deadline, Boundary remind){
        // offset
        // type 0: offset in seconds within the deadline day, type 1: offset in whole days
        Long r = remind.getMillis();
        Long d = deadline.getMillis();
        int type=0;
        // Same-day offsets are used only when the deadline is today and the remind falls on that
        // day; any other case compares day numbers and keeps the remind's value as the time.
        if(deadline.isToday() && deadline.isSameDay(remind.getValue())){
            type = 0;
        } else {
            type = 1;
            r = remind.getDayNumber();
            d = deadline.getDayNumber();
        }

        Long diff = r - d;
        Long absDiff = diff < 0 ? diff * -1 : diff;
        // prepocitaj na dni
        if(type == 0 && absDiff >= 86400L){
            // A same-day difference of a day or more is cut to whole 86400 steps with its sign
            // kept, e.g. -90000 becomes -86400.
            Long days = absDiff / 86400L * 86400L;
            diff = diff < 0 ? days * -1 : days;
        }
        getOffset().setValue(diff.intValue());

        // time
        if(type != 0){
            getTime().setValue(remind.getValue());
        } else {
            getTime().clearValue();
        }
    }

    public TimeOffset2 getOffset(){
        return (TimeOffset2) findChild("offset");
    }

    public Boundary getTime(){
        return (Boundary) findChild("time");
    }

    /**
     * An unset offset counts as 0, so it equals an offset of 0; the times must also match by
     * equalsDay.
     */
    public boolean isSameAs(TimeOffset timeItem){
        int offset1 = (getOffset().isNull() ? 0 : getOffset().getValue());
        int offset2 = (timeItem.getOffset().isNull() ? 0 : timeItem.getOffset().getValue());
        return offset1 == offset2 && getTime().equalsDay(timeItem.getTime());
    }

    public boolean isTimeNull(){
        return getTime().isNull();
    }

    public void copyFrom(TimeOffset value){
        getOffset().copyValueFrom(value.getOffset());
        getTime().copyValueFrom(value.getTime());
    }

}
