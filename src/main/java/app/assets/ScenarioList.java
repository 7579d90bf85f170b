/*
 * Ordered collection of scenarios, kept in insertion order.
 */
package app.assets;

import java.util.ArrayList;
import java.util.List;

public class ScenarioList {
    private final List<Scenario> scenarios = new ArrayList<>();


    public void add(Scenario scenario) {
        this.scenarios.add(scenario);
    }

    public Scenario get(int position) {
        return this.scenarios.get(position);
    }

    /**
     * Titles keep the list order, so a title's index is the position to pass to get.
     */
    public List<String> getTitles() {
        List<String> res = new ArrayList<>();
        for (Scenario item : scenarios) {
            res.add(item.getTitle());
        }
        return res;
    }

}
