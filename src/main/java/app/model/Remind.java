/*
 * Represents one reminder. It has a "model" group that describes what it belongs to (type, id,
 * date range and which of the two dates is used), a time-offset method, a computed result time,
 * and optional timestamps that track delivery. The main constructor fills the model group and
 * picks an initial time. setDateTime, setMethod and setTimeType then change the result, and
 * setDateTime also clears four of the delivery timestamps. getMethodText and getFullText turn the
 * method and model into display text, and createRemind produces a ReminderPreview that carries
 * only a method.
 */
package app.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.clock.DateUtils2;
import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.data.fields.FieldGroup;
import app.data.fields.IntegerField;
import app.data.fields.FieldNode;
import app.format.DateText;
import app.format.TimeFormat;
import app.log.Logger2;
import app.model2.Boundary;
import app.model2.DayField;
import app.model2.DeadlineItem;
import app.model2.OptionalDate;
import app.model2.ReminderItem;
import app.model2.TimeOffset;
import app.model2.TimeOffset2;
import app.model3.Model;
import app.todo.model.TimedItem;
import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * reminder model
 */
public class Remind extends TimedItem {

    /**
     * Qualified name of the remind id, built with FieldGroup.joinNames like the model keys below.
     * ReminderPreview reuses this constant and modelType.
     */
    public static final String remindId = FieldGroup.joinNames("remind", "id");

    /**
     * type of model that creates the remind
     */
    public static final String modelType = FieldGroup.joinNames("model", "type");

    /**
     * model id
     */
    public static final String modelId = FieldGroup.joinNames("model", "id");

    /**
     * model start day
     */
    public static final String modelStartDay = FieldGroup.joinNames("model", "startDay");

    /**
     * model start time
     */
    public static final String modelStartTime = FieldGroup.joinNames("model", "startTime");

    /**
     * model stop day
     */
    public static final String modelStopDay = FieldGroup.joinNames("model", "stopDay");

    /**
     * model stop time
     */
    public static final String modelStopTime = FieldGroup.joinNames("model", "stopTime");

    /**
     * what day to use 0-start day 1-stop day
     */
    public static final String modelDateIndex = FieldGroup.joinNames("model", "dateIndex");

    /**
     * calculated day of the model
     */
    public static final String modelCalcDay = FieldGroup.joinNames("model", "calcDay");


    public static final Parcelable.Creator<Remind> CREATOR = new Parcelable.Creator<Remind>() {
        public Remind createFromParcel(Parcel in) {
            return new Remind(in);
        }

        public Remind[] newArray(int size) {
            return new Remind[size];
        }
    };

    public Remind() {
        // The getters look up children by these names with findChild and cast them, so each name
        // and type here must match its getter.
        super("remind", new FieldNode[]{
                new DeadlineItem("model"),
                new TimeOffset("method"), // type of remind (2h before, on start time, 2h after start time ...)
                new ReminderItem("result"), // calculated remind time
                new OptionalDate("installed"),
                new OptionalDate("received"),
                new OptionalDate("notifyCreated"),
                new OptionalDate("notifyPosted"),
                new OptionalDate("notifyRemoved"),
                new OptionalDate("notifyFired"),
                new IntegerField("repeated"),
        });
    }

    public Remind(int type, Long foreignId, HumanClockDeadline model) {
        this();
        setId(Model.nextTempId());

        DeadlineItem modelField = getModel();
        modelField.getType().setValue(type);
        modelField.getId().setValue(foreignId);
        modelField.setRange(model);
        if (!model.isEmpty()) {
            // A start date selects index 0, and a range with only a stop date selects 1. An empty
            // model leaves the index unset, which the index-based branches of getMethodText report
            // as an unknown format and answer with an empty string.
            modelField.getDateIndex().setValue(model.getFrom() != null ? 0 : 1);
        }

        // now, rounded up to the next 10 minutes
        HumanClockDay day = HumanClockDay.today(true).ceilToStep(10 * 60);

        // An absolute model keeps the rounded current time as is. Otherwise, with now rounded to
        // 14:10: a date item from yesterday is replaced by today at 14:10, and a later date
        // without a time gets 14:10 as its time of day.
        if (!modelField.isAbsolute()) {

            // get suggested day
            HumanClockDay modelDate = modelField.getDateItem().getValue();

            // use the suggested day unless it is earlier than now
            if (modelDate.getEpochSecond() < day.getEpochSecond()) {
                modelDate = day;
            }

            if (!modelDate.hasTime()) {
                day = modelDate.withTimeOf(day);
            } else {
                day = modelDate;
            }

        }

        // setDateTime stores the chosen time as the result and lets the method apply it. Created
        // and updated are then stamped with a fresh reading of the current second, not the rounded
        // value.
        setDateTime(day);

        Long sec = HumanClockDay.today(true).getEpochSecond();
        getTimed().getCreated().setValue(sec);
        getTimed().getUpdated().setValue(sec);
    }

