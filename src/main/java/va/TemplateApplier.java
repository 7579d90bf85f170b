/*
 * Serializes a chosen set of goals, with their tasks and check titles, into a template's JSON
 * source. apply looks the goals up, gathers their tasks and counts them for the progress listener.
 * It then builds a meta object and one goal object per found goal, each task turned into JSON by
 * taskToJson, and stores the indented JSON on the template. relativeDate turns absolute task dates
 * into offsets from the day apply started.
 */
package va;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.manager.DataManager;
import app.manager.TemplateManager;
import app.model.Check;
import app.model.CheckList;
import app.model.Goal;
import app.model.Task;
import app.model.Template;

/**
 * Writes the goals with the given ids, their tasks and checks into a template's source, in the
 * JSON form JsonImporter reads back. Task dates are written relative to today ("{TODAY}+2*{DAY}"
 * with an optional "@9:30" time), so a template applied later moves them along.
 */
public class TemplateApplier {

    private final DataManager dataManager;
    /**
     * The order of the ids sets the order of goals in the output; a repeated id writes that goal,
     * and counts its tasks, twice.
     */
    private final Long[] goalIds;
    /**
     * May be null, in which case progress reports nothing.
     */
    private final TemplateManager.ProgressListener listener;

    public TemplateApplier(DataManager dataManager, Long[] goalIds, TemplateManager.ProgressListener listener) {
        this.dataManager = dataManager;
        this.goalIds = goalIds;
        this.listener = listener;
    }

    /**
     * Fills the template's source (and a new global id when it has none). Goals that are not
     * found are skipped. The listener gets the task total first, then one call per written task.
     */
    public void apply(Template template) throws JSONException {
        // Read once, so every date in this template is relative to the same day, even if writing
        // crosses midnight.
        final HumanClockDay today = HumanClockDay.now();

        List<Goal> goals = new ArrayList<>();
        for (Long id : goalIds) {
            Goal goal = dataManager.getGoalCache().getGoal(id);
            if (goal != null) {
                goals.add(goal);
            }
        }

        List<Task> allTasks = new ArrayList<>();
        for (Goal goal : goals) {
            // Tasks are fetched per goal here, and tasksOf later picks each goal's tasks again by
            // the task's own goal id.
            for (Task task : dataManager.getTaskCache().getTasksByCategory(goal.getId()).getAllTasks()) {
                allTasks.add(task);
            }
        }

        // Counting needs a separate pass over each goal's tasks, and the sum matches the writes
        // below exactly, so done reaches total with the last task.
        int total = 0;
        for (Goal goal : goals) {
            total += tasksOf(goal, allTasks).size();
        }
        int done = 0;
        progress(total, done);

        // Set before meta is built, so the written globalId and the template's field agree.
        if (TextUtils.isEmpty(template.getGlobalId().getValue())) {
            template.getGlobalId().setValue(UUID.randomUUID().toString());
        }

        JSONObject version = new JSONObject();
        Integer number = template.getVersion().getNumber().getValue();
        // A missing version number becomes 1, and an empty version name becomes "1".
        version.put("number", number == null ? 1 : number);
        String versionName = template.getVersion().getName().getValue();
        version.put("name", TextUtils.isEmpty(versionName) ? "1" : versionName);

        JSONObject meta = new JSONObject();
        meta.put("version", version);
        meta.put("globalId", template.getGlobalId().getValue());
        putText(meta, "title", template.getTitle());
        putText(meta, "description", template.getContent().getBody().getValue());

        JSONArray goalArray = new JSONArray();
        for (Goal goal : goals) {
            JSONObject goalObject = new JSONObject();
            putText(goalObject, "title", goal.getTitle());
            putText(goalObject, "description", goal.getContent().getBody().getValue());
            Integer type = goal.getGoalType().getValue();
            if (type != null) {
                goalObject.put("type", type);
            }
            Integer color = goal.getColor().getValue();
            if (color != null) {
                // Only the low 24 bits are kept, so alpha is dropped: 0xFF3366CC is written as
                // "#3366CC".
                goalObject.put("color", String.format("#%06X", 0xFFFFFF & color));
            }

            JSONArray taskArray = new JSONArray();
            for (Task task : tasksOf(goal, allTasks)) {
                taskArray.put(taskToJson(task, today));
                done++;
                progress(total, done);
            }
            goalObject.put("tasks", taskArray);
            goalArray.put(goalObject);
        }

        JSONObject root = new JSONObject();
        root.put("meta", meta);
        root.put("goals", goalArray);
        // toString(2) indents by two spaces per level.
        template.getSource().setValue(root.toString(2));
    }

