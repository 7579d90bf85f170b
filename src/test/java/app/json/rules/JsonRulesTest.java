/*
 * Runs each JsonRule against a fresh JsonNode and one shared JsonImporter. Each check verifies the
 * value the rule stores on the node. It also counts the importer's elements, which grow by one for
 * each refused value. The cases cover plain scalars, colours, times of day, time ranges, and
 * nested arrays and objects with required fields.
 */
package app.json.rules;

import static org.junit.Assert.assertEquals;

import jsonnode.JsonImporter;
import jsonnode.JsonNode;
import jsonnode.NodeList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The field rules of the template import: what each accepts and converts, and what it refuses
 * (a refusal is one more element on the importer).
 */
@RunWith(RobolectricTestRunner.class)
public class JsonRulesTest {

    /**
     * All checks share one importer, so refusals pile up on it. check therefore compares against
     * the count taken just before each apply, not against an absolute size.
     */
    private final JsonImporter importer = new JsonImporter(RuntimeEnvironment.getApplication(), "{}");

    /** Stands for a converted value the check does not compare (lists of child nodes). */
    private static final Object NODES = new Object();

    /** Applies the rule and checks the converted value and whether it was refused. */
    private Object check(JsonRule rule, Object value, Object expected, boolean refused) {
        int before = importer.getElements().size();
        JsonNode node = new JsonNode(null, "field");
        rule.apply(importer, node, value);
        // NODES is compared by identity, so node-list results skip the equality check but are
        // still returned for the caller to inspect.
        if (expected != NODES) {
            assertEquals(String.valueOf(value), expected, node.getValue());
        }
        // Both assertions use the input value as their message, so a failure names the case that
        // broke.
        assertEquals(String.valueOf(value), before + (refused ? 1 : 0), importer.getElements().size());
        return node.getValue();
    }

    @Test
    public void rulesAcceptAndRefuse() throws Exception {
        check(new IntegerRule(), 5, 5, false);
        check(new IntegerRule(), "5", null, true);
        check(new StringRule(), "text", "text", false);
        check(new StringRule(), 5, null, true);

        // Colours are stored as decimal strings: opaque red 0xFFFF0000 read as a signed int is
        // -65536. Unparseable text becomes an empty string without a refusal, while a boolean is
        // refused.
        check(new ColorRule(), "#FF0000", "-65536", false);
        check(new ColorRule(), 255, "255", false);
        check(new ColorRule(), "no colour", "", false);
        check(new ColorRule(), true, null, true);

        // 9:30 is 9 * 3600 + 30 * 60 = 34200 seconds, and PM adds twelve hours to give 77400.
        // 12:30 PM stays 45000 and 12:30 AM drops to 1800. Expressions resolve {HOUR} and
        // {MINUTE}: 8 * 3600 + 15 * 60 = 29700.
        check(new TimeOfDayRule(), "9:30", "34200", false);
        check(new TimeOfDayRule(), "9:30 PM", "77400", false);
        check(new TimeOfDayRule(), "12:30 PM", "45000", false);
        check(new TimeOfDayRule(), "12:30 AM", "1800", false);
        check(new TimeOfDayRule(), "8*{HOUR} + 15*{MINUTE}", "29700", false);
        check(new TimeOfDayRule(), "soon", null, true);

        // The range rule takes 1000 as {TODAY}, so "+2*{DAY}" gives 1000 + 172800 = 173800. "@"
        // joins a day and a time of day, and a second "@" is refused. parseRange adds the two
        // parts: 3600 + 60 = 3660.
        TimeRangeRule range = new TimeRangeRule(1000L);
        check(range, "{TODAY}+2*{DAY}", "173800", false);
        check(range, "{TODAY}@9:30", "1000@34200", false);
        check(range, 1500, "1500", false);
        check(range, "1@2@3", null, true);
        assertEquals(Long.valueOf(3660), TimeRangeRule.parseRange("3600@60").getEpochSecond());

        check(new JsonArrayRule(new StringRule()), new JSONArray("[\"a\", \"b\"]"), NODES, false);
        check(new JsonArrayRule(new StringRule()), new JSONArray("[\"a\", 1]"), NODES, true);

        // The note field, built with the extra true flag, may be left out. A missing or mistyped
        // title is refused.
        JsonObjectRule object = new JsonObjectRule()
                .addField(new RuleGroup("title", new StringRule()))
                .addField(new RuleGroup("note", true, new StringRule()));
        // An object rule's converted value is a NodeList of field nodes that can be looked up by
        // name.
        NodeList fields = (NodeList) check(object, new JSONObject("{\"title\": \"T\"}"), NODES, false);
        assertEquals("T", fields.findByName("title").getString());
        check(object, new JSONObject("{\"note\": \"N\"}"), NODES, true);      // required title missing
        check(object, new JSONObject("{\"title\": 7}"), NODES, true);        // title of the wrong type
    }
}
