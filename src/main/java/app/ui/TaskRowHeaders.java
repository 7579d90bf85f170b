/*
 * Places a task in one list section and names that section. resolveRowFlag checks the task type
 * first, then its done state, then its deadline status for a given day, and returns one section
 * flag. getRowHeader turns such a flag into a localized header. SECTION_FLAGS lists the nine
 * section values, each a distinct single bit.
 */
package app.ui;

import android.content.Context;

import app.clock.HumanClockDay;
import app.model.Task;
import app.model2.DayField;
import app.model2.TaskTypeField;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class TaskRowHeaders {


    public static final int[] SECTION_FLAGS = new int[]{
            256, // motivations
            2, // overdue
            4, // today
            8, // future
            16, // no deadlines
            32, // schedule
            64, // notes
            128, // done
            512 // recommend
    };


    /**
     * Type wins over everything: a low, medium or system type task goes to the notes (64),
     * motivations (256) or schedule (32) section even when it is done or overdue. Only other tasks
     * are checked for done, then for a missing deadline.
     */
    public static int resolveRowFlag(final HumanClockDay today, final Task task) {
        int result;
        final TaskTypeField taskType = task.getTaskType();
        if (taskType.isLowType()) {
            // LOW_PRIORITY
            result = 64;
        } else if (taskType.isMediumType()) {
            // MEDIUM_PRIORITY
            result = 256;
        } else if (taskType.isSystemType()) {
            // SYSTEM
            result = 32;
        } else if (task.getDone().isSet()) {
            // DONE
            result = 128;
        } else {
            if (task.getDeadline().isEmpty()) {
                // NO DEADLINE
                result = 16;
            } else {
                // If the status has several bits set, today beats overdue or late, which beats
                // soon or future; for example, bits 4 and 1 give 4, and bits 1 and 8 give 2.
                final int taskDueStatus = task.getDeadline().statusOf(today);
                if (DayField.hasFlag(taskDueStatus, 4)) {
                    // TODAY
                    result = 4;
                } else if (DayField.hasFlag(taskDueStatus, 1)
                        || DayField.hasFlag(taskDueStatus, 2)) {
                    // OVERDUE || LATE
                    result = 2;
                } else if (DayField.hasFlag(taskDueStatus, 8)
                        || DayField.hasFlag(taskDueStatus, 16)) {
                    // SOON || FUTURE
                    result = 8;
                } else {
                    // A status with none of bits 1, 2, 4, 8 or 16 is reported and yields 0, which
                    // belongs to no section and gets an empty header.
                    MainApp.reportUnexpectedState();
                    result = 0;
                }
            }
        }
        return result;
    }

    public static String getRowHeader(final Context context, final int flag) {
        String header;
        switch (flag) {
            case 256: {
                header = context.getString(R.string.task_row_header_motivations);
                break;
            }
            // 512 has a header here, but resolveRowFlag never returns it.
            case 512: {
                header = context.getString(R.string.task_row_header_recommend);
                break;
            }
            case 2: {
                header = context.getString(R.string.task_row_header_overdue);
                break;
            }
            case 4: {
                header = context.getString(R.string.task_row_header_today);
                break;
            }
            case 8: {
                header = context.getString(R.string.task_row_header_future);
                break;
            }
            case 16: {
                header = context.getString(R.string.task_row_header_no_deadlines);
                break;
            }
            case 32: {
                header = context.getString(R.string.task_row_header_schedule);
                break;
            }
            case 64: {
                header = context.getString(R.string.task_row_header_notes);
                break;
            }
            case 128: {
                header = context.getString(R.string.task_row_header_done);
                break;
            }
            default: {
                header = "";
            }
        }
        return header;
    }
}