    private JSONObject taskToJson(Task task, HumanClockDay today) throws JSONException {
        JSONObject object = new JSONObject();
        putText(object, "title", task.getTitle());
        putText(object, "description", task.getContent().getBody().getValue());
        Integer type = task.getTaskType().getValue();
        if (type != null) {
            object.put("type", type);
        }
        Integer priority = task.getPriority().getValue();
        if (priority != null) {
            object.put("priority", priority);
        }

        // A date object is written only for a non-empty deadline, and each of start and stop only
        // when that end is set.
        HumanClockDeadline range = task.getDeadline().toDeadline();
        if (range != null && !range.isEmpty()) {
            JSONObject date = new JSONObject();
            if (range.getFrom() != null) {
                date.put("start", relativeDate(today, range.getFrom()));
            }
            if (range.getTo() != null) {
                date.put("stop", relativeDate(today, range.getTo()));
            }
            object.put("date", date);
        }

        CheckList checkList = task.getAttachmentQuery().getChecks();
        if (checkList != null && checkList.size() > 0) {
            JSONArray checks = new JSONArray();
            for (Check check : checkList) {
                // Checks with an empty title are left out; a list of only such checks still writes
                // an empty array.
                if (!TextUtils.isEmpty(check.getTitle())) {
                    checks.put(check.getTitle());
                }
            }
            object.put("checks", checks);
        }
        return object;
    }

    /** Tasks whose goal is the given goal, in task-cache order. */
    private static List<Task> tasksOf(Goal goal, List<Task> tasks) {
        List<Task> result = new ArrayList<>();
        for (Task task : tasks) {
            Long goalId = task.getGoal().getId();
            // A task without a goal id matches no goal.
            if (goalId != null && goalId.equals(goal.getId())) {
                result.add(task);
            }
        }
        return result;
    }

    /**
     * "{TODAY}", "{TODAY}+3*{DAY}" or "{TODAY}-1*{DAY}", followed by "@H:MM" when the day has a
     * time; TimeRangeRule turns it back into epoch seconds on import.
     */
    static String relativeDate(HumanClockDay today, HumanClockDay day) {
        // Example: days 2 with a time of 34200 seconds gives "{TODAY}+2*{DAY}@9:30"; days -1
        // without a time gives "{TODAY}-1*{DAY}".
        int days = HumanClockDeadline.daysBetween(today, day);
        StringBuilder text = new StringBuilder("{TODAY}");
        if (days != 0) {
            text.append(days > 0 ? "+" : "-").append(Math.abs(days)).append("*{DAY}");
        }
        if (day.hasTime()) {
            // The time is read as seconds of the day: hours are unpadded, minutes are padded to
            // two digits and seconds are dropped. Locale.US keeps the digits ASCII.
            int seconds = day.getTime2();
            text.append(String.format(Locale.US, "@%d:%02d", seconds / 3600, (seconds % 3600) / 60));
        }
        return text.toString();
    }

    private static void putText(JSONObject object, String key, String value) throws JSONException {
        // Null and empty values leave the key out, so the JSON never holds empty strings for these
        // fields.
        if (!TextUtils.isEmpty(value)) {
            object.put(key, value);
        }
    }

    private void progress(int total, int done) {
        if (listener != null) {
            listener.onProgress(total, done);
        }
    }
}
