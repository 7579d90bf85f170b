package app.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import java.util.Calendar;

import org.ixvavel.android.calendarview.CalendarDay;
import org.json.JSONException;
import org.json.JSONObject;

import app.clock.DefaultZone;
import app.clock.HumanClockDay;
import app.data.fields.BaseField;

/**
 * A day with an optional time of day. It is stored in four columns named after the attribute:
 * "Day" (epoch second of midnight), "Time" (second of the day), "TZOffset" and "TZId".
 */
public class DayField extends BaseField<HumanClockDay> {
    public static final String DAY = "Day";
    public static final String TIME = "Time";
    public static final String TZ_OFFSET = "TZOffset";
    public static final String TZ_ID = "TZId";

    /**
     * Status bits of a day relative to today: 1 before yesterday, 2 yesterday, 4 today, 8
     * tomorrow, 16 after tomorrow.
     */
    public static final int STATUS_OVERDUE = 1;
    public static final int STATUS_YESTERDAY = 2;
    public static final int STATUS_TODAY = 4;
    public static final int STATUS_TOMORROW = 8;
    public static final int STATUS_FUTURE = 16;

    public DayField(String key) {
        super(key);
    }

    public static boolean hasFlag(int status, int flag) {
        return (status & flag) != 0;
    }

    /**
     * The status bit of day against the reference day; a null on either side gives 0.
     */
    public static int statusOf(HumanClockDay day, HumanClockDay reference) {
        if (day == null || reference == null) {
            return 0;
        }
        if (day.isSameDay(reference)) {
            return STATUS_TODAY;
        }
        if (day.isSameDay(reference.addDays(-1))) {
            return STATUS_YESTERDAY;
        }
        if (day.isSameDay(reference.addDays(1))) {
            return STATUS_TOMORROW;
        }
        return day.isBefore(reference) ? STATUS_OVERDUE : STATUS_FUTURE;
    }

    public static int statusOf(HumanClockDay day) {
        return statusOf(day, HumanClockDay.now());
    }

    /**
     * The calendar widget counts months from 0, like Calendar.
     */
    public static HumanClockDay fromCalendarDay(CalendarDay calendarDay) {
        if (calendarDay == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(DefaultZone.getInstance().getZone());
        calendar.setTime(calendarDay.getDate());
        return HumanClockDay.ofDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
    }

    public static CalendarDay toCalendarDay(HumanClockDay day) {
        if (day == null) {
            return null;
        }
        return CalendarDay.from(day.getYear(), day.getMonth(), day.getDayOfMonth());
    }

    /**
     * Writes the four columns of name; a null day writes SQL NULL into each.
     */
    public static void putDay(ContentValues values, String name, HumanClockDay day) {
        values.put(name + DAY, day == null ? null : day.getDay());
        values.put(name + TIME, day == null ? null : day.getTime2());
        values.put(name + TZ_OFFSET, day == null ? null : day.getTzOffset());
        values.put(name + TZ_ID, day == null ? null : day.getTzId());
    }

    /**
     * A missing or NULL day column gives null. The other columns may be missing: no time, offset
     * 0 and no zone id are taken then.
     */
    public static HumanClockDay readDay(Cursor cursor, String name) {
        int dayIndex = cursor.getColumnIndex(name + DAY);
        if (dayIndex < 0 || cursor.isNull(dayIndex)) {
            return null;
        }
        int timeIndex = cursor.getColumnIndex(name + TIME);
        int offsetIndex = cursor.getColumnIndex(name + TZ_OFFSET);
        int idIndex = cursor.getColumnIndex(name + TZ_ID);
        return new HumanClockDay(
                cursor.getLong(dayIndex),
                timeIndex < 0 || cursor.isNull(timeIndex) ? null : cursor.getInt(timeIndex),
                offsetIndex < 0 || cursor.isNull(offsetIndex) ? 0 : cursor.getInt(offsetIndex),
                idIndex < 0 || cursor.isNull(idIndex) ? null : cursor.getString(idIndex));
    }

    /**
     * Epoch seconds of the day and its time, or null when unset.
     */
    public Long getMillis() {
        return isNull() ? null : getValue().getEpochSecond();
    }

    public boolean isSameDay(HumanClockDay day) {
        return hasValue() && getValue().isSameDay(day);
    }

    public boolean isToday() {
        return isSameDay(HumanClockDay.now());
    }

    /**
     * A value computed for another day is stale.
     */
    public boolean isValidFor(HumanClockDay day) {
        return isSameDay(day);
    }

    /**
     * Sets the time as seconds from the start of the held day (today when unset). Seconds
     * outside the day move the day as well.
     */
    public void setDayNumber(Integer seconds) {
        if (seconds == null) {
            return;
        }
        HumanClockDay day = isNull() ? HumanClockDay.now() : getValue();
        if (seconds >= 0 && seconds < 86400) {
            setValue(day.withTime(seconds));
        } else {
            setValue(HumanClockDay.ofEpochSecond(day.getDay() + seconds, true));
        }
    }

    /**
     * An open end has no day.
     */
    public void setInfinite() {
        clearValue();
    }

    @Override
    public void writeToContentValues(ContentValues valuesToStoreIn) {
        putDay(valuesToStoreIn, getAttrName(), getValue());
    }

    @Override
    public void loadFromCursor(Cursor cursor) {
        setValue(readDay(cursor, getAttrName()));
    }

    @Override
    public void readCursorColumn(Cursor cursor, int columnIndex) {
        setValue(readDay(cursor, getAttrName()));
    }

    @Override
    public void loadFromValues(ContentValues values) {
        String name = getAttrName();
        // Like BaseField, an absent day key leaves the value untouched.
        if (!values.containsKey(name + DAY)) {
            return;
        }
        Long day = values.getAsLong(name + DAY);
        if (day == null) {
            clearValue();
            return;
        }
        Integer offset = values.getAsInteger(name + TZ_OFFSET);
        setValue(new HumanClockDay(day, values.getAsInteger(name + TIME),
                offset == null ? 0 : offset, values.getAsString(name + TZ_ID)));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(getValue(), flags);
    }

    @Override
    public void readFromParcel(Parcel source) {
        HumanClockDay day = source.readParcelable(HumanClockDay.class.getClassLoader());
        setValue(day);
    }

    /**
     * In JSON the day is an object under the attribute name with the same four parts.
     */
    @Override
    public void writeToJson(JSONObject stringLogRecord) {
        try {
            if (isNull()) {
                stringLogRecord.put(getAttrName(), null);
                return;
            }
            HumanClockDay day = getValue();
            JSONObject json = new JSONObject();
            json.put("day", day.getDay());
            json.put("time", day.getTime2());
            json.put("tzOffset", day.getTzOffset());
            json.put("tzId", day.getTzId());
            stringLogRecord.put(getAttrName(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseJsonValue(JSONObject data, String fieldName) throws JSONException {
        JSONObject json = data.getJSONObject(fieldName);
        setValue(new HumanClockDay(
                json.getLong("day"),
                json.isNull("time") ? null : json.getInt("time"),
                json.optInt("tzOffset", 0),
                json.isNull("tzId") ? null : json.getString("tzId")));
    }

    /**
     * The text is an epoch second; the time of day is kept.
     */
    @Override
    public void setValueFromString(String text) {
        Long epochSecond = null;
        try {
            epochSecond = Long.parseLong(text);
        } catch (NumberFormatException e) {
        }
        setValue(epochSecond == null ? null : HumanClockDay.ofEpochSecond(epochSecond, true));
    }
}
