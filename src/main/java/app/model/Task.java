/*
 * Task is a record made of named child fields (goal, type, repeat conditions, deadline, reminders,
 * checks, tags, schedule and more), filled from a database cursor, a parcel or JSON. Methods that
 * take a DataManager mostly change one part of the task and then call notifyChanged. notifyChanged
 * drops checks with empty titles and, for repeating tasks, sets a missing start and clears the
 * cached schedule. Three hash caches and the TaskLookup instance are shared state, and
 * invalidateHash resets all of them together. TaskLookup loads attachments, checks, reminders and
 * tags on demand into the task's own fields; a new project task copies them from the task whose
 * repeat condition it refers to.
 */
package app.model;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ixvavel.android.MainApp;

import app.todo.model.AttachableItem;
import app.todo.model.ContentItem;
import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.data.fields.SettingsField;
import app.manager.DataManager;
import app.manager.GoalManager;
import app.manager.ImageManager;
import app.manager.RemindManager;
import app.manager.ScheduleRepository;
import app.manager.TaskManager2;
import app.manager.TaskRepository;
import app.manager.TaskService;
import app.model2.CalcItem;
import app.model2.CloneableField;
import app.model2.ColumnCopy;
import app.model2.DeadlineList;
import app.model2.KeyFieldList;
import app.model2.MaterialColorPicker;
import app.model2.MoneyTimeField;
import app.model2.NotifyCounterField;
import app.model2.OptionalDate;
import app.model2.OverdueAction;
import app.model2.ParcelableField;
import app.model2.PriorityField;
import app.model2.ProfileList;
import app.model2.TaskFlags;
import app.model2.TaskTypeField;
import app.model2.TimeRange;
import app.model3.Model;
import app.model3.ModelList;
import app.log.Logger2;

public class Task extends AttachableItem {
    //nazvy slozenych sloupcu
    public static final String DEADLINE_START = FieldGroup.joinNames("deadline", "start");
    public static final String DEADLINE_STOP = FieldGroup.joinNames("deadline", "stop");
    public static final String NEED_MONEY = FieldGroup.joinNames("need", "money");
    public static final String NEED_TIME = FieldGroup.joinNames("need", "time");
    public static final String OVERDUE_TYPE = FieldGroup.joinNames("overdue", "type");
    public static final String OVERDUE_VALUE = FieldGroup.joinNames("overdue", "value");
    public static final String DEADLINE_START_DAY = FieldGroup.joinNames("deadline", "startDay");
    public static final String DEADLINE_START_TIME = FieldGroup.joinNames("deadline", "startTime");
    public static final String DEADLINE_START_TZ_OFFSET = FieldGroup.joinNames("deadline", "startTZOffset");
    public static final String DEADLINE_START_TZ_ID = FieldGroup.joinNames("deadline", "startTZId");
    public static final String DEADLINE_STOP_DAY = FieldGroup.joinNames("deadline", "stopDay");
    public static final String DEADLINE_STOP_TIME = FieldGroup.joinNames("deadline", "stopTime");
    public static final String DEADLINE_STOP_TZ_OFFSET = FieldGroup.joinNames("deadline", "stopTZOffset");
    public static final String DEADLINE_STOP_TZ_ID = FieldGroup.joinNames("deadline", "stopTZId");
    public static final String REPEAT_CONDITION_ID = FieldGroup.joinNames("repeatCondition", "id");
    public static final String REPEAT_CONDITION_CALC_DAY = FieldGroup.joinNames("repeatCondition", "calcDay");
    public static final String REPEAT_CONDITION_CALC_TZ_ID = FieldGroup.joinNames("repeatCondition", "calcTZId");
    public static final String REPEAT_CONDITION_CALC_TZ_OFFSET = FieldGroup.joinNames("repeatCondition", "calcTZOffset");
    public static final String COUNTER_NOTIFY = FieldGroup.joinNames("counter", "notify");

