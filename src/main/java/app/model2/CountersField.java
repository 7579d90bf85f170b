package app.model2;

/**
 * Task, goal and list counters kept with a tag.
 */
public class CountersField extends TaskStats {

    public CountersField(String key) {
        super(key);
    }
}
