/*
 * Turns a JSON text into a Template project, goals, tasks and a GoalStatList built over those
 * tasks. importJson must run before the getters return data, since project, goals, tasks and
 * binding start null. The text is parsed with org.json, and JsonParser turns the result into a
 * JsonNode tree while holding this importer, so it can add to elements. The meta and version nodes
 * then fill the project. Each goal's tasks get checks and repeat conditions through the static
 * helpers. Goals and tasks get temporary ids from Model.nextTempId, and each task copies its
 * goal's record ids.
 */
package jsonnode;

import android.content.Context;

import java.util.ArrayList;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.json.rules.JsonRule;
import app.json.rules.TimeRangeRule;
import app.model.Check;
import app.model.CheckList;
import app.model.Goal;
import app.model.GoalList2;
import app.model.GoalStatList;
import app.model.RepeatCondition;
import app.model.Task;
import app.model.TaskList3;
import app.model.Template;
import app.model2.MaterialColorPicker;
import app.model2.RepeatStart;
import app.model2.RepeatStop;
import app.model2.TimeRange;
import app.model3.Model;

import json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.ixvavel.android.MainApp;

public class JsonImporter {

    private final Context context;
    private final String json;
    private Template project;
    private GoalList2 goals;
    private TaskList3 tasks;
    /**
     * Entries recorded during parsing; a non-empty list makes importJson fail.
     */
    final private ElementList elements;
    private GoalStatList binding;

    /**
     * Only stores the inputs; nothing is parsed until importJson.
     */
    public JsonImporter(Context context, String json) {
        this.context = context;
        this.json = json;
        elements = new ElementList();
    }

    public Context getContext() {
        return context;
    }

    public ElementList getElements() {
        return elements;
    }

    public GoalList2 getGoals() {
        return goals;
    }

    public String getJson() {
        return json;
    }

    public GoalStatList getBinding() {
        return binding;
    }

    public TaskList3 getTasks() {
        return tasks;
    }

    public Template getProject() {
        return project;
    }

    /**
     * Matches the check importJson uses to reject an import.
     */
    public boolean hasElements(){
        return elements.size() > 0;
    }

    /**
     * applyTypedValue
     * @param node is start node to apply - type and value variants are expected.
     * @param repeatStart is start property where is value applied.
     */
    private static void applyTypedValue(JsonNode node, RepeatStart repeatStart){
        // A null node leaves repeatStart unchanged.
        if(node == null){ return; }
        Integer type = node.getChildInteger("type");
        Long value = node.getChildLong("value");
        if((type != null) && (value != null)){
            // Only type 1 is handled, applying value as the start date. Other types, or a missing
            // type or value, are ignored.
            if(type == 1){
                repeatStart.setDate(value);
            }
        }
    }

    /**
     * applyTypedLimit
     * @param node is source with stop counter or date information. Both variants are optional.
     * @param repeatStop is target where date or count ou value is applied.
     */
    private static void applyTypedLimit(JsonNode node, RepeatStop repeatStop){
        if(node == null){ return; }
        Integer type = node.getChildInteger("type");
        Long value = node.getChildLong("value");
        if((type != null) && (value != null)) {
            if (type == 1) {
                repeatStop.setDate(value);
            } else if (type == 2) {
                // The counter reads the same "value" child again as an Integer. A value that fits
                // a Long but not an Integer therefore passes the check above and still gives a
                // null counter.
                repeatStop.setCounter(node.getChildInteger("value"));
            }
        }
    }

    private static void applyTime(JsonNode node, TimeRange target){
        if(node == null){ return; }
        // Every time is anchored to today's day through withTime.
        HumanClockDay now = HumanClockDay.now();
        // The object form reads start, stop and offset, with offset defaulting to 0. Any other
        // value is read as a single integer time, and a non-integer leaves the target untouched.
        if(node.getValue() instanceof NodeList){
            Integer start = node.getChildInteger("start");
            Integer stop = node.getChildInteger("stop");
            Integer offset = node.getChildInteger("offset");
            target.setRange(
                    now.withTime(start), now.withTime(stop), (offset == null) ? 0 : offset);
        } else {
            Integer time = node.getInteger();
            if(time != null){
                target.setSingleTime(now.withTime(time));
            }
        }
    }

