/*
 * Converts between shared plain text and the app's items. For incoming text, parseShareIntent
 * passes the EXTRA_TEXT of a send intent to parseSharedText, which creates a Task from the task
 * cache, using the first non-blank line as the title and the remaining lines as the body. For
 * outgoing text, shareItem calls buildShareText, which picks the task, note or goal builder by the
 * item's runtime type and appends the share signature. startShare then opens the system chooser
 * with an ACTION_SEND text/plain intent.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.clock.HumanClockDay;
import app.format.DateText;
import app.manager.DataManager;
import app.model.Category;
import app.model.Check;
import app.model.Goal;
import app.model.RepeatConditionList;
import app.model.Task;
import app.model3.ModelList;
import app.data.records.BaseRecord;
import app.todo.model.ContentItem;
import app.util.CurrencyFormatter;
import app.util.DurationFormatter;

import org.ixvavel.android.R;

public class ShareHelper {

    public static Task parseShareIntent(Intent intent, DataManager dataManager) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        return parseSharedText(sharedText, dataManager);
    }

    public static Task parseSharedText(String sharedText, DataManager dataManager) {
        // Null or empty text returns null before anything is created in the task cache.
        if(TextUtils.isEmpty(sharedText)){
            return null;
        }

        Task task = dataManager.getTaskCache().createTask();
        task.setTaskTypeAndNotify(dataManager, 0);

        // title and body
        String sep = "\n";
        // Example: "\n Buy \n\n a\n\n b" splits into six lines, of which " Buy " becomes the title
        // "Buy".
        String[] lines = TextUtils.split(sharedText, sep);

        List<String> bodyLines = null;
        // without a non-blank title line there is no body either
        int bi = lines.length;
        // Lines are trimmed and blank ones skipped; bi ends just after the title line, so the body
        // scan starts there.
        for(int i=0;i<lines.length;i++) {
            String line = lines[i].trim();
            if(TextUtils.isEmpty(line)){
                continue;
            }
            task.getContent().setTitle(line);
            bi = i + 1;
            break;
        }
        // Blank lines right after the title are skipped until the first non-blank line creates
        // bodyLines, and blank lines after that are kept. For the example above, the body is
        // "a\n\nb".
        for(int i = bi; i<lines.length; i++){
            String line = lines[i].trim();
            if(bodyLines == null && TextUtils.isEmpty(line)){
                continue;
            }
            if(bodyLines == null){
                bodyLines = new ArrayList<>();
            }
            bodyLines.add(line);
        }
        if(bodyLines != null && bodyLines.size() > 0) {
            task.getContent().setBody(TextUtils.join(sep, bodyLines));
        }

        return task;
    }

    public static void startShare(Activity activity, String text){
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        sharingIntent.setType("text/plain");
        // Wrapping the send intent in a chooser lets the user pick the target app, with the
        // localized share action as its title.
        Intent shareIntent = Intent.createChooser(sharingIntent, activity.getString(R.string.action_share));
        activity.startActivity(shareIntent);
    }

    public static void shareItem(Activity activity, DataManager dataManager, ContentItem item) {
        String text = buildShareText(dataManager, item);
        startShare(activity, text);
    }

    public static String buildTaskShareText(DataManager dataManager, Task task) {
        Context context = dataManager.getContext();
        List<String> lines = new ArrayList<>();
        String marker = "";
        // Only tasks that repeat by deadline or by done get a done or undone marker in front of
        // the title.
        if(task.getTaskType().isRepeatByDeadline() || task.getTaskType().isRepeatByDone()){
            marker += task.getDone().isSet()? "\u2713 ": "\u25a2 ";
        }

        if(task.getContent().getTitle().hasValue()){
            lines.add(marker+ task.getContent().getTitle().getValue());
        }

        // Check items are listed indented by four spaces with their own done markers. Checks with
        // empty titles are skipped, and notes list none at all.
        ModelList<Check> checks = task.getAttachmentQuery().resolveChecksFor(dataManager);
        if(checks != null && !task.getTaskType().isNote()) {
            for (Check check: checks) {
                if(check.getContent().getTitle().isEmpty()){
                    continue;
                }
                String m = check.getDone().isSet()? "    \u2713 ": "    \u25a2 ";
                lines.add(m + check.getContent().getTitle().getValue());
            }
        }

        if(task.getContent().getBody().hasValue()){
            lines.add(task.getContent().getBody().getValue());
        }

        // A single deadline line is added only for tasks that neither repeat nor are notes, and
        // only when the formatted range is non-empty.
        if(!task.getTaskType().isRepeating() && !task.getTaskType().isNote()) {
            BaseRecord deadline = task.getDeadline();
            String date = DateText.formatRange(context, deadline.toDeadline(), 2);
            if (!TextUtils.isEmpty(date)) {
                lines.add(context.getString(R.string.share_option_deadline, date));
            }
        }

        if(!task.getTaskType().isNote()) {
            // Money and time needs appear only when they are set and greater than zero, so a zero
            // amount adds no line.
            if (task.getNeed().getMoney().hasValue() && task.getNeed().getMoney().getValue().toDouble() > 0.0) {
                String text = CurrencyFormatter.formatAmount(context, task.getNeed().getMoney().getValue());
                lines.add(context.getString(R.string.share_option_need_money, text));
            }
            if (task.getNeed().getTime().hasValue() && task.getNeed().getTime().getValue() > 0) {
                String text = DurationFormatter.formatDuration(context, task.getNeed().getTime().getValue(), false);
                lines.add(context.getString(R.string.share_option_need_time, text));
            }
        }

        RepeatConditionList conditions = task.getRepeatConditions().getValue();
        // Repeating tasks describe their conditions instead. Their deadline line is added only
        // when the deadline has a start or a stop.
        if(task.getTaskType().isRepeating() && conditions != null && conditions.size() > 0){
            String text = conditions.buildDescriptions(context, false);
            lines.add(context.getString(R.string.share_option_repeat_conditions, text));

            BaseRecord deadline = task.getDeadline();
            if(deadline.getStart().hasValue() || deadline.getStop().hasValue()) {
                String date = DateText.formatRange(context, deadline.toDeadline(), 2);
                lines.add(context.getString(R.string.share_option_repeat_deadline, date));
            }
        }

        // For tasks that repeat by done or by deadline and are marked done, the done moment is
        // added as a date with time.
        if(task.getDone().isSet()
                && (task.getTaskType().isRepeatByDone() || task.getTaskType().isRepeatByDeadline()))
        {
            String date = DateText.formatDateWithTime(context, HumanClockDay.fromCalendar(task.getDone().getCalendar(), true));
            lines.add(context.getString(R.string.share_option_repeat_deadline, date));
        }

        // Without title, checks, body or any option line, the result is an empty string.
        if(lines.size() == 0) {
            return "";
        }
        return TextUtils.join("\n", lines);
    }

    public static String buildNoteShareText(DataManager dataManager, Goal note) {
        Context context = dataManager.getContext();
        List<String> lines = new ArrayList<>();
        // Notes share only their title and body, joined by a newline, and get "" when both are
        // empty.
        if (note.getContent().getTitle().hasValue()) {
            lines.add(note.getContent().getTitle().getValue());
        }
        if (note.getContent().getBody().hasValue()) {
            lines.add(note.getContent().getBody().getValue());
        }

        if (lines.size() == 0) {
            return "";
        }
        return TextUtils.join("\n", lines);
    }

    public static String buildGoalShareText(DataManager dataManager, Category goal) {
        Context context = dataManager.getContext();
        List<String> lines = new ArrayList<>();
        // Same layout as the note builder: title, then body, or "" when both are missing.
        if (goal.getContent().getTitle().hasValue()) {
            lines.add(goal.getContent().getTitle().getValue());
        }
        if (goal.getContent().getBody().hasValue()) {
            lines.add(goal.getContent().getBody().getValue());
        }

        if (lines.size() == 0) {
            return "";
        }
        return TextUtils.join("\n", lines);
    }

    public static String buildShareText(DataManager dataManager, ContentItem item) {
        String text = "";
        if(item instanceof Task){
            text = buildTaskShareText(dataManager, (Task) item);
        }
        else if(item instanceof Goal){
            text = buildNoteShareText(dataManager, (Goal) item);
        }
        else if(item instanceof Category){
            text = buildGoalShareText(dataManager, (Category) item);
        }
        else if(item.getContent().getTitle().hasValue()){
            text = item.getContent().getTitle().getValue();
        }

        // The signature is appended to every result. When the text is empty, the result therefore
        // starts with the newline.
        text+="\n"+dataManager.getContext().getString(R.string.share_signature);

        return text;
    }
}