    public Remind(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    protected Remind(Parcel in) {
        this();
        readParcel(in);
    }


    /**
     * remind for a repeat condition, with the method of an existing remind
     */
    public Remind(RepeatCondition taskRepeat, HumanClockDeadline taskModel, Remind remind, HumanClockDay calc) {
        // Delegates with the fixed type code 1100 and the condition's id. It then copies the
        // existing remind's method through setMethod, so the method is kept only if this model
        // accepts it. Finally it stores calc in the model group.
        this(1100, taskRepeat.getId(), taskModel);
        setMethod(remind.getMethod());
        getModel().getCalc().setValue(calc);
    }


    public OptionalDate getNotifyCreated() {
        return (OptionalDate) findChild("notifyCreated");
    }

    public OptionalDate getNotifyFired() {
        return (OptionalDate) findChild("notifyFired");
    }

    public OptionalDate getReceived() {
        return (OptionalDate) findChild("received");
    }

    public ReminderItem getResult() {
        return (ReminderItem) findChild("result");
    }

    /**
     * Hands the model's current date item and the result to the method, and is skipped when there
     * is no date item. It always returns true, so setDateTime does too.
     */
    private boolean applyRemind() {
        DeadlineItem model = getModel();
        Boundary startStop = model.getDateItem();
        if (startStop != null) {
            getMethod().setTimes(startStop, getResult());
        }
        return true;
    }

    /**
     * Clears only installed, received, notifyCreated and notifyFired; notifyPosted, notifyRemoved
     * and repeated keep their values.
     */
    public void resetFlags() {
        getInstalled().clearValue();
        getReceived().clearValue();
        getNotifyCreated().clearValue();
        getNotifyFired().clearValue();
    }

    @Override
    public Remind clone() {
        try {
            return (Remind) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ReminderPreview createDefaultRemind() {
        TimeOffset method = getMethod();
        return createRemind(method);
    }

    /**
     * Returns null when the model cannot be reminded with this offset. Otherwise it returns a
     * fresh preview whose method copies the offset and whose model part stays at its defaults.
     */
    public ReminderPreview createRemind(TimeOffset offset) {
        DeadlineItem model = getModel();
        if (!model.canRemind(offset)) {
            return null;
        }

        ReminderPreview preview = new ReminderPreview();
        preview.getMethod().copyFrom(offset);
        return preview;
    }

    public boolean isDue() {
        return HumanClockDay.today(true).getEpochSecond() >= getResult().getMillis();
    }


    /**
     * get text under datetime for item (task, repeat condition)
     */
    public String getMethodText(Context context) {

        TimeOffset method = getMethod();
        DeadlineItem model = getModel();
        // An absolute model ignores the method and shows the stored result date with its time.
        if (model.isAbsolute()) {
            // absolute time
            return DateText.formatDateWithTime(context, getResult().getValue());
        }

        // The detail chooses the wording family: isEmpty means remind at the model time
        // (optionally at a set time of day), days > 0 means a whole-day offset shown with a time
        // of day, and anything else is an offset under a day. isLeft picks "before" over "after".
        TimeOffset2.Detail detail = method.getOffset().getDetail();
        Integer index = model.getDateIndex().getValue(); // day index 0-start, 1-stop
        boolean inDayOnly = model.isDayOnly(); // remind for day field itself
        if (detail.isEmpty) {

            String hhmm;
            if (method.getTime().hasValue()) {
                hhmm = TimeFormat.formatTime(context, method.getTime().getValue());
            } else {
                hhmm = null;
            }

            // The order matters. A single-point model without a time is checked first, then a
            // day-only model with a time, and only after that the start/stop split by index.
            if (index != null) {
                if (model.isSingle() && (hhmm == null)) {
                    return context.getString(R.string.remind_method_in_time); // todo second format

                } else if ((inDayOnly) && (hhmm != null)) {
                    return context.getString(R.string.remind_method_in_time_day, hhmm);

                } else if (index == 0) {
                    if (hhmm != null) {
                        return context.getString(R.string.remind_method_in_time_start_day, hhmm);
                    } else {
                        return context.getString(R.string.remind_method_in_time_start_time);
                    }

                } else //noinspection ConstantConditions
                    if (hhmm != null) {
                        // Reached for every index other than 0, so any such value is worded as the
                        // stop date.
                        return context.getString(R.string.remind_method_in_time_stop_day, hhmm);
                    } else {
                        return context.getString(R.string.remind_method_in_time_stop_time);
                    }

            } else {
                MainApp.logError("Unknown remind method format");
                return "";
            }

        } else if (detail.days > 0) {
            String offsetText = method.getOffset().format(context, true);
            String timeText = TimeFormat.formatTime(context, method.getTime().getValue());
            int resId;
            // A day-only model uses the plain before/after-day wording and never reads the index,
            // so it still works when the index is unset.
            if (inDayOnly) {  ////////  DAYONLY
                if (detail.isLeft) {
                    resId = R.string.remind_method_before_day;
                } else {
                    resId = R.string.remind_method_after_day;
                }

            } else if (index == null) {
                MainApp.logError("Unknown remind method format");
                return "";
            } else if (detail.isLeft) {
                if (index == 0) {
                    resId = R.string.remind_method_before_start_day;
                } else { //(index == 1)
                    resId = R.string.remind_method_before_stop_day;
                }
            } else {
                if (index == 0) {
                    resId = R.string.remind_method_after_start_day;
                } else { //(index == 1)
                    resId = R.string.remind_method_after_stop_day;
                }
            }
            // For example, two days before the stop date (isLeft, index 1, not day-only) yields
            // remind_method_before_stop_day, filled with the formatted offset and the method's
            // time.
            return context.getString(resId, offsetText, timeText);

        } else {
            String offsetText = method.getOffset().format(context, true);
            if (index != null) {
                int resId;

                // A single-point model has no start or stop to name, so only before or after is
                // chosen and the index is used just for the null check above.
                if (model.isSingle()) {
                    if (detail.isLeft) {
                        resId = R.string.remind_method_before;

                    } else {
                        resId = R.string.remind_method_after;

                    }
                } else if (detail.isLeft) {
                    if (index == 0) {
                        resId = R.string.remind_method_before_start_time;
                    } else { //(index == 1)
                        resId = R.string.remind_method_before_stop_time;
                    }
                } else {
                    if (index == 0) {
                        resId = R.string.remind_method_after_start_time;
                    } else { //(index == 1)
                        resId = R.string.remind_method_after_stop_time;
                    }
                }
                return context.getString(resId, offsetText);
            } else {
                MainApp.logError("Unknown remind method format");
                return "";
            }
        }
    }


    public String getFullText(Context context, Task task) {
        String methodText = getMethodText(context);

        // repeat condition names are displayed
        if (getModel().isRepeatCond() && task.hasFullRepeat()) {
            // Only repeat-condition models of a task with full repeat get a prefix. The condition
            // is found in the task by the model's id, and its serial is put in front of the method
            // text.
            Long conditionId = getModel().getId().getValue();
            RepeatCondition cond = task.getRepeatConditions().getValue().find(conditionId);
            Integer serial = cond.getSerial().getValue();
            // A missing serial is reported with MainApp.reportBug, and the text is returned
            // without a prefix.
            if (serial == null) {
                MainApp.reportBug();
                return methodText;
            }
            return context.getString(R.string.remind_repeat_condition_prefix, String.valueOf(serial), methodText);

        } else {
            return methodText;
        }
    }

    @Override
    public FieldNode copy() {
        return clone();
    }


    /**
     * date of installing this remind
     */
    public OptionalDate getInstalled() {
        return (OptionalDate) findChild("installed");
    }

    public TimeOffset getMethod() {
        return (TimeOffset) findChild("method");
    }

    public DeadlineItem getModel() {
        return (DeadlineItem) findChild("model");
    }

    public boolean setMethod(TimeOffset value) {

        DeadlineItem modelValue = this.getModel();

        // If the model rejects the method, both the method and the result stay untouched and false
        // is returned.
        if (!modelValue.canRemind(value)) {
            return false;
        }

        // Copies the offset into the method field, then recomputes the result from the model and
        // that offset. Unlike setDateTime, this keeps the delivery timestamps.
        getMethod().copyFrom(value);

        // update value
        getResult().applyReminder(getModel(), value);

        return true;
    }


    /**
     * set absolute datetime
     *
     * @param selectedDay selected date (with time)
     */
    public boolean setDateTime(HumanClockDay selectedDay) {

        // A day without a time is replaced by the current moment and logged, so the result always
        // carries a time.
        if (!selectedDay.hasTime()) {
            selectedDay = HumanClockDay.today(true);
            Logger2.e("day must be with time");
        }

        // remind with time (independent of task)
        getResult().setValue(selectedDay);

        // The delivery timestamps are cleared on every time change, before applyRemind passes the
        // model date and the result to the method.
        resetFlags();
        return applyRemind();
    }

    /**
     * set time offset
     *
     * @param day       suggested day
     * @param timeDelta delta
     */
    public boolean setDateTimeOffset(HumanClockDay day, Integer timeDelta) {
        return setDateTime(day.withTime(timeDelta));
    }


    /**
     * change model time (index)
     *
     * @param index index of field in task DeadlineItem field
     * @return changed
     */
    public boolean setTimeType(int index) {

        DeadlineItem modelItem = getModel();
        // An absolute model, or an index equal to the current one, returns false without changing
        // anything.
        if (modelItem.isAbsolute()) {
            /** restrict changing */
            return false;
        }
        if (index == modelItem.getDateIndex().getValue()) {
            return false;
        }

        // After the switch, the new date item's day is used. Its own time of day is kept when that
        // field is today; otherwise the current minute of day is used.
        modelItem.getDateIndex().setValue(index);

        DayField field = modelItem.getDateItem();
        HumanClockDay day = field.getValue();
        Integer time = DateUtils2.currentMinuteOfDay();
        // set default day time
        setDateTimeOffset(day, field.isToday() ? field.getValue().getTime2() : time);
        return true;
    }

}
