/*
 * Splits a task list into named groups (full, note, motivation, done, notDone), each a TaskList3
 * sorted by the same sort mode. The constructor does all the grouping once. The getters only look
 * groups up by key, and putGroup can add or replace a group later.
 */
package app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskGroups {

    public interface TaskFilter {
        boolean accept(Task task);
    }

    private final Map<String, TaskList3> groups;
    private final int sortMode;
    /**
     * Starts empty and is never filled here; callers add to the returned list.
     */
    private final TaskList3 scheduleTasks = new TaskList3(new ArrayList<Task>());

    public TaskGroups(int sortMode, TaskList3 tasks) {
        this(sortMode, tasks, null);
    }

    /**
     * A null filter accepts every task. Each accepted task goes into full and into exactly one
     * other group, tested in this order: low type to note, medium type to motivation, then done or
     * notDone by whether done is set. A done low-type task therefore stays in note.
     */
    public TaskGroups(int sortMode, TaskList3 tasks, TaskFilter filter) {
        this.sortMode = sortMode;
        groups = new HashMap<>();
        List<Task> full = new ArrayList<>();
        List<Task> done = new ArrayList<>();
        List<Task> notDone = new ArrayList<>();
        List<Task> notes = new ArrayList<>();
        List<Task> motivation = new ArrayList<>();
        for (Task task : tasks) {
            if (filter != null && !filter.accept(task)) continue;

            full.add(task);

            if (task.getTaskType().isLowType()) {
                notes.add(task);
            } else if (task.getTaskType().isMediumType()) {
                motivation.add(task);
            } else  if (task.getDone().isSet()) {
                done.add(task);
            } else {
                notDone.add(task);
            }
        }
        putGroup("full", full);
        putGroup("note", notes);
        putGroup("motivation", motivation);
        putGroup("done", done);
        putGroup("notDone", notDone);
    }


    public TaskList3 getNotDoneTasks() {
        return getGroup("notDone");
    }

    public TaskList3 getAllTasks(){
        return getGroup("full");
    }

    /**
     * Returns null for an unknown key.
     */
    public TaskList3 getGroup(String key) {
        return groups.get(key);
    }

    public TaskList3 getUndoneTasks() {
        return getGroup("notDone");
    }

    /**
     * Schedule tasks linked to this group from outside the grouped list.
     */
    public TaskList3 getScheduleTasks() {
        return scheduleTasks;
    }

    /**
     * Wraps items in a new TaskList3 and applies the shared sort mode, which sorts only when the
     * mode differs from the list's starting 0. Any existing group under the same key is replaced.
     */
    public void putGroup(String key, List<Task> items) {
        TaskList3 group = new TaskList3(items);
        group.setSortMode(this.sortMode);
        groups.put(key, group);
    }

}
