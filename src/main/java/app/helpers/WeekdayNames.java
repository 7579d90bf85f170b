/*
 * Builds weekday names, long and short, ordered to start from the app's configured first day of
 * week, together with the Calendar day constant at each position. The arrays are built once on
 * first use and kept in static fields. Later calls return them regardless of the context passed or
 * any later change to the first-day setting.
 */
package app.helpers;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class WeekdayNames {

    private static String[] weekdayNames = null;
    private static String[] weekdayShortNames = null;
    private static int[] weekdayCodes = null;
    private static HashMap<Integer, String> weekdayNameById;
    private static HashMap<Integer, String> weekdayShortNameById;


    /**
     * Maps a display position 0..6 to its Calendar day constant, building the cache first if
     * needed; an index outside that range throws.
     */
    public static int getWeekdayCode(Context context, int index) {
        if(weekdayCodes == null) {
            getWeekdayNames(context);
        }

        return weekdayCodes[index];
    }

    public static String[] getWeekdayNames(Context context) {
        return loadWeekdayNames(context, false);
    }

    /**
     * DateFormatSymbols weekday arrays are indexed by Calendar constants, with Sunday at 1 through
     * Saturday at 7 and an unused slot 0. The array is split at firstDayOfWeek, and the tail is
     * placed before the head. For example, with Monday (2) as the first day, daysNames1 holds
     * Monday to Saturday, daysNames2 holds Sunday, and the codes come out as 2, 3, 4, 5, 6, 7, 1.
     */
    public static String[] loadWeekdayNames(Context context, boolean shortName) {
        /* Weekday labels */
        // cached labels exists
        if(weekdayNames != null) {
            return shortName ? weekdayShortNames:weekdayNames;
        }

        int firstDayOfWeek = AppSettings.getFirstDayOfWeek2(context);

        // day names  short version
        String[] dayNamesShort = DateFormatSymbols.getInstance().getShortWeekdays();
        // days names [firstDayOfWeek.. n]
        String[] daysNames1Sh = Arrays.copyOfRange(dayNamesShort, firstDayOfWeek, dayNamesShort.length);
        // get [1.. firstDayOfWeek)
        String[] daysNames2Sh = Arrays.copyOfRange(dayNamesShort, Calendar.SUNDAY, firstDayOfWeek);

        // day names long version
        String[] dayNamesLong = DateFormatSymbols.getInstance().getWeekdays();
        // days names [firstDayOfWeek.. n]
        String[] daysNames1 = Arrays.copyOfRange(dayNamesLong, firstDayOfWeek, dayNamesLong.length);
        // get [1.. firstDayOfWeek)
        String[] daysNames2 = Arrays.copyOfRange(dayNamesLong, Calendar.SUNDAY, firstDayOfWeek);

        // Calendar.DAY_OF_WEEK is the field constant 7, which equals the number of days, so it
        // serves as the array length here.
        weekdayNames = new String[Calendar.DAY_OF_WEEK];
        weekdayShortNames = new String[Calendar.DAY_OF_WEEK];
        weekdayCodes = new int[Calendar.DAY_OF_WEEK];
        weekdayNameById = new HashMap<>();
        weekdayShortNameById = new HashMap<>();

        for (int i = 0; i < Calendar.DAY_OF_WEEK; i++) {
            int code;
            // Positions below daysNames1.length take the tail from firstDayOfWeek on. The
            // remaining positions take the head, counted from Sunday.
            if(i < daysNames1.length) {
                weekdayNames[i] = daysNames1[i];
                weekdayShortNames[i] = daysNames1Sh[i];
                code = firstDayOfWeek + i;
            }else{
                int index2 = i-daysNames1.length;
                weekdayNames[i] = daysNames2[index2];
                weekdayShortNames[i] = daysNames2Sh[index2];
                code = Calendar.SUNDAY + index2;
            }
            weekdayCodes[i] = code;
            weekdayNameById.put(code, weekdayNames[i]);
            weekdayShortNameById.put(code, weekdayShortNames[i]);
        }


        return shortName ? weekdayShortNames:weekdayNames;
    }
}
