/*
 * A reduced reminder with only a type holder for the model and a time-offset method, with no date
 * range or result time. Remind.createRemind builds one by copying an offset into it.
 * getDescription words that method with the same string resources Remind uses, but it makes no
 * start/stop distinction because no date index exists here. The key constants reuse Remind's.
 */
package app.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.FieldNode;
import app.format.TimeFormat;
import app.model2.TimeOffset;
import app.model2.TimeOffset2;
import app.model2.TypeHolder;
import app.todo.model.TimedItem;
import org.ixvavel.android.R;

/**
 * reminder preview
 */
public class ReminderPreview extends TimedItem {

    public static final String remindId = Remind.remindId;

    /**
     * type of model that creates the remind
     */
    public static final String modelType = Remind.modelType;


    public static final Parcelable.Creator<ReminderPreview> CREATOR = new Parcelable.Creator<ReminderPreview>() {
        public ReminderPreview createFromParcel(Parcel in) {
            return new ReminderPreview(in);
        }

        public ReminderPreview[] newArray(int size) {
            return new ReminderPreview[size];
        }
    };

    public ReminderPreview() {
        // Uses the same "remind" name as Remind but has only these two children, so getMethod
        // finds "method" the same way in both classes.
        super("remind", new FieldNode[]{
                new TypeHolder("model"),
                new TimeOffset("method"), // type of remind (2h before, on start time, 2h after start time ...)
        });
    }

    public ReminderPreview(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    protected ReminderPreview(Parcel in) {
        this();
        readParcel(in);
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    public TimeOffset getMethod() {
        return (TimeOffset) findChild("method");
    }

    @Override
    public ReminderPreview clone() {
        try {
            return (ReminderPreview) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get text under datetime for item (task, repeat condition)
     *
     * @param context context
     * @return description
     */
    public String getDescription(Context context) {
        TimeOffset method = getMethod();

        TimeOffset2.Detail detail = method.getOffset().getDetail();
        // An empty offset gives the at-time wording, and the time of day is added only when the
        // method has one.
        if (detail.isEmpty) {

            String hhmm;
            if (method.getTime().hasValue()) {
                hhmm = TimeFormat.formatTime(context, method.getTime().getValue());
            } else {
                hhmm = null;
            }

            if (hhmm != null) {
                return context.getString(R.string.remind_method_in_time_day, hhmm);
            }
            return context.getString(R.string.remind_method_in_time); // todo second format

        } else {
            // ON DAY
            if (detail.days > 0) {

                // Whole-day offsets always include the method's time of day. For example, two days
                // before gives remind_method_before_day with the offset and time texts.
                String offsetText = method.getOffset().format(context, true);
                String timeText = TimeFormat.formatTime(context, method.getTime().getValue());

                return context.getString(
                        detail.isLeft ?
                                R.string.remind_method_before_day :
                                R.string.remind_method_after_day,
                        offsetText,
                        timeText
                );
            } else {
                // LESS THAN DAY
                String offsetText = method.getOffset().format(context, true);
                // Offsets under a day name only the offset, and isLeft chooses "before" over
                // "after".
                return context.getString(
                        detail.isLeft ?
                                R.string.remind_method_before :
                                R.string.remind_method_after,
                        offsetText
                );
            }
        }
    }
}
