/*
 * Declares the accepted shape of a template document as a tree of rule objects, built once in the
 * constructor and attached as this object's own fields. The nested rules are built bottom-up:
 * version and author go into meta, dateRange, timeRange and typedValue go into condition and task,
 * task goes into goal. This way each rule exists before the rule that embeds it. Fields created
 * with the two-argument RuleGroup constructor lack the optional flag that optional() sets; these
 * are meta, version, method and the task and goal titles.
 */
package json;

import app.clock.HumanClockDay;
import app.json.rules.ColorRule;
import app.json.rules.IntegerRule;
import app.json.rules.JsonArrayRule;
import app.json.rules.JsonObjectRule;
import app.json.rules.RuleGroup;
import app.json.rules.StringRule;
import app.json.rules.TimeOfDayRule;
import app.json.rules.TimeRangeRule;

/**
 * Root rule of a template document: meta (with version and optional author) and goals with their
 * tasks, checks and repeat conditions. Dates are epoch seconds or expressions over {TODAY},
 * {DAY}, {HOUR} and {MINUTE} (relative to the import day), with an optional "@time" part.
 */
public class JsonParser extends JsonObjectRule {

    public JsonParser() {
        // The day is read once, so every TimeRangeRule in this parser resolves relative
        // expressions against the day the parser was created; a parser kept past midnight still
        // uses the earlier day.
        final Long today = HumanClockDay.now().getDay();

        JsonObjectRule version = new JsonObjectRule()
                .addField(optional("number", new IntegerRule()))
                .addField(optional("name", new StringRule()));

        JsonObjectRule author = new JsonObjectRule()
                .addField(optional("title", new StringRule()))
                .addField(optional("description", new StringRule()))
                .addField(optional("homepage", new StringRule()))
                .addField(optional("email", new StringRule()));

        JsonObjectRule meta = new JsonObjectRule()
                .addField(new RuleGroup("version", version))
                .addField(optional("globalId", new StringRule()))
                .addField(optional("title", new StringRule()))
                .addField(optional("description", new StringRule()))
                .addField(optional("author", author));

        JsonObjectRule dateRange = new JsonObjectRule()
                .addField(optional("start", new TimeRangeRule(today)))
                .addField(optional("stop", new TimeRangeRule(today)));

        // timeRange is not a field of any object rule; it is only attached as a child of the
        // condition's time field.
        JsonObjectRule timeRange = new JsonObjectRule()
                .addField(timeOfDay("start"))
                .addField(timeOfDay("stop"))
                .addField(optional("offset", new IntegerRule()));

        // One typedValue instance serves method, start and stop of a condition, so a change to it
        // affects all three fields.
        JsonObjectRule typedValue = new JsonObjectRule()
                .addField(optional("type", new IntegerRule()))
                .addField(optional("value", new TimeRangeRule(today)));

        JsonObjectRule condition = new JsonObjectRule()
                .addField(new RuleGroup("method", typedValue))
                .addField(optional("periodicity", new IntegerRule()))
                .addField(timeOfDay("time").addChild(timeRange))
                .addField(optional("start", typedValue))
                .addField(optional("stop", typedValue));

        JsonObjectRule task = new JsonObjectRule()
                .addField(new RuleGroup("title", new StringRule()))
                .addField(optional("description", new StringRule()))
                .addField(optional("type", new IntegerRule()))
                .addField(optional("priority", new IntegerRule()))
                .addField(optional("date", new TimeRangeRule(today)).addChild(dateRange))
                .addField(optional("checks", new JsonArrayRule(new StringRule())))
                .addField(optional("conditions", new JsonArrayRule(condition)));

        JsonObjectRule goal = new JsonObjectRule()
                .addField(new RuleGroup("title", new StringRule()))
                .addField(optional("type", new IntegerRule()))
                .addField(optional("description", new StringRule()))
                .addField(optional("color", new ColorRule()))
                .addField(optional("tasks", new JsonArrayRule(task)));

        // The root fields are added only after every nested rule is complete.
        addField(new RuleGroup("meta", meta));
        addField(optional("goals", new JsonArrayRule(goal)));
    }

    /**
     * The true argument marks the group optional; every optional field in this parser is created
     * through this helper.
     */
    private static RuleGroup optional(String name, app.json.rules.JsonRule rule) {
        return new RuleGroup(name, true, rule);
    }

    /** A time of day: seconds as a number, or text such as "9:30", "9:30 PM" or "8*{HOUR}". */
    private static RuleGroup timeOfDay(String name) {
        // IntegerRule comes first: TimeOfDayRule reads only text.
        return optional(name, new IntegerRule()).addChild(new TimeOfDayRule());
    }
}
