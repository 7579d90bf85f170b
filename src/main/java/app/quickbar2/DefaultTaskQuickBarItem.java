package app.quickbar2;

import app.clock.HumanClockDay;
import app.manager.DataManager;
import app.model.Task;

/**
 * Task quick bar item whose new tasks get reminders shifted to the current day.
 */
public class DefaultTaskQuickBarItem extends TaskQuickBarItem {

    /**
     * Creates new instance of the task item.
     *
     * @param listener Data manager.
     */
    public DefaultTaskQuickBarItem(DataManager listener) {
        super(listener);
    }

    @Override
    public Task createModel() {
        // The parent's overdue and goal inheritance still apply. Reminders are then shifted to the
        // current day, with now passed for both arguments.
        Task item = super.createModel();

        HumanClockDay now = HumanClockDay.now();
        item.shiftReminds(now, now);

        return item;
    }

}
