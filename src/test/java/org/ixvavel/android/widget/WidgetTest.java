/*
 * Robolectric tests configure the task-list and motivation home-screen widgets through their
 * configure screens, as a launcher would. They then load the widget rows from the widgets'
 * RemoteViewsService factories and click views inside those rows. A custom AppWidgetManager shadow
 * records every data-changed notification in the static changed list; a test clears that list
 * before an action and checks it afterwards. Saved tasks are dated relative to today, so whether a
 * row appears depends on whether its deadline is overdue, today or tomorrow and on which sections
 * the configure screen left switched on. Colours are checked by resolving the themes' colour
 * resources and applying the alpha that the transparency setting gives.
 */
package org.ixvavel.android.widget;

import static org.ixvavel.android.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.SeekBar;
import android.widget.TextView;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;
import app.manager.DataManager;
import app.model.Task;
import app.model.TaskExtra;

import org.ixvavel.android.R;
import org.ixvavel.android.TestData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.RecordingWidgetManager.class)
public class WidgetTest {

    /** The widgets whose list data the app reported changed (the host then reloads their rows). */
    static final List<Integer> changed = new ArrayList<>();

    /**
     * Replaces only notifyAppWidgetViewDataChanged; every other widget manager call keeps the
     * standard shadow behaviour.
     */
    @Implements(AppWidgetManager.class)
    public static class RecordingWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            // Records each widget id once per call and ignores viewId, so tests only learn which
            // widgets were told to reload.
            for (int id : appWidgetIds) {
                changed.add(id);
            }
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final DataManager dm = TestData.dataManager();
    /**
     * Shadow that creates widgets from their providers and keeps the views each widget was last
     * given.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    private void task(String title, int dayOffset, boolean done) {
        // dayOffset counts days from today: -2 is overdue, 0 is today, 1 is tomorrow.
        HumanClockDay day = HumanClockDay.today(true).addDays(dayOffset);
        Task task = new Task();
        task.getContent().setTitle(title);
        task.getGoal().setId(dm.getDefaultGoal().getId());
        // The deadline range starts and ends on the same day.
        task.getDeadline().setRange(new HumanClockDeadline(day, day));
        if (done) {
            // The task is marked done before saving, so it is stored as done.
            task.setDone(dm, true);
        }
        TestData.save(task);
    }

    /** The settings screen as the launcher opens it when the widget is placed. */
    private ActivityController<? extends Activity> configure(Class<? extends Activity> screen, int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup runs the screen through create, start and resume, so its preferences are ready to
        // click.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private void clickPreference(Activity activity, String title) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row fresh with a null convertView, so a preference is found even when
            // its row is not laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            TextView label = row.findViewById(android.R.id.title);
            if (label != null && title.equals(label.getText().toString())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no row has this title, rather than carrying on unconfigured.
        throw new AssertionError("no preference " + title);
    }

    /** Picks the theme in its list and the transparency on its slider, as the user does. */
    private void pickThemeAndTransparency(Activity activity, int themeIndex, int transparency) {
        clickPreference(activity, "Theme");
        AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Theme index as listed in the dialog; the tests use 1 for lilac and 2 for dark, as their
        // background checks show.
        shadowOf(themes.getListView()).performItemClick(themeIndex);
        shadowOf(Looper.getMainLooper()).idle();

        clickPreference(activity, "Transparency");
        AlertDialog slider = (AlertDialog) ShadowDialog.getLatestDialog();
        // The transparency is a percentage on the slider; the positive button stores it, so 40
        // gives an alpha of 0.6.
        find(slider.getWindow().getDecorView(), SeekBar.class).setProgress(transparency);
        slider.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The factory the launcher gets from the widget's service for this widget. */
    private RemoteViewsService.RemoteViewsFactory factory(Class<? extends RemoteViewsService> service, int widgetId) {
        RemoteViewsService created = Robolectric.setupService(service);
        // The widget id travels in the intent as the launcher sends it. onCreate must run before
        // getCount or getViewAt.
        RemoteViewsService.RemoteViewsFactory factory = created.onGetViewFactory(
                new Intent(context, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        factory.onCreate();
        return factory;
    }

    private View row(RemoteViewsService.RemoteViewsFactory factory, int position) {
        // Turns the factory's RemoteViews into real views with a plain FrameLayout as parent, so
        // text and colours can be read.
        return factory.getViewAt(position).apply(context, new FrameLayout(context));
    }

    private List<String> titles(RemoteViewsService.RemoteViewsFactory factory) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            out.add(((TextView) row(factory, i).findViewById(R.id.app_widget_row_title)).getText().toString());
        }
        return out;
    }

    private int deadlineColor(RemoteViewsService.RemoteViewsFactory factory, int position) {
        TextView deadline = row(factory, position).findViewById(R.id.app_widget_row_deadline);
        // The deadline must be visible before its colour is read, so a hidden deadline fails here.
        assertEquals(View.VISIBLE, deadline.getVisibility());
        return deadline.getCurrentTextColor();
    }

    private int background(int widgetId) {
        // Reads the background of the root view in the widget's current views, which the configure
        // screen has replaced.
        return ((ColorDrawable) widgets.getViewFor(widgetId).findViewById(R.id.app_widget_root).getBackground()).getColor();
    }

    /** Lays the widget's list out with this row as the launcher does and clicks one view in it. */
    private void clickInRow(int widgetId, RemoteViews row, int viewId) {
        ListView list = widgets.getViewFor(widgetId).findViewById(R.id.app_widget_list);
        // Marks the row as a collection child through reflection, so a click merges the row's
        // fill-in intent with the list's pending intent template.
        ReflectionHelpers.callInstanceMethod(row, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
                (int) ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
        // A one-item adapter that inflates the given row, standing in for the launcher's remote
        // adapter.
        list.setAdapter(new ArrayAdapter<Object>(context, 0, new Object[]{row}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row.apply(context, parent);
            }
        });
        // Without measuring and laying out, the list would have no child views and getChildAt(0)
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        list.getChildAt(0).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taskListWidgetShowsOverdueTodayAndTomorrowAndTicksATaskDone() {
        task("Return the library books", -2, false);
        task("Buy milk", 0, false);
        task("Call grandma", 1, false);
        task("Plan the trip", 7, false);
        // The tasks seven days ahead and already done are expected to be left out of the list.
        task("Already paid", 0, true);
        int widgetId = widgets.createWidget(TaskListWidget.class, R.layout.app_widget_tasks);

        ActivityController<? extends Activity> screen = configure(TaskListWidgetConfigureActivity.class, widgetId);
        pickThemeAndTransparency(screen.get(), 1, 40);
        // The configure screen is closed before its result is read, as when the user leaves it.
        screen.pause().stop().destroy();

        Activity closed = screen.get();
        assertEquals(Activity.RESULT_OK, shadowOf(closed).getResultCode());
        assertEquals(widgetId, shadowOf(closed).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        int lilac = context.getResources().getColor(new widget.LilacTheme().getBackgroundColor());
        // Transparency 40 leaves an alpha of 1 minus 0.4, which is 0.6.
        assertEquals(TaskListWidget.applyAlpha(lilac, 0.6f), background(widgetId));

        RemoteViewsService.RemoteViewsFactory factory = factory(TaskListWidgetService.class, widgetId);
        assertEquals(List.of("Return the library books", "Buy milk", "Call grandma"), titles(factory));
        // the deadline shows in the theme's alert colour when overdue and its highlight colour today
        widget.LilacTheme theme = new widget.LilacTheme();
        // Row 0 is overdue by two days and gets the alert colour; row 1 is due today and gets the
        // highlight colour.
        assertEquals(context.getResources().getColor(theme.getAlertColor()), deadlineColor(factory, 0));
        assertEquals(context.getResources().getColor(theme.getHighlightColor()), deadlineColor(factory, 1));

        changed.clear();
        clickInRow(widgetId, factory.getViewAt(1), R.id.app_widget_row_done_button);
        // Polls for up to 20 seconds, idling the looper each time, because the done change may not
        // be stored after a single idle.
        long end = System.currentTimeMillis() + 20000;
        while (!TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Buy milk").getDone().isSet()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Buy milk").getDone().isSet());
        // Ticking a task done must tell the host that this widget's list changed.
        assertTrue(changed.contains(widgetId));
        // The factory keeps its rows until onDataSetChanged reloads them.
        factory.onDataSetChanged();
        assertEquals(List.of("Return the library books", "Call grandma"), titles(factory));
    }

    @Test
    public void motivationWidgetShowsTheMotivationWithItsGoal() {
        Task motivation = new Task();
        motivation.getTaskType().setValue(70);
        motivation.getContent().setTitle("Run a marathon");
        motivation.getContent().getBody().setValue("One step at a time");
        motivation.getGoal().setId(dm.getDefaultGoal().getId());
        TestData.save(motivation);
        int widgetId = widgets.createWidget(MotivationWidget.class, R.layout.app_widget_motivation);

        ActivityController<? extends Activity> screen = configure(MotivationWidgetConfigureActivity.class, widgetId);
        // Dark theme with transparency 0, so the background alpha is 1.
        pickThemeAndTransparency(screen.get(), 2, 0);
        screen.pause().stop().destroy();

        Activity closed = screen.get();
        assertEquals(Activity.RESULT_OK, shadowOf(closed).getResultCode());
        int dark = context.getResources().getColor(new widget.DarkTheme().getBackgroundColor());
        assertEquals(TaskListWidget.applyAlpha(dark, 1f), background(widgetId));

        RemoteViewsService.RemoteViewsFactory factory = factory(MotivationWidgetService.class, widgetId);
        assertEquals(1, factory.getCount());
        View row = row(factory, 0);
        // The default goal's title shows above the motivation in its row.
        assertEquals("Inbox", ((TextView) row.findViewById(R.id.app_widget_row_goal_title)).getText().toString());
        // The row joins the title and the body with a newline.
        assertEquals("Run a marathon\nOne step at a time",
                ((TextView) row.findViewById(R.id.app_widget_row_title)).getText().toString());
    }

    @Test
    public void hiddenSectionTapToOpenAndRemovedWidget() {
        task("Buy milk", 0, false);
        task("Call grandma", 1, false);
        int widgetId = widgets.createWidget(TaskListWidget.class, R.layout.app_widget_tasks);

        // only tomorrow switched off: the theme and transparency stay at their defaults (dark, 10 %)
        ActivityController<? extends Activity> screen = configure(TaskListWidgetConfigureActivity.class, widgetId);
        // Clicking the tomorrow preference switches that section off while everything else stays
        // at its defaults.
        clickPreference(screen.get(), context.getString(R.string.label_action_tomorrow));
        screen.pause().stop().destroy();
        int dark = context.getResources().getColor(new widget.DarkTheme().getBackgroundColor());
        // The default transparency of 10 % gives an alpha of 0.9.
        assertEquals(TaskListWidget.applyAlpha(dark, 0.9f), background(widgetId));

        RemoteViewsService.RemoteViewsFactory factory = factory(TaskListWidgetService.class, widgetId);
        assertEquals(List.of("Buy milk"), titles(factory));

        // Clicking the row content must start the task editor for that task.
        clickInRow(widgetId, factory.getViewAt(0), R.id.app_widget_row_content);
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.ixvavel.android.SHOW_TASK_EDITOR", editor.getAction());
        TaskExtra extra = editor.getParcelableExtra("task_extra");
        assertEquals(TestData.titled(dm.getTaskCache().getStore().getGoalTasks(), "Buy milk").getId(),
                extra.getId());

        // a widget without its own settings (the one that was removed) shows every section again
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(context, TaskListWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        shadowOf(Looper.getMainLooper()).idle();
        // After the deleted broadcast, the reloaded factory falls back to showing all sections.
        factory.onDataSetChanged();
        assertEquals(List.of("Buy milk", "Call grandma"), titles(factory));
    }
}