    /**
     * Creates a Task through the protected Parcel constructor, which builds the full field tree
     * before reading the parcel into it.
     */
    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel parcel) {
            return new Task(parcel);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    /**
     * Created on first use by getAttachmentQuery and set to null by invalidateHash, so its cached
     * goal and related-task results last only until the next hash invalidation.
     */
    private TaskLookup lookup;

    /**
     * Results of getRepeatConditionHash, getTaskHash and getHashCode; null means not yet computed,
     * and invalidateHash resets all three.
     */
    private Integer repeatConditionHashCache;
    private Integer taskHashCache;
    private Integer checksHashCache;

    /**
     * vytvori novy ukol se vsemi polozkami
     */
    public Task() {
        // Every getter below finds its child with findChild by name, so the name strings passed
        // here must match those lookups; TaskTypeField gets no name here, and getTaskType looks it
        // up as taskType.
        super(
                "task",
                new FieldNode[]{

                        //kontejner pro odkaz na identifikovany objekt (cil)
                        new IdentifiedGroup("goal"),

                        //priznak typu ukolu
                        new TaskTypeField(),

                        //podminka opakovani ukolu
                        new CalcItem("repeatCondition"),

                        //planovana doba vypracovani
                        new TaskFlags("deadline"),

                        //akce pri expiraci
                        new OverdueAction("overdue"),

                        //cena a potrebny cas
                        new MoneyTimeField("need"),

                        //priorita
                        new PriorityField("priority"),

                        //signaler dokonceni
                        new OptionalDate("done"),

                        //seznam podminek opakovani
                        new DeadlineList("repeatConditions"),

                        //seznam upominek
                        new ProfileList("reminds"),

                        //seznam kontrolnich polozek
                        new CloneableField("checks"),

                        //vazby ukolu na stitky v modelech
                        new ColumnCopy("tagInModels"),

                        //ulozeny vypocet rozvrhu
                        new ParcelableField("calcSchedule"),

                        //rozsireni
                        new SettingsField("extended"),

                        //barva
                        new MaterialColorPicker("color"),

                        //pocitadlo notifikaci
                        new NotifyCounterField("counter")
                }
        );
    }

    /**
     * zkonstruuje novy ukol a inicializuje data z kurzoru
     *
     * @param cursor kurzor k dispozici
     */
    public Task(Cursor cursor) {
        // this() must run first so every child field exists before readCursor writes values into
        // it.
        this();
        readCursor(cursor);
    }

    /**
     * nacte ukol z parcelu
     * @param in vstupni parcel
     */
    protected Task (Parcel in) {
        // As with the cursor constructor, the field tree is built before the parcel is read, so
        // fields are read into existing children.
        this();
        readParcel(in);
    }

    /**
     * konstruuje zaznam z dat v JSON strukture
     *
     * @param object zdrojova struktura
     */
    public Task(JSONObject object) {
        this();
        // readJson fills the standard fields; the checkList key is handled separately below.
        readJson(object);

        //kontrolni polozky
        if (object.has("checkList")) {
            // If checkList is not a JSON object, the exception is only printed and the checks keep
            // whatever readJson set.
            try {
                getChecks().setValue(new CheckList(object.getJSONObject("checkList")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * vycisti prazdne kontrolni polozky a u systemoveho ukolu doplni zacatek a vycisti mezipamet rozvrhu
     */
    private void notifyChanged(DataManager dataManager) {
        //vycisteni seznamu kontrolnich polozek od prazdnych prvku
        CheckList checks = getChecks().getValue();
        // No checks list means nothing to clean; the list is not created here.
        if (checks != null) {
            for (int i = 0; i < checks.size(); i++) {
                // Removing at i shifts the next item into slot i, so i is decremented to test it
                // again. Example: titles "", "", "a" give a remove at 0, i back to 0, another
                // remove at 0, then "a" is kept.
                if (TextUtils.isEmpty(checks.get2(i).getTitle())) {
                    checks.removeAt(i);
                    i--;
                }
            }
        }

        // Runs after the checks cleanup, for system-type tasks only.
        if (isRepeating()) {
            //systemovy ukol musi mit nastaveny zacatek
            if (getDeadlineField().getStart().isNull()) {
                // A repeating task with no start gets today's HumanClockDay.now() as its start.
                getDeadlineField().getStart().setValue(HumanClockDay.now());
            }

            //vycistit mezipamet rozvrhu
            dataManager.getCalcScheduleCache().clearSchedule(this);
        }
    }

    /**
     * vraci polozku obsahujici ulozene vypocteni rozvrhu
     * @return surova polozka
     */
    private ParcelableField getCalcSchedule() {
        // The stored schedule is read through getCalcScheduleValue and written through
        // setCalcSchedule, neither of which calls notifyChanged.
        return (ParcelableField) findChild("calcSchedule");
    }

    /**
     * vraci polozku se seznamem kontrolnich polozek
     * @return surova polozka
     */
    private CloneableField getChecks() {
        return (CloneableField) findChild("checks");
    }

    /**
     * vraci polozku se seznamem upominek "reminds"
     * @return surova polozka
     */
    private ProfileList getReminds() {
        return (ProfileList) findChild("reminds");
    }

    /**
     * vraci polozku se seznamem "tagInModels"
     * @return surova polozka
     */
    private ColumnCopy getTagInModels() {
        return (ColumnCopy) findChild("tagInModels");
    }

    /**
     * zjistuje zda zaznam lze editovat: novy neprojektovy ukol, nebo ukol, ktery neni projektovy ani systemovy
     * @return true- lze editovat
     */
    public boolean isEditable() {
        // A new task is editable unless it is project type; a saved task is editable only when it
        // is neither project nor system type. So a new system task passes here, and the same task
        // becomes read-only once it is saved.
        if (isNew() && !getTaskType().isProjectType())
            return true;
        else
            return !(getTaskType().isProjectType() || getTaskType().isSystemType());
    }

    /**
     * zjistuje zda ukol je planovan
     * @return true pokud se opakuje, nebo ma nastaveny termin ukonceni
     */
    public boolean isScheduled() {
        // Reduces to isRepeating() or a set deadline stop: a repeating task always counts as
        // scheduled, other tasks only when the stop has a value.
        return !isRepeating() && getDeadline().getStop().hasValue() || isRepeating();
    }

    /**
     * zjistuje, zda jde o opakujici se ukol
     *
     * @return true, pokud je ukol systemoveho typu
     */
    public boolean isRepeating() {
        // Repeating and system type mean the same thing in this class.
        return getTaskType().isSystemType();
    }

    /**
     * zjistuje stav plnosti specifikace opakovacich udaju
     *
     * @return true, pokud je vice nez jedna podminka opakovani a aspon jedna upominka
     */
    public boolean hasFullRepeat() {
        if (!getTaskType().isSystemType())
            return false;

        // Needs at least two repeat conditions and at least one reminder; one condition with
        // reminders returns false.
        return getRepeatConditions().hasValue() &&
                getRepeatConditions().getValue().size() > 1 &&
                getReminds().hasValue() &&
                getReminds().getValue().size() > 0;
    }

    /**
     * zapise do polozky zmenu schedule
     * @param calcSchedule vypocteny rozvrh
     */
    public void setCalcSchedule(CalcSchedule calcSchedule) {
        // Only stores the value; notifyChanged is not called.
        getCalcSchedule().setValue(calcSchedule);
    }

    /**
     * zmeni termin a posune upominky
     * @param from novy zacatek
     * @param to novy konec
     */
    public void updateDeadline(DataManager dataManager, HumanClockDay from, HumanClockDay to) {
        // shiftReminds both sets the new range and rebuilds reminders, so notifyChanged sees the
        // new start and, for repeating tasks, fills it only if it is still null.
        shiftReminds(from, to);
        notifyChanged(dataManager);
    }

    /**
     * priradi zmenene datum ve tvaru intervalu
     * @param deadline novy termin
     */
    public void updateDeadlineFromRange(DataManager dataManager, HumanClockDeadline deadline) {
        // Splits the range into its from and to days and hands them to updateDeadline.
        updateDeadline(dataManager, deadline.getFrom(), deadline.getTo());
    }

    /**
     * nastavi novy termin a upravi upominky podle noveho terminu
     */
    public void shiftReminds(HumanClockDay newStart, HumanClockDay newStop) {
        //puvodni a novy termin
        HumanClockDeadline timeFrom = getDeadline().toDeadline();
        // The range is stored even when the method returns early because there are no reminders.
        getDeadline().setRange(newStart,  newStop);
        HumanClockDeadline timeTo = getDeadline().toDeadline();

        EntryList reminds = getReminds().getValue();
        if (reminds == null)
            return;

        // When the flags of the old and new deadline differ, all reminders are dropped. When they
        // match, each reminder is rebuilt.
        if (timeFrom.getFlags() != timeTo.getFlags()) {
            clearReminds();
        } else {
            //posunout vsechny upominky na nove misto
            EntryList remindsUpdated = new EntryList();
            for (Remind remind : reminds) {
                // Each new Remind is built from the fixed 1000, this task's id and the new
                // deadline; only the date index and method are copied from the old reminder, so
                // any other reminder data is not carried over.
                Remind remind2 = new Remind(1000, getId(), timeTo);
                remind2.getModel().getDateIndex().setValue(remind.getModel().getDateIndex().getValue());
                remind2.setMethod(remind.getMethod());
                remindsUpdated.addEntry(remind2);
            }
            // The rebuilt list replaces the old one as a whole instead of being edited in place.
            getReminds().setValue(remindsUpdated);
        }
    }

    /**
     * presune termin ukolu na zadany den
     * @param goalTime novy den
     */
    public boolean updateGoal(DataManager dataManager, HumanClockDay goalTime) {
        // The result of applyGoal is returned unchanged, while notifyChanged runs even when
        // applyGoal refused the move.
        boolean ret = applyGoal(goalTime);
        notifyChanged(dataManager);
        return ret;
    }

    /**
     * Moves the deadline to the goal day while keeping times and the length in days. Example:
     * start Mon 9:00 and stop Wed 17:00 moved to Fri give a diff of 2, so start is Fri 9:00 and
     * stop is Sun 17:00. With only a start, the stop stays null; with only a stop, the stop moves
     * and the start stays null; with neither, both become the goal day with its time cleared.
     */
    public boolean applyGoal(HumanClockDay goalTime) {
        //systemovy ukol se takto neplanuje
        if (getTaskType().isSystemType())
            return false;

        if (getTaskType().isLowType())
            setTaskType(100);

        HumanClockDay newStart, newStop;
        newStart = goalTime.clearTime();

        HumanClockDay oldStart = getDeadline().getStart().getValue();
        HumanClockDay oldStop = getDeadline().getStop().getValue();

        if (oldStart != null && oldStop != null) {
            //zachovat rozptyl dni
            int diff = HumanClockDeadline.daysBetween(oldStart, oldStop);

            //zachovat stejny cas
            newStart = newStart.withTimeOf(oldStart);
            newStop = newStart.addDays(diff).withTimeOf(oldStop);

        } else if (oldStart != null) {
            //zachovat stejny cas, konec zustava prazdny
            newStart = newStart.withTimeOf(oldStart);
            newStop = oldStop;
        } else if (oldStop != null) {
            //zachovat stejny cas, zacatek zustava prazdny
            newStop = newStart.withTimeOf(oldStop);
            newStart = oldStart;
        } else {
            newStop = newStart;
        }

        // shiftReminds stores the computed range and rebuilds or clears reminders; it does not
        // call notifyChanged, which updateGoal does afterwards.
        shiftReminds(newStart, newStop);
        return true;
    }

    /**
     * zneplatni ulozene hashe a dotaz na prilohy
     */
    @Override
    protected void invalidateHash() {
        // Dropping lookup also discards its cached goal, related task and related condition, so
        // they are searched again on next use.
        super.invalidateHash();
        taskHashCache = null;
        repeatConditionHashCache = null;
        checksHashCache = null;
        lookup = null;
    }

    /**
     * nastavuje priznak dokonceni
     *
     * @param done true- ukol je hotovy
     */
    public boolean setDone(DataManager dataManager, boolean done) {
        // Returns false when the done flag already matches or the task is system type; in both
        // cases nothing changes.
        if (getDone().isSet() == done)
            return false;

        if (getTaskType().isSystemType())
            return false;

        if (getTaskType().isLowType())
            setTaskTypeAndNotify(dataManager, 100);

        // The done flag itself is changed without a following notifyChanged in this method.
        getDone().setEnabled(done);
        return true;
    }

    /**
     * nastavuje identifikator cile ukolu
     * @param goalId cil
     * @return true- cil je jiny
     */
    public boolean setGoalTime(DataManager dataManager, Long goalId) {
        // Despite its name, this compares and sets the goal id; an equal id returns false with no
        // change.
        if (getGoal().getIdValue().equals(goalId))
            return false;

        getGoal().getIdField().setValue(goalId);
        notifyChanged(dataManager);
        return true;
    }

    /**
     * prida upominku
     * @param remind upominka
     */
    public void addReminder(DataManager dataManager, Remind remind) {
        EntryList reminds = getReminds().getValue();
        // A missing reminder list is created and stored in the task before the new reminder is
        // appended.
        if (reminds == null) {
            reminds = new EntryList();
            getReminds().setValue(reminds);
        }

        if (remind.getRecord().hasId()) {
            reminds.find(remind.getRecord().getId());
        }

        // Appends the reminder, then notifyChanged runs.
        reminds.addEntry(remind);
        notifyChanged(dataManager);
    }

    /**
     * odstrani upominku na dane pozici
     * @param position pozice v seznamu
     */
    public void removeReminderAt(DataManager dataManager, int position) {
        // No reminder list, or no reminder at that position, is logged and ignored.
        if (getReminds().isNull()) {
            MainApp.logError();
            return;
        }

        Remind remind = getReminds().getValue().get2(position);
        if (remind == null) {
            MainApp.logError();
            return;
        }

        removeReminder(dataManager, remind);
    }

    public void removeReminder(DataManager dataManager, Remind remind) {
        // Expects the reminder list to exist; each call runs notifyChanged.
        getReminds().getValue().remove(remind);
        notifyChanged(dataManager);
    }

    /**
     * odstrani vsechny upominky
     */
    public void clearReminds() {
        // Clears without notifying; use clearRemindsAndNotify when listeners must see the change.
        getReminds().clearValue();
    }

    public void clearRemindsAndNotify(DataManager dataManager) {
        clearReminds();
        notifyChanged(dataManager);
    }

    /**
     * prida nebo nahradi podminku opakovani
     * @param repeatCondition podminka opakovani
     */
    public void addRepeatCondition(DataManager dataManager, RepeatCondition repeatCondition) {
        //pridat podminku opakovani
        putRepeatCondition(repeatCondition);

        //oznamit zmenu
        notifyChanged(dataManager);
    }

    /**
     * Replaces the condition whose id field equals the new one's, otherwise appends it, then
     * renumbers. Example: ids 5 and 7 with a put of id 7 replace the item at index 1; a put of id
     * 9 appends at index 2. notifyChanged is not called here.
     */
    public void putRepeatCondition(RepeatCondition repeatCondition) {
        //pokud je seznam opakovani neurceny, priradit prazdny kontejner
        if (getRepeatConditions().isNull()) {
            // A null list is replaced by an empty one, so the loop below always has a list to
            // scan.
            getRepeatConditions().setValue(new RepeatConditionList());
        }

        //podminky opakovani
        RepeatConditionList repeatConditions = getRepeatConditions().getValue();
        boolean replaced = false;

        //nahradit podminku se stejnym identifikatorem
        for (int i = 0; i < repeatConditions.size(); i++) {
            RepeatCondition item = repeatConditions.get2(i);
            if (repeatCondition.getRecord().getIdField().equals(item.getRecord().getIdField())) {
                repeatConditions.set(i, repeatCondition);
                replaced = true;
                break;
            }
        }

        //jinak pridat na konec
        if (!replaced) {
            repeatConditions.add(repeatCondition);
        }

        //precislovat polozky
        repeatConditions.numberItems();
    }

    /**
     * odstrani podminku opakovani
     * @param position pozice v seznamu
     */
    public void removeRepeatConditionAt(DataManager dataManager, int position) {
        // A missing list or an empty position is logged, and nothing is removed.
        if (getRepeatConditions().isNull()) {
            MainApp.logError();
            return;
        }

        //najit podminku
        RepeatConditionList repeatConditions = getRepeatConditions().getValue();
        RepeatCondition repeatCondition = repeatConditions.get2(position);
        if (repeatCondition == null) {
            MainApp.logError();
            return;
        }

        //odstranit navazane upominky
        if (getReminds().hasValue()) {
            // Reminders whose model id equals the condition id are removed first, each through
            // removeReminder, which calls notifyChanged every time. A condition with a null id
            // removes no reminders.
            for (Remind remind : getReminds().getValue().getItemsArray()) {
                Long conditionId = repeatCondition.getRecord().getIdValue();
                if (conditionId != null && conditionId.equals(remind.getModel().getId().getValue())) {
                    removeReminder(dataManager, remind);
                }
            }
        }

        //odstranit podminku
        repeatConditions.removeAt(position);

        //precislovat polozky
        repeatConditions.numberItems();

        //oznamit zmenu
        notifyChanged(dataManager);
    }

    /**
     * vymaze vsechny podminky opakovani
     */
    public void resetRepeatConditions(DataManager dataManager) {
        // Leaves an empty list rather than null. Existing reminders are cleared, and either branch
        // calls notifyChanged exactly once.
        getRepeatConditions().setValue(new RepeatConditionList());
        if (getReminds().hasValue()) {
            clearRemindsAndNotify(dataManager);
        } else {
            notifyChanged(dataManager);
        }
    }

    /**
     * nastavi hranice terminu; chybejici zacatek je nyni, konec pred zacatkem se nahradi zacatkem
     *
     * @param newStart novy zacatek
     * @param newStop novy konec
     */
    public void setDeadlineRange(DataManager dataManager, HumanClockDay newStart, HumanClockDay newStop) {
        // A null start becomes now, and a stop whose day is before the start day becomes the
        // start. Only days are compared, so a stop earlier in the same day is kept.
        if (newStart == null)
            newStart = HumanClockDay.now();

        if (newStop != null && newStop.getDay() < newStart.getDay())
            newStop = newStart;

        getDeadline().setRange(newStart, newStop);
        notifyChanged(dataManager);
    }

    @Override
    protected IdentifiedGroup createRecord(String tag) {
        // The record is built as a KeyFieldList, which getRecord casts back to.
        return new KeyFieldList(tag);
    }

    /**
     * zmeni typ ukolu
     *
     * @param newTaskType novy typ ukolu
     */
    public void setTaskType(int newTaskType) {
        // A task that is not editable is left untouched and an error is logged.
        if (!isEditable()) {
            MainApp.logError();
            return;
        }

        //porovnat pocatecni hodnotu
        int oldTaskType = getTaskType().getValue();
        // Setting the same type changes nothing, so no fields are reset.
        if (oldTaskType == newTaskType) {
            return;
        }

        //puvodni stav
        boolean wasLow = getTaskType().isLowType();
        boolean wasHigh = getTaskType().isRepeatType();
        boolean wasRepeat = getTaskType().isSystemType();

        //nastavit novou hodnotu
        getTaskType().setValue(newTaskType);

        //nynejsi
        boolean isLow = getTaskType().isLowType();

        //maly typ
        if (isLow) {
            //smazat terminy, priznak dokonceni a potreby
            getDeadline().resetValues();
            getDone().clearValue();
            getNeed().resetValues();
            return;
        }

        //nynejsi
        boolean isRepeat = getTaskType().isSystemType();

        //opakovany ukol potrebuje seznam podminek
        if (isRepeat) {
            //nastaveni skupiny opakovani
            if (getRepeatConditions().isNull()) {
                getRepeatConditions().setValue(new RepeatConditionList());
            }
        } else {
            //vymaze terminy
            getDeadline().resetValues();

            //odstrani podminky opakovani
            getRepeatConditions().clearValue();

            if (!wasRepeat) {
                /*
                    nebyl opakovany - upominky zustavaji
                */
                return;
            }
        }

        //odstrani upominky
        getReminds().clearValue();
    }

    /**
     * zmeni typ ukolu a oznami zmenu
     * @param newTaskType typ
     */
    public void setTaskTypeAndNotify(DataManager dataManager, int newTaskType) {
        // setTaskType may refuse the change, but notifyChanged runs either way.
        setTaskType(newTaskType);
        notifyChanged(dataManager);
    }

    public MaterialColorPicker getColor() {
        return (MaterialColorPicker) findChild("color");
    }

    public NotifyCounterField getCounter() {
        return (NotifyCounterField) findChild("counter");
    }

    public TaskFlags getDeadline() {
        return (TaskFlags) findChild("deadline");
    }

    public OptionalDate getDone() {
        return (OptionalDate) findChild("done");
    }

    @Override
    public int getHashCode() {
        // Cached in checksHashCache until invalidateHash; the hash is computed by
        // computeFilteredHash with the checks name and true.
        if (checksHashCache != null)
            return checksHashCache;

        return checksHashCache = computeFilteredHash(new String[] {"checks"}, true);
    }

    public IdentifiedGroup getGoal() {
        return (IdentifiedGroup) findChild("goal");
    }

    @Override
    public KeyFieldList getRecord() {
        return (KeyFieldList) super.getRecord();
    }

    public MoneyTimeField getNeed() {
        return (MoneyTimeField) findChild("need");
    }

    public OverdueAction getOverdue() {
        return (OverdueAction) findChild("overdue");
    }

    @Override
    public FieldNode copy() {
        // copy is the same as clone, so it returns null if cloning fails.
        return clone();
    }

    public PriorityField getPriority() {
        return (PriorityField) findChild("priority");
    }

    /**
     * vraci jedinou podminku opakovani
     * @return podminka opakovani
     */
    public CalcItem getRepeatCondition() {
        // This single condition is separate from the repeatConditions list; findRelatedTaskIn uses
        // its id to find the task that owns a matching condition.
        return (CalcItem) findChild("repeatCondition");
    }

    /**
     * vraci seznam podminek opakovani
     * @return seznam podminek opakovani
     */
    public DeadlineList getRepeatConditions() {
        return (DeadlineList) findChild("repeatConditions");
    }

    public TaskFlags getDeadlineField() {
        return getDeadline();
    }

    public SettingsField getExtended() {
        return (SettingsField) findChild("extended");
    }

    public TaskTypeField getTaskType() {
        return (TaskTypeField) findChild("taskType");
    }

    @Override
    public Task clone() {
        // If super.clone throws CloneNotSupportedException, the trace is printed and null is
        // returned.
        try {
            return (Task) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * vraci novou podminku opakovani navazanou na tento ukol s terminem nyni
     * @return podminka opakovani
     */
    public RepeatCondition createRepeatCondition() {
        RepeatCondition repeatCondition = new RepeatCondition();
        // The new condition gets a temporary id, a task reference of type 0 pointing at this
        // record's id, and a deadline of today to today with 0. It is returned without being added
        // to this task's list.
        repeatCondition.getRecord().getIdField().setValue(Model.nextTempId());
        repeatCondition.getTask().getType().setValue(0);
        repeatCondition.getTask().getIdField().setValue(getRecord().getIdValue());
        repeatCondition.getDeadline().setRange(HumanClockDay.now(), HumanClockDay.now(), 0);
        return repeatCondition;
    }

    /**
     * vraci novou kopii ukolu vcetne podminek, upominek, kontrolnich polozek a stitku
     *
     * @return kopie ukolu
     */
    public Task duplicate(DataManager dataManager) {
        //kopie
        Task task = clone();

        //zrusit identifikatory
        task.getRecord().getIdField().clearValue();
        task.getRecord().getGidField().clearValue();

        //zresetovat vnitrni podminku opakovani
        task.getRepeatCondition().resetValues();

        //vyprazdnit seznam podminek
        task.getRepeatConditions().clearValue();

        //vyprazdnit seznam upominek
        task.getReminds().clearValue();

        //vyprazdnit seznam kontrolnich polozek
        task.getChecks().clearValue();

        //vyprazdnit stitky
        task.getTagInModels().clearValue();

        //prevod puvodnich identifikatoru podminek na nove
        LongSparseArray<Long> repeats = new LongSparseArray<>();

        //zkopirovat podminky opakovani
        RepeatConditionList repeatConditions = getRepeatConditions().getValue();
        if (repeatConditions != null && repeatConditions.size() > 0) {
            for (RepeatCondition repeatCondition : repeatConditions) {
                RepeatCondition repeatCondition2 = repeatCondition.clone();
                repeatCondition2.getRecord().getGidField().clearValue();
                // Each copied condition gets its gid cleared and a temporary id. It is added
                // through addRepeatCondition, which runs notifyChanged on the copy each time.
                repeatCondition2.getRecord().getIdField().setValue(Model.nextTempId());
                repeats.put(repeatCondition.getRecord().getIdField().getValue(), repeatCondition2.getRecord().getIdValue());
                task.addRepeatCondition(dataManager, repeatCondition2);
            }
        }

        //systemovy ukol musi mit seznam podminek
        if (task.getTaskType().isSystemType() && task.getRepeatConditions().isNull()) {
            task.getRepeatConditions().setValue(new RepeatConditionList());
        }

        //zkopirovat upominky
        EntryList reminds = getAttachmentQuery().resolveRemindsFor(dataManager);
        if (reminds != null) {
            for (Remind remind : reminds) {
                Remind remind2 = remind.clone();

                remind2.setId(Model.nextTempId());
                remind2.getModel().getId().clearValue();

                //upominka navazana na podminku dostane odkaz na novou podminku
                if (remind2.getModel().isRepeatCond()) {
                    long uid = remind.getModel().getId().getValue();
                    Long newUid = repeats.get(uid);
                    remind2.getModel().getId().setValue(newUid);
                }

                //pridat k tasku
                task.addReminder(dataManager, remind2);

            }
        }

        //checklist
        CheckList checks = getAttachmentQuery().resolveChecksFor(dataManager);
        CheckList checks2 = new CheckList();
        for (Check check : checks) {
            Check check2 = check.clone();
            check2.setId(Model.nextTempId());
            // Copied checks get new temporary ids and their done state cleared, so the copy starts
            // with all checks open.
            check2.getDone().clearValue();
            checks2.add(check2);
        }

        //priradit kontrolni polozky k ukolu
        task.getChecks().setValue(checks2);

        //stitky
        TagInModelList tagInModels2 = new TagInModelList();
        TagInModelList tags = getAttachmentQuery().resolveTagsFor(dataManager);
        for (TagInModel tagInModel : tags) {
            TagInModel tagInModel2 = tagInModel.clone();
            // Each copied tag link gets a temporary record id.
            tagInModel2.getRecord().getIdField().setValue(Model.nextTempId());
            tagInModels2.add(tagInModel2);
        }

        //priradit stitky
        task.getTagInModels().setValue(tagInModels2);

        //projektovy typ se nekopiruje
        if (task.getTaskType().isProjectType()) {
            // A project-type copy becomes type 100.
            task.getTaskType().setValue(100);
        }

        //notifikace
        task.notifyChanged(dataManager);

        return task;
    }

    /**
     * vytvori seznam terminu podle podminek opakovani
     *
     * @return seznam terminu
     */
    public OptionList buildSchedules() {
        // Builds one selectable range per repeat condition of a system task; other task types get
        // an empty list.
        OptionList optionList = new OptionList();

        //jen systemove
        if (!getTaskType().isSystemType())
            return optionList;

        //podminky opakovani
        for (RepeatCondition repeatCondition : getRepeatConditions().getValue()) {
            //vysledek vypoctu
            if (repeatCondition.getCalcResult() == null)
                continue;

            //dalsi vypocteny den
            HumanClockDay start = repeatCondition.getCalcResult().getNext().getValue();
            if (start == null)
                continue;

            //termin podminky
            TimeRange repeatDeadline = repeatCondition.getDeadline();

            //puvodni zacatek a konec
            HumanClockDay originalStart = repeatDeadline.getStart().getValue();
            HumanClockDay originalStop = repeatDeadline.getStop().getValue();
            // The stop day offset defaults to 0 and is clamped to at least 0. Example: -2 gives 0,
            // and 3 gives 3.
            int dayShift = Math.max(repeatDeadline.getStopDayOffset().hasValue() ? repeatDeadline.getStopDayOffset().getValue().intValue() : 0, 0);

            //sestavit termin
            ScheduleRepository.ScheduleEntry entry = new ScheduleRepository.ScheduleEntry(repeatCondition.getRecord().getIdValue(), start, originalStart, originalStop, dayShift);

            //tvorba polozky
            HumanClockDeadline range = entry.getRange();
            // Entries whose computed range is null do not produce an option.
            if (range != null)
                optionList.add(new LabeledSelection(repeatCondition, range));
        }

        return optionList;
    }

    public CalcSchedule getCalcScheduleValue() {
        return getCalcSchedule().getValue();
    }

    @Override
    public int getAttachmentLimit() {
        // A fixed attachment limit of 200 for tasks.
        return 200;
    }

    @Override
    public TaskLookup getAttachmentQuery() {
        // The same lookup instance is reused until invalidateHash sets the field back to null.
        if (lookup == null)
            lookup = new TaskLookup();

        return lookup;
    }

    public int getRepeatConditionHash() {
        if (repeatConditionHashCache != null)
            return repeatConditionHashCache;

        // Cached in repeatConditionHashCache and cleared by invalidateHash.
        return repeatConditionHashCache = computeHash(new String[] {"repeatCondition"});
    }

    public int getTaskHash() {
        if (taskHashCache != null)
            return taskHashCache;

        // Cached in taskHashCache and cleared by invalidateHash.
        return taskHashCache = computeFilteredHash(new String[] {"task"}, true);
    }

    /**
     * An inner, non-static class that reads and fills the enclosing task's fields. Its flags
     * record that the goal or related task was already looked up, so a null result is cached too
     * and not searched again.
     */
    public class TaskLookup extends AttachmentQuery {
        private boolean goalLoaded;
        private Goal goal;
        private boolean relatedSearched;
        private Task relatedTask;
        private RepeatCondition relatedCondition;

        @Override
        public TaskList queryAttachments(ImageManager imageManager) {
            // Attachments already held by the task are returned as they are.
            TaskList output = getAttachments().getValue();
            if (output != null)
                return output;

            if (isNew()) {
                // A new project task copies each attachment of the related task into a fresh
                // Attachment via assignFrom. If no related task is found, an error is logged and
                // the task falls through to an empty list.
                if (getTaskType().isProjectType()) {
                    //novy projektovy ukol prebira prilohy z nadrazeneho ukolu
                    Task task = findRelatedTask(imageManager.getComponent());

                    if (task != null) {
                        ModelList<Attachment> attachments = task.getAttachmentQuery().queryAttachmentsFor(imageManager.getComponent());

                        output = new TaskList();
                        getAttachments().setValue(output);

                        for (Attachment attachment : attachments) {
                            output.add(new Attachment().assignFrom(attachment));
                        }

                        return output;
                    } else {
                        MainApp.logError();
                    }
                }

                //jinak prazdny seznam
                output = new TaskList();
            } else {
                // A saved task gets its attachments from imageManager.addRecordFor.
                output = imageManager.addRecordFor(Task.this);
            }

            // The result is stored in the task, so later calls return it from the first check.
            getAttachments().setValue(output);
            return output;
        }

        public CheckList getChecks() {
            // Returns the loaded list, or installs and returns an empty one; a saved task reaching
            // that path writes a debug log entry.
            CheckList checks = Task.this.getChecks().getValue();
            if (checks != null)
                return checks;

            if (!isNew())
                Logger2.debug();

            Task.this.getChecks().setValue(checks = new CheckList());
            return checks;
        }

        public CheckList resolveChecks(TaskRepository repository) {
            // Same flow as queryAttachments: keep an existing list, copy checks from the related
            // task for a new project task, use an empty list for other new tasks, or load by task
            // from the repository store.
            CheckList checks = Task.this.getChecks().getValue();
            if (checks != null)
                return checks;

            if (isNew()) {
                if (Task.this.getTaskType().isProjectType()) {
                    //novy projektovy ukol prebira kontrolni polozky z nadrazeneho ukolu
                    Task task = findRelatedTask(repository.getComponent());

                    if (task != null) {
                        ModelList<Check> checks2 = task.getAttachmentQuery().resolveChecksFor(repository.getComponent());

                        checks = new CheckList();
                        Task.this.getChecks().setValue(checks);

                        for (Check check2 : checks2) {
                            checks.add(new Check(check2));
                        }

                        return checks;
                    } else {
                        MainApp.logError();
                    }
                }

                //jinak prazdny seznam
                checks = new CheckList();
            } else {
                // Whatever the store returns is stored as the task's checks.
                checks = repository.getStore().findByTask(Task.this);
            }

            Task.this.getChecks().setValue(checks);
            return checks;
        }

        public CheckList resolveChecksFor(DataManager dataManager) {
            return resolveChecks(dataManager.getCheckCache());
        }

        public Integer resolveColorValue(DataManager dataManager) {
            Integer color;
            // Uses the task's own color if set, else the goal's color, else Color.BLACK. Example:
            // no own color and a goal without a color give Color.BLACK.
            if (Task.this.getColor().hasValue()) {
                //vlastni barva ukolu
                color = Task.this.getColor().getValue();
            } else {
                //barva cile
                Goal goal = resolveGoalFor(dataManager);

                color = goal == null ? null : goal.getColor().getValue();
            }

            return color != null ? color : Color.BLACK;
        }

        public Goal resolveGoal(GoalManager goalManager) {
            if (goalLoaded)
                return goal;

            // Set before the lookup so a goal that is not found is cached as null and not searched
            // again.
            goalLoaded = true;

            return goal = goalManager.getGoals().find(getGoal().getId());
        }

        public Goal resolveGoalFor(DataManager dataManager) {
            // Returns the cached goal without touching the DataManager once a lookup has run.
            if (goalLoaded)
                return goal;

            return resolveGoal(dataManager.getGoalCache());
        }

        public String resolveLabel(DataManager dataManager) {
            //cil
            Goal goal = resolveGoalFor(dataManager);
            if (goal == null)
                return null;

            ContentItem goalContent = goal.getAttachmentQuery().loadCategory(dataManager.getCategoryCache());
            List<String> items = new ArrayList<>();

            // The category title is added only when the goal's category loads.
            if (goalContent != null)
                items.add(goalContent.getContent().getTitle().getValue());

            items.add(goal.getContent().getTitle().getValue());

            //projektovy ukol pridava nazev nadrazeneho ukolu a popis podminky
            if (getTaskType().isProjectType()) {
                ContentItem relatedTask = findRelatedTask(dataManager);
                if (relatedTask == null)
                    return null;

                String text = relatedTask.getContent().getTitle().getValue();

                RepeatCondition repeatCondition = resolveRepeatCondition(dataManager);
                // The related task's title is added only together with a found repeat condition;
                // without one, the label holds just the category and goal titles.
                if (repeatCondition != null)
                    items.add(text + " (" + repeatCondition.getDescription(dataManager.getContext()) + ")");
            }

            if (items.size() == 0)
                return null;

            // Example: category Work, goal Report, related task Weekly with description every
            // Monday give "Work / Report / Weekly (every Monday)".
            return TextUtils.join(" / ", items);
        }

        public EntryList getReminds() {
            // Same pattern as getChecks: an existing list is returned, otherwise an empty one is
            // installed, with a debug entry for a saved task.
            EntryList reminds = Task.this.getReminds().getValue();
            if (reminds != null)
                return reminds;

            if (!isNew())
                Logger2.debug();

            Task.this.getReminds().setValue(reminds = new EntryList());
            return reminds;
        }

        public EntryList resolveRemindsFor(DataManager dataManager) {
            return resolveReminds(dataManager.getRemindCache());
        }

        public EntryList resolveReminds(RemindManager remindManager) {
            // Unlike checks and tags, a new project task does not copy the related task's
            // reminders. The related task's reminders are loaded into that task and this task gets
            // an empty list.
            EntryList reminds = Task.this.getReminds().getValue();
            if (reminds != null)
                return reminds;

            if (isNew()) {
                if (Task.this.getTaskType().isProjectType()) {
                    //nadrazeny ukol
                    Task task = findRelatedTask(remindManager.getComponent());

                    if (task != null) {
                        task.getAttachmentQuery().resolveRemindsFor(remindManager.getComponent());

                        //upominky se nepreberou, zustava prazdny seznam
                        reminds = new EntryList();
                        Task.this.getReminds().setValue(reminds);

                        Logger2.debug();

                        return reminds;
                    } else {
                        MainApp.logError();
                    }
                }

                //jinak prazdny seznam
                reminds = new EntryList();
            } else {
                // A saved task loads its reminders with findRepeatingAlerts from the reminder
                // store.
                reminds = remindManager.getStore().findRepeatingAlerts(Task.this);
            }

            Task.this.getReminds().setValue(reminds);
            return reminds;
        }

        public RepeatCondition resolveRepeatCondition(DataManager dataManager) {
            // The condition is a side result of findRelatedTask, so that search must run first; it
            // is cached together with the task.
            findRelatedTask(dataManager);
            return relatedCondition;
        }

        public Task findRelatedTask(DataManager dataManager) {
            // The DataManager is consulted only on the first search; later calls return the cached
            // task.
            if (relatedSearched)
                return relatedTask;

            return findRelatedTaskIn(dataManager.getTaskCache());
        }

        public Task findRelatedTaskIn(TaskManager2 taskManager) {
            if (relatedSearched)
                return relatedTask;

            // Set before searching, so a failed search is cached as null as well.
            relatedSearched = true;

            //projektovy ukol hleda ukol, jehoz podminka opakovani ho vytvorila
            if (getTaskType().isProjectType()) {
                // Only project tasks search. Each task in the manager is checked for a repeat
                // condition with this task's single condition id, and the first match gives both
                // the related task and the condition.
                Long repeatConditionId = getRepeatCondition().getId().getValue();
                for (Task model : taskManager.getTasks()) {
                    RepeatCondition repeatCondition = model.getRepeatConditions().getValue().find(repeatConditionId);
                    if (repeatCondition != null) {
                        relatedCondition = repeatCondition;
                        relatedTask = model;
                        return relatedTask;
                    }
                }
            }

            // Non-project tasks, and project tasks without a match, cache null for both the task
            // and the condition.
            relatedTask = null;
            relatedCondition = null;
            return null;
        }

        public TagInModelList getTagInModels() {
            // Existing tags are returned; otherwise an empty list is installed, with a debug entry
            // for a saved task.
            TagInModelList tags = Task.this.getTagInModels().getValue();
            if (tags != null)
                return tags;

            if (!isNew())
                Logger2.debug();

            Task.this.getTagInModels().setValue(tags = new TagInModelList());
            return tags;
        }

        public TagInModelList resolveTagsFor(DataManager dataManager) {
            return resolveTags(dataManager.getTagInModelCache());
        }

        public TagInModelList resolveTags(TaskService taskService) {
            // Same flow as resolveChecks: a new project task copies each tag link from the related
            // task, other new tasks get an empty list, and saved tasks load links through
            // taskService.queryTasks.
            TagInModelList tags = Task.this.getTagInModels().getValue();
            if (tags != null)
                return tags;

            if (isNew()) {
                if (Task.this.getTaskType().isProjectType()) {
                    //novy projektovy ukol prebira stitky z nadrazeneho ukolu
                    Task task = findRelatedTask(taskService.getComponent());

                    if (task != null) {
                        TagInModelList tags2 = task.getAttachmentQuery().resolveTagsFor(taskService.getComponent());

                        tags = new TagInModelList();
                        Task.this.getTagInModels().setValue(tags);

                        for (TagInModel tag : tags2) {
                            tags.add(new TagInModel(tag));
                        }

                        return tags;
                    } else {
                        MainApp.logError();
                    }
                }

                //jinak prazdny seznam
                tags = new TagInModelList();
            } else {
                tags = taskService.queryTasks(Task.this);
            }

            Task.this.getTagInModels().setValue(tags);
            return tags;
        }

        /**
         * Loads attachments, checks, reminds and tags into this task, so editors read them from it.
         */
        public void bindTo(DataManager dataManager) {
            // Each step loads only when the matching field is still null, so calling this again
            // after loading changes nothing.
            queryAttachmentsFor(dataManager);
            resolveChecksFor(dataManager);
            resolveRemindsFor(dataManager);
            resolveTagsFor(dataManager);
        }
    }
}
