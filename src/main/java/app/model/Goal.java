/*
 * Models a goal as a named field tree (category, type, favorite date, deadline, statistic, child
 * sorting and motivation reminder lists) that can be read from a Cursor, a Parcel or JSON.
 * Motivation reminders are RepeatCondition items kept in a RepeatConditionList under
 * motivationRemindConditions, and the add and update methods renumber that list after each change.
 * Related data (attachments, category, reminder conditions) is loaded on demand through a
 * LazyRelations object. That object is created per goal and dropped when invalidateHash runs or
 * the goal is cloned.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.log.Logger2;

import app.clock.HumanClockDay;
import app.data.fields.BaseField;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.manager.CategoryRepository;
import app.manager.DataManager;
import app.manager.ImageManager;
import app.model2.ChildSortingField;
import app.model2.DeadlineList;
import app.model2.EventList;
import app.model2.GoalType;
import app.model2.ItemField;
import app.model2.OptionalDate;
import app.model2.ProfileList;
import app.model2.TextField;
import app.model3.Model;
import app.todo.model.AttachableItem;
import app.todo.model.ColorItem;

public class Goal extends ColorItem {



    public static final Parcelable.Creator<Goal> CREATOR = new Parcelable.Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel source) {
            return new Goal(source);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };

    public static final String GOAL_ID_KEY = FieldGroup.joinNames("goal", "id");

    public static final String CATEGORY_ID_KEY = FieldGroup.joinNames("category", "id");

    /**
     * Created lazily by getAttachmentQuery and cleared by invalidateHash, so cached category
     * lookups do not outlive changes to the goal.
     */
    private LazyRelations relations;

    public Goal() {
        super("goal", new FieldNode[] {
                new IdentifiedGroup("category"),
                new GoalType(),
                new OptionalDate("favorite"),
                new TextField("deadline"),
                new ItemField("statistic"),
                new ChildSortingField("extended"),
                new DeadlineList("motivationRemindConditions"),
                new ProfileList("motivationReminds")
        });
    }


    /**
     * Runs this() first so that the field tree exists before readCursor fills it; the Parcel and
     * JSON constructors follow the same order.
     */
    public Goal(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    protected Goal(Parcel src) {
        this();
        readParcel(src);
    }

    public Goal(JSONObject json) {
        this();
        readJson(json);


    }

    /**
     * Replaces the reminder whose record id equals that of remind, or appends remind when none
     * matches, then renumbers; a missing list is created empty first. For example, with ids [5,
     * 7], updating id 7 replaces the second entry, while a new id 9 is appended as a third.
     */
    public void updateMotivationRemind(RepeatCondition remind) {
        if (getMotivationRemindConditions().isNull()) {
            getMotivationRemindConditions().setValue(new RepeatConditionList());
        }
        RepeatConditionList reminds = getMotivationRemindConditions().getValue();
        boolean replaced = false;
        for (int i = 0; i < reminds.size(); i++) {
            RepeatCondition crTmp = reminds.get2(i);
            if (remind.getRecord().getIdField().equals(crTmp.getRecord().getIdField())) {
                reminds.set(i, remind);
                replaced = true;
                break;
            }
        }
        if (!replaced) reminds.add(remind);
        reminds.numberItems();
    }

    /**
     * Always appends, even when a reminder with the same id already exists. A null argument is
     * logged and ignored. A missing list is created, and that path is also logged as unexpected.
     */
    public void addMotivationRemind(RepeatCondition cr) {

        if (cr == null) {
            Logger2.logUnexpected();
            return;
        }

        if (getMotivationRemindConditions().isNull()) {
            getMotivationRemindConditions().setValue(new RepeatConditionList());
            Logger2.logUnexpected();
        }

        RepeatConditionList reminds = getMotivationRemindConditions().getValue();

        reminds.add(cr);

        reminds.numberItems();
    }


    public IdentifiedGroup getCategory(){
        return (IdentifiedGroup)findChild("category");
    }



    public TextField getDeadline(){
        return (TextField) findChild("deadline");
    }

    @Override
    public EventList getRecord(){
        return (EventList) super.getRecord();
    }



    public DeadlineList getMotivationRemindConditions() {
        return (DeadlineList) findChild("motivationRemindConditions");
    }

    public ChildSortingField getExtended() {
        return (ChildSortingField) findChild("extended");
    }

    public ItemField getStatistic() {
        return (ItemField) findChild("statistic");
    }

    /**
     * Dropping relations here makes the next getAttachmentQuery build a fresh LazyRelations, so
     * the category is looked up again.
     */
    @Override
    protected void invalidateHash() {
        super.invalidateHash();
        this.relations = null;
    }


    public GoalType getGoalType(){
        return (GoalType)findChild("goalType");
    }



    @Override
    public Goal clone() {
        try {
            // The copy gets its own relations and reminder times, so editing it leaves this goal
            // (often the cached one) as it was.
            Goal goal = (Goal) super.clone();
            goal.relations = null;
            RepeatConditionList times = goal.getMotivationRemindConditions().getValue();
            if (times != null) goal.getMotivationRemindConditions().setValue(times.clone());
            return goal;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Builds a daily reminder at hour:minute with a temporary id, task type 10, and its task id
     * set to this goal's record id. Its deadline range starts and ends today at that time. The
     * reminder is not attached to the goal; it has to be passed to addMotivationRemind or
     * updateMotivationRemind.
     */
    public RepeatCondition createReminder(int hour, int minute) {
        RepeatCondition cr = new RepeatCondition();
        cr.getRecord().getIdField().setValue(Model.nextTempId());
        cr.getMethod().setDaily();
        cr.getTask().getType().setValue(10);
        cr.getTask().getIdField().setValue(getRecord().getIdValue());
        cr.getDeadline().setRange(HumanClockDay.now().withHourMinute(hour, minute),
                HumanClockDay.now().withHourMinute(hour, minute),
                0);
        return cr;
    }


    public class LazyRelations extends AttachableItem.AttachmentQuery {



        private boolean loaded;

        private Category category;

        /**
         * Returns the attachment list already stored on the goal. Otherwise a new goal gets an
         * empty TaskList and a saved goal gets the list from imageManager.addRecord. Either list
         * is stored on the goal, so later calls skip the lookup.
         */
        @Override
        public TaskList queryAttachments(ImageManager imageManager) {
            TaskList current = (TaskList) getAttachments().getValue();
            if (current != null) return current;

            TaskList attachments;
            if (isNew()) {
                attachments = new TaskList();
                getAttachments().setValue(attachments);
            } else {
                attachments = imageManager.addRecord(Goal.this);
                getAttachments().setValue(attachments);
            }
            return attachments;
        }



        /**
         * The loaded flag makes the first result final, including null, until this relations
         * object is dropped. A goal with no category id yields null without touching the store.
         */
        public Category loadCategory(CategoryRepository cache) {

            if (loaded) return category;

            loaded = true;
            Category found;

            if (getCategory().isIdNull()) {
                found = null;
            } else {
                found = cache.getCategoryStore()
                        .findById(getCategory().getId());

            }
            category = found;

            return found;
        }

        /**
         * Skips fetching the category cache when a result is already loaded.
         */
        public Category loadCategoryFrom(DataManager dataManager) {
            if (loaded) return category;
            return loadCategory(dataManager.getCategoryCache());
        }




        /**
         * Loads the reminder conditions from the repeat-condition cache only while the field is
         * null, and stores them in the field. The add and update reminder methods then work on
         * that same list.
         */
        public RepeatConditionList loadStatistic(DataManager dataManager) {

            RepeatConditionList conditions = getMotivationRemindConditions().getValue();

            if (conditions != null) return conditions;

            BaseField field = getMotivationRemindConditions();

            conditions = dataManager.getRepeatCondCache().loadFor(Goal.this);


            field.setValue(conditions);

            return conditions;
        }
    }

    @Override
    protected IdentifiedGroup createRecord(String changeName) {
        return new EventList(changeName);
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    @Override
    public int getAttachmentLimit() {
        return 100;
    }

    @Override
    public LazyRelations getAttachmentQuery() {
        if (this.relations == null) {
            this.relations = new LazyRelations();
        }
        return this.relations;
    }
}
