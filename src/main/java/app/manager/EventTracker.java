package app.manager;

import android.util.Log;

import java.util.HashMap;

/**
 * Records usage events inside the app (counts per event name, written to the log); nothing is sent out.
 */
public final class EventTracker {

    private final HashMap<String, Integer> counts = new HashMap<>();

    public synchronized void trackEvent(String name) {
        Integer count = counts.get(name);
        count = (count == null) ? 1 : count + 1;
        counts.put(name, count);
        Log.d("EventTracker", name + " #" + count);
    }

    public void trackTasksListed() {
        trackEvent("tasks_listed");
    }
}
