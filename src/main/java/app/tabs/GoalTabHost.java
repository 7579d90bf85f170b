package app.tabs;

import app.model.OptionList2;

/**
 * A host of the task editor that offers the goal choice in its toolbar.
 */
public interface GoalTabHost {

    /**
     * Shows the goals to choose from, with the entry at selected chosen. The choice comes back
     * to the task editor through its onGoalChosen.
     */
    void setGoalOptions(OptionList2 options, int selected);
}
