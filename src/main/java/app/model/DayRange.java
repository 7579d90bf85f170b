/*
 * Splits a span of days into one DayBucket per day and places each task into every bucket whose
 * day its deadline covers. The constructor fills the map once, from start through end inclusive.
 * addTask then feeds tasks in, and getBucket or iteration reads the results.
 */
package app.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.clock.HumanClockDay;
import app.model2.DayField;

public class DayRange implements Iterable<DayBucket> {

    private HumanClockDay start;
    private HumanClockDay end;
    private HashMap<HumanClockDay, DayBucket> buckets;

    public DayRange(HumanClockDay start, HumanClockDay end) {
        this.start = start;
        this.end = end;
        buckets = new HashMap<>();
        fillDayBuckets();
    }

    /**
     * Steps one calendar day at a time while the day is before end, then adds end itself. For Mon
     * to Wed this yields Mon, Tue and Wed; a start after end yields only the end bucket.
     */
    private void fillDayBuckets() {
        HumanClockDay h = start;
        while (h.isBefore(end)) {
            buckets.put(h, new DayBucket(h));
            Calendar c = h.toCalendar();
            c.add(Calendar.DAY_OF_MONTH, 1);
            h = HumanClockDay.fromCalendar(c, false);
        }
        buckets.put(end, new DayBucket(end));
    }

    /**
     * A task goes into each bucket for which its deadline status carries flag 4, so one task can
     * land in several days.
     */
    public synchronized void addTask(Task task) {
        for (DayBucket bucket : this) {
            int st = task.getDeadline().statusOf(bucket.getDay());
            if (DayField.hasFlag(st, 4)) {
                bucket.addItem(task);
            }
        }
    }


    public DayBucket getBucket(HumanClockDay day){
        return buckets.get(day);
    }

    /**
     * Iterates a copy of the bucket values, so the order follows the HashMap and not the dates.
     */
    @Override
    public Iterator<DayBucket> iterator() {
        List<DayBucket> list = new ArrayList<>();
        for (Map.Entry<HumanClockDay, DayBucket> entry : buckets.entrySet()) {
            list.add(entry.getValue());
        }
        return list.iterator();
    }

    public HumanClockDay getStart() {
        return start;
    }

    public HumanClockDay getEnd() {
        return end;
    }


}