    /**
     * parseDateRange
     *
     * Parses the node into a deadline.
     *
     * @param node is either an object with "start" and "stop" dates or a single date string
     * @param keepInfo when false, the time of the parsed dates is cleared
     * @return object when success, or null when error.
     */
    private static HumanClockDeadline parseDateRange(JsonNode node, boolean keepInfo){
        if(node == null){ return null; }
        HumanClockDeadline deadline = null;
        // In the object form, a deadline is built if either date parses; the missing side is
        // passed as null. If neither parses, null is returned.
        if(node.getValue() instanceof NodeList){
            String startText = node.getChildString("start");
            HumanClockDay start = TimeRangeRule.parseRange(startText);
            String stopText = node.getChildString("stop");
            HumanClockDay stop = TimeRangeRule.parseRange(stopText);
            if((start != null) || (stop != null)) {
                if(start != null) {
                    if(!keepInfo){
                        start = start.clearTime();
                    }
                }
                if(stop != null) {
                    if (!keepInfo) {
                        stop = stop.clearTime();
                    }
                }
                deadline = new HumanClockDeadline(start, stop);
            }
        } else if(node.getValue() instanceof String){
            HumanClockDay start = TimeRangeRule.parseRange(node.getString());
            if(start != null) {
                if (!keepInfo) {
                    start = start.clearTime();
                }
                deadline = new HumanClockDeadline(start, start);
            }
        } else {
            // Other value types, such as numbers, are logged and give null.
            MainApp.logError();
        }
        return deadline;
    }

