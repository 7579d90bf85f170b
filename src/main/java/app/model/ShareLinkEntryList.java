/*
 * Report list for one day. As reports are added, it splits them into those calculated on that day
 * (done) and the rest (pending). It builds items2 from the same-day reports as they are, plus a
 * copy moved onto the day for each other-day report not yet represented. relinkParents then sets
 * lastCalc from each entry's pending predecessor, and collectMissingIds lists predecessor ids the
 * pending set lacks.
 */
package app.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import app.clock.HumanClockDay;
import app.model3.Model;
import app.model3.ModelList;
import app.todo.model.ItemList;

public class ShareLinkEntryList extends ItemList<Report> {

    public static final Creator<ShareLinkEntryList> CREATOR = new Creator<ShareLinkEntryList>() {
        public ShareLinkEntryList createFromParcel(Parcel source) {
            return null;
        }

        public ShareLinkEntryList[] newArray(int size) {
            return new ShareLinkEntryList[size];
        }
    };

    /**
     * Fixed day used both to classify reports and as the target day of copies.
     */
    private final HumanClockDay today;
    private final GoalList items2;
    private final GoalList doneItems;
    private final GoalList pendingItems;

    public ShareLinkEntryList(HumanClockDay today) {
        this.today = today;
        items2 = new GoalList();
        doneItems = new GoalList();
        pendingItems = new GoalList();
    }

    protected Report createItem() {
        return new Report();
    }

    protected Report[] newArray2(int size) {
        return new Report[size];
    }

    /**
     * The copy gets a new temporary id and points back at the source through previousReport. Its
     * calc keeps the source's time of day but moves it onto today, while lastCalc keeps the
     * source's original calc.
     */
    private Report copyEntry(Report src) {
        Report dest = new Report();
        dest.getRecord().setId(Model.nextTempId());
        dest.getPreviousReport().setId(src.getId());
        dest.getReportAction().copyIdsFrom(src.getReportAction());
        dest.getContent().copyFrom(src.getContent());
        dest.getCalc().setValue(today.withTimeOf(src.getCalc().getValue()));
        dest.getLastCalc().setValue(src.getCalc().getValue());
        return dest;
    }

    @Override
    public void addAll(ModelList<Report> src) {
        // The parent adds every report to this list first. The steps below only fill the three
        // side lists.
        super.addAll(src);

        List<Report> done = new ArrayList<>();
        List<Report> pending = new ArrayList<>();
        for (Report e : src) {
            if (!today.isSameDay(e.getCalc().getValue())) {
                pending.add(e);
                Long hid = e.getId();
                boolean skip = false;
                // A copy is skipped when an entry of items2 already names e as its previous report
                // or has e's record id, so adding the same report twice makes only one copy. hid
                // must be non-null for equals.
                for (Report f : items2) {
                    if (hid.equals(f.getPreviousReport().getIdField().getValue())
                        || e.getRecord().getIdValue().equals(f.getRecord().getIdValue())) {
                        skip = true;
                        break;
                    }
                }

                if (!skip)
                    items2.add(copyEntry(e));

            } else {
                // Same-day reports join items2 unchanged, without the duplicate check.
                done.add(e);
                items2.add(e);
            }
        }

        doneItems.addAll(done.toArray(new Report[0]));
        pendingItems.addAll(pending.toArray(new Report[0]));
        // Runs after pendingItems is filled, since predecessors are looked up there.
        relinkParents();
    }

    public GoalList getItems2() {
        return items2;
    }

    public GoalList getDoneItems() {
        return doneItems;
    }

    public GoalList getPendingItems() {
        return pendingItems;
    }

    /**
     * Only stored entries with a previous id count, and an id is listed once when pendingItems
     * lacks it. Example: entries pointing at 5, 5 and 7 with only 7 pending give [5].
     */
    public List<Long> collectMissingIds() {
        List<Long> missingIds = new ArrayList<>();
        for (Report r2 : items2) {
            if (r2.isNew())
                continue;

            Long hid = r2.getPreviousReport().getId();
            if (hid == null)
                continue;

            Report h2 = pendingItems.find(hid);
            if (h2 != null)
                continue;

            boolean skip = false;
            for (Long i : missingIds) {
                if (hid.equals(i)) {
                    skip = true;
                    break;
                }
            }

            if (!skip)
                missingIds.add(hid);
        }
        return missingIds;
    }

    /**
     * Copies the pending predecessor's calc into lastCalc. New entries and entries without a
     * pending predecessor are left unchanged.
     */
    public void relinkParents() {
        for (Report r2 : items2) {
            if (r2.isNew())
                continue;

            Long hid = r2.getPreviousReport().getId();
            if (hid == null)
                continue;

            Report h2 = pendingItems.find(hid);
            if (h2 == null)
                continue;

            r2.getLastCalc().setValue(h2.getCalc().getValue());
        }
    }
}
