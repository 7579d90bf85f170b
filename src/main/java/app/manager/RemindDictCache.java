/*
 * Keeps the dictionary of default reminders, loaded through RemindModelDao and cached by a
 * KeyedCache under the "reminds" key. addRemind and removeRemind convert a Remind to its default
 * preview and save or delete it only after checking the cached list. getReminds fills an empty
 * dictionary with eight sample entries, saved one by one through createRow, and then reads the
 * list again.
 */
package app.manager;

import app.clock.HumanClockDay;
import app.dao.Dependency;
import app.dao.RemindModelDao;
import app.model.Remind;
import app.model.ReminderCollection;
import app.model.ReminderPreview;
import app.model.Task;
import presenter.KeyedCache;
import presenter.ModelPresenter;

/**
 * Pro remind lookup dict, typ: singleton cache
 * @see ReminderCollection
 */
public final class RemindDictCache extends ModelPresenter<ReminderPreview, RemindModelDao> {

    /**
     * Builds the reminder list from the DAO; its content is tied to the "reminds" key.
     */
    private RemindLoader builder;

    public RemindDictCache(DataManager component) {
        super(component);
        this.builder = new RemindLoader();
    }

    /**
     * Prida remind, pokud jeste neni v seznamu, a provede dotaz do databaze.
     */
    public void addRemind(Remind remind) {
        final ReminderPreview rm = remind.createDefaultRemind();
        ReminderCollection items = getReminds();
        // The membership check keeps the same default reminder from being saved twice.
        if (items.contains(rm)) {
            return;
        }

        createRow(rm);
    }

    /**
     * Odebere remind ze seznamu a smaze jeho zaznam.
     */
    public void removeRemind(Remind remind) {
        final ReminderPreview rm = remind.createDefaultRemind();
        ReminderCollection items = getReminds();
        // removeSame returns the stored instance, so the stored record rather than the new preview
        // is passed to delete.
        ReminderPreview removed = items.removeSame(rm);
        if (null == removed) {
            // remind v seznamu neni
            return;
        }

        delete(removed);
    }

    @Override
    public void delete(ReminderPreview item) {
        getStore().removeModel(item);
    }

    /**
     * Vraci seznam remind zaznamu. Pokud je prazdny,
     * naplni ho vychozimi zaznamy.
     */
    public ReminderCollection getReminds() {
        // A non-empty list is returned as is; only an empty one triggers the seeding below.
        final ReminderCollection list = builder.get();
        if (list.size() > 0) {
            return list;
        }

        // vychozi cas je dnes v 9:00
        HumanClockDay today = HumanClockDay.now();
        // Despite its name, this value is today at 9:00.
        HumanClockDay yesterday = today.withHourMinute(9,0);

        Task yoga = new Task();
        yoga.updateDeadline(getComponent(), yesterday, yesterday);

        // preset odecte 15 min 30 min 60 min 1 day
        int presetItems[] = new int[] { 15*60, 30*60, 60*60, 24*60*60 };
        for (int preset: presetItems) {
            Remind remind = new Remind(1000, yoga.getId(), yoga.getDeadline().toDeadline());
            remind.setDateTime(
                yesterday.addSeconds(-1*preset)
            );
            createRow(remind.createDefaultRemind());
        }

        // priklad s dny
        today = HumanClockDay.now();
        Task yoga2 = new Task();
        yoga2.updateDeadline(getComponent(), today, today);

        // dnes v 9:00 a 1, 3 a 7 dni predem
        HumanClockDay todo9h = HumanClockDay.now();
        todo9h = todo9h.withHourMinute(9, 0);
        // Today at 9:00 and the same time 1, 3 and 7 days earlier.
        HumanClockDay[] dateItems = new HumanClockDay[] {
            todo9h,
            todo9h.addDays(-1),
            todo9h.addDays(-3),
            todo9h.addDays(-7),
        };
        for (HumanClockDay date: dateItems){
            Remind remind = new Remind(1000, yoga2.getId(), yoga2.getDeadline().toDeadline());
            remind.setDateTime(date);
            createRow(remind.createDefaultRemind());
        }

        // Read again after seeding rather than returning the empty list fetched above.
        return builder.get();
    }

    @Override
    protected RemindModelDao createStore(DataManager component) {
        return new RemindModelDao(component);
    }

    /**
     * Ulozi remind zaznam.
     */
    @Override
    public Dependency createRow(final ReminderPreview model) {

        // Saves unconditionally; duplicate checks happen only in addRemind.
        RemindModelDao dao = getStore();
        final Dependency changes = dao.save(model);

        return changes;
    }

    /**
     * Nacita dostupne zakladni remindy.
     */
    private class RemindLoader extends KeyedCache<ReminderCollection> {

        private final String[] keys = { "reminds" };

        public RemindLoader() {
            super();
        }

        @Override
        protected String[] getKeys() {
            return keys;
        }

        @Override
        protected ReminderCollection create() {
            // The list is loaded from the DAO through findModelTypeZero.
            return RemindDictCache.this.getStore().findModelTypeZero();
        }

    }

}