    public boolean importJson() {
        JSONObject json;
        try {
            // Malformed JSON returns false before any field is touched.
            json = new JSONObject(getJson());
        } catch (JSONException e) {
            return false;
        }
        JsonRule rule = new JsonParser();
        // The root has no parent and no name, so paths of its children begin with their own names.
        JsonNode parent = new JsonNode(null, null);
        rule.apply(this, parent, json);

        // Any element added while the rule was applied aborts the import before meta is read.
        if(elements.size() > 0){
            return false;
        }

        // Both meta and meta.version are required; a missing one is logged and the import returns
        // false.
        JsonNode meta = parent.getChild("meta");
        if(meta == null){
            MainApp.logError();
            return false;
        }

        JsonNode version = meta.getChild("version");
        if(version == null){
            MainApp.logError();
            return false;
        }

        project = new Template();

        project.getGlobalId().setValueFromString(
                meta.getChildString("globalId"));
        // The whole source JSON is kept on the project.
        project.getSource().setValueFromString(getJson());
        project.getContent().getTitle().setValueFromString(
                meta.getChildString("title"));
        project.getContent().getBody().setValueFromString(
                meta.getChildString("description"));
        // The number is read with getChildInteger, so a missing or non-numeric value sets null.
        project.getVersion().getNumber().setValue(
                version.getChildInteger("number"));
        project.getVersion().getName().setValueFromString(
                version.getChildString("name"));

        JsonNode author = meta.getChild("author");
        if(author != null) {
            project.getAuthor().getTitle().setValueFromString(
                    author.getChildString("title"));
            project.getAuthor().getBody().setValueFromString(
                    author.getChildString("description"));
            project.getAuthor().getHomepage().setValueFromString(
                    author.getChildString("homepage"));
            project.getAuthor().getEmail().setValueFromString(
                    author.getChildString("email"));
        }

        JsonNode goals = parent.getChild("goals");

        // goals must be a NodeList. Otherwise goals, tasks and binding are set to null below, and
        // the import still returns true.
        if((goals != null) && (goals.getValue() instanceof NodeList)){

            ArrayList<Goal> items = new ArrayList<>();
            ArrayList<Task> allTasks = new ArrayList<>();
            for(JsonNode node : (NodeList) goals.getValue()){
                Goal goal = new Goal();
                // The goal gets its temporary id first, because each of its tasks copies this
                // record's ids.
                goal.getRecord().setId(Model.nextTempId());
                goal.getGoalType().setValue(
                        node.getChildInteger("type"));
                goal.getContent().getTitle().setValueFromString(
                        node.getChildString("title"));
                goal.getContent().getBody().setValueFromString(
                        node.getChildString("description"));
                goal.getColor().setValueFromString(
                        node.getChildString("color"));
                // Only when no color is given, or it doesn't parse, is a color picked for this
                // context.
                if(goal.getColor().isNull()){        // no color given: pick one
                    goal.getColor().setValue(
                            MaterialColorPicker.pickColor(getContext()));
                }
                JsonNode tasksNode = node.getChild("tasks");
                if((tasksNode != null) && (tasksNode.getValue() instanceof NodeList)){
                    for(JsonNode tasksItem : (NodeList) tasksNode.getValue()){
                        Task task = new Task();
                        task.getRecord().setId(Model.nextTempId());
                        task.getGoal().copyIdsFrom(goal.getRecord());
                        task.getContent().getTitle().setValueFromString(
                                tasksItem.getChildString("title"));
                        task.getContent().getBody().setValueFromString(
                                tasksItem.getChildString("description"));
                        task.setTaskType(
                                tasksItem.getChildInteger("type"));
                        task.getPriority().setValue(
                                tasksItem.getChildInteger("priority"));
                        // Repeating tasks keep only the dates of the range (keepInfo false), while
                        // repeat-type tasks keep the time of day. Other task types get no
                        // deadline.
                        if(task.getTaskType().isRepeating()){
                            task.getDeadline().setRange(
                                    parseDateRange(tasksItem.getChild("date"), false));
                        } else if(task.getTaskType().isRepeatType()){
                            task.getDeadline().setRange(
                                    parseDateRange(tasksItem.getChild("date"),true));
                        }

                        // parse check list
                        JsonNode checks = tasksItem.getChild("checks");

                        if((checks != null) && (checks.getValue() instanceof NodeList)){
                            NodeList list = (NodeList) checks.getValue();
                            CheckList checkList = task.getAttachmentQuery().getChecks();
                            for(JsonNode checkItem : list){
                                String title = checkItem.getString();
                                // Entries that are not non-blank strings are skipped.
                                if(title == null){ continue; }

                                Check check = new Check();
                                check.getContent().getTitle().setValueFromString(title);
                                // One title may be split into several check lines, and each one is
                                // added to the task's list.
                                Check[] checkItems = CheckList.splitIntoItems(check);
                                for (Check checkLine : checkItems) {
                                    checkList.addLines(checkLine);
                                }
                            }
                        }

                        // parse repeat conditions
                        JsonNode conditions = tasksItem.getChild("conditions");
                        // Conditions are read only for repeating tasks; for other types the node
                        // is ignored.
                        if(task.getTaskType().isRepeating()) {
                            if ((conditions != null) && (conditions.getValue() instanceof NodeList)) {
                                for (JsonNode condition : (NodeList) conditions.getValue()) {
                                    // Each condition is filled completely before
                                    // putRepeatCondition stores it on the task.
                                    RepeatCondition repeatCondition = task.createRepeatCondition();

                                    JsonNode method = condition.getChild("method");
                                    repeatCondition.getMethod().setTypeAndValue(
                                            method.getChildInteger("type"),
                                            method.getChildLong("value"));
                                    repeatCondition.setPeriodicity(
                                            condition.getChildInteger("periodicity"));
                                    applyTime(condition.getChild("time"),
                                            repeatCondition.getDeadline());
                                    applyTypedValue(condition.getChild("start"),
                                            repeatCondition.getStart());
                                    applyTypedLimit(condition.getChild("stop"),
                                            repeatCondition.getStop());

                                    task.putRepeatCondition(repeatCondition);
                                }
                            }
                        }
                        // Tasks from all goals go into one flat list; the goal link is carried by
                        // copyIdsFrom.
                        allTasks.add(task);
                    }
                }
                items.add(goal);
            }

            // The binding is built from the same TaskList3 instance that getTasks returns.
            this.goals = new GoalList2(items);
            this.tasks = new TaskList3(allTasks);
            this.binding = new GoalStatList(this.tasks);
        } else {
            this.goals = null;
            this.tasks = null;
            this.binding = null;
        }

        return true;
    }

}
