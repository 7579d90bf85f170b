/*
 * Exercises the storage layer under Robolectric with the shared data manager from TestData. One
 * test saves a linked category, goal, tag, task and reminder, closes the manager, and checks that
 * the caches rebuild every link from the database. The other checks, for each model, that every
 * key it writes into content values exists as a column of its SQLite table.
 */
package org.ixvavel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.manager.DataManager;
import app.model.Category;
import app.model.Goal;
import app.model.Remind;
import app.model.TagInModel;
import app.model.TagRecord;
import app.model.Task;
import app.model3.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void savesAndReloadsCategoryGoalTaskTagAndReminder() {
        // Checks that Robolectric started the app's own application class, because everything
        // below works through the shared data manager.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        DataManager dm = TestData.dataManager();

        Category category = new Category();
        category.getContent().setTitle("Work");
        TestData.save(category);
        // Each id is read from the cached copy, so the later asserts compare against what the
        // store holds.
        Long categoryId = TestData.titled(dm.getCategoryCache().getCategoryStore(), "Work").getId();

        Goal goal = new Goal();
        goal.getContent().setTitle("Ship it");
        // The goal refers to its category only by id, and the reload below checks that this id
        // survives.
        goal.getCategory().setId(categoryId);
        TestData.save(goal);
        Long goalId = TestData.titled(dm.getGoalCache().getGoals(), "Ship it").getId();

        TagRecord tag = new TagRecord();
        tag.getContent().setTitle("urgent");
        TestData.save(tag);
        TagRecord savedTag = TestData.titled(dm.getTagCache().openTagTable(), "urgent");

        // Tomorrow is used as both ends of the deadline range, so after the reload the range's end
        // must fall on that same day.
        HumanClockDay tomorrow = HumanClockDay.today(true).addDays(1);
        Task task = new Task();
        task.getContent().setTitle("Write the release notes");
        task.getGoal().setId(goalId);
        task.getDeadline().setRange(new HumanClockDeadline(tomorrow, tomorrow));
        task.getAttachmentQuery().getTagInModels().add(new TagInModel(savedTag));
        task.addReminder(dm, new Remind(1000, task.getId(), task.getDeadline().toDeadline()));
        TestData.save(task);

        // the caches read everything again from the database
        dm.close();
        // The same manager is used after close, so each lookup here has to come from data read
        // again.
        assertNotNull(TestData.titled(dm.getCategoryCache().getCategoryStore(), "Work"));
        Goal reloadedGoal = TestData.titled(dm.getGoalCache().getGoals(), "Ship it");
        assertEquals(categoryId, reloadedGoal.getCategory().getId());
        Task reloaded = TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Write the release notes");
        assertEquals(goalId, reloaded.getGoal().getId());
        assertTrue(reloaded.getDeadline().toDeadline().getTo().isSameDay(tomorrow));
        // Resolves the task's tag links through the manager, takes the tag id from link 0 and
        // looks that id up in the tag table. This checks that both the link row and the tag row
        // were stored.
        assertEquals("urgent", dm.getTagCache().openTagTable().findById(
                reloaded.getAttachmentQuery().resolveTagsFor(dm).get2(0).getTag().getId()).getTitle());
        // Exactly one reminder must come back, so the one added before the save is neither lost
        // nor duplicated.
        assertEquals(1, reloaded.getAttachmentQuery().resolveRemindsFor(dm).size());
    }

    @Test
    public void everyModelColumnIsInTheSchema() {
        SQLiteDatabase db = TestData.dataManager().getDbHelper().getWritableDatabase();
        // Each pair holds a table name and a fresh instance of the model stored in that table.
        Object[][] tables = {
            {"attachs", new app.model.Attachment()}, {"calcSchedules", new app.model.CalcSchedule()},
            {"categories", new Category()}, {"checks", new app.model.Check()},
            {"goals", new Goal()}, {"mapRepeats", new app.model.MapRepeat()},
            {"reminds", new Remind()}, {"repeatConditions", new app.model.RepeatCondition()},
            {"reportActions", new app.model.ReportAction()}, {"reports", new app.model.Report()},
            {"reportGoals", new app.model.GoalReport()}, {"scenarios", new app.model.ShareLink()},
            {"settings", new app.model.Setting()}, {"subscriptions", new app.model.Subscription()},
            {"tags", new TagRecord()}, {"tagInModels", new TagInModel()}, {"tasks", new Task()},
            {"templates", new app.model.Template()}, {"uitabs", new app.model.MenuTab()},
        };
        for (Object[] table : tables) {
            Set<String> columns = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table[0] + ")", null)) {
                while (c.moveToNext()) {
                    columns.add(c.getString(1));
                }
            }
            // The content-value keys of a default instance, minus the schema's columns, leave the
            // fields the table lacks, and the failure message lists them.
            Set<String> missing = new HashSet<>(((Model) table[1]).toContentValues().keySet());
            missing.removeAll(columns);
            assertTrue(table[0] + " lacks " + missing, missing.isEmpty());
        }
    }
}
