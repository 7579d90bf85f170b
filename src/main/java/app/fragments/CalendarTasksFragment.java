/*
 * Shows a calendar widget above a task list for the selected day, and keeps that day and the
 * week-or-month display mode in a saved state object. Date selection, the options menu and mode
 * switches all end in onRefresh or refreshCalendar. These reload the list, recompute the per-day
 * marks on a background thread and post them back to the calendar view. The list's loader reads
 * the selected day from the widget, not from the state, so calendarView must be set up in
 * onPostCreate before any refresh can show a day. Tasks created from the quick bar get the
 * selected day applied as their goal.
 */
package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.Callback;
import app.clock.ClockUtils;
import app.clock.HumanClockDay;
import app.decorator.DayMapDecorator;
import app.decorator.TodayDecorator;
import app.format.DateText;
import app.helpers.AppSettings;
import app.list.DataListAdapter;
import app.list.TodayTaskList;
import app.list2.BaseListAdapter;
import app.list2.TaskListAdapter;
import loader.TaskListLoader;
import app.manager.DataManager;
import app.manager.TaskManager2;
import app.model.DayRange;
import app.model.MenuTab;
import app.model.Task;
import app.model.TaskList3;
import app.model2.DayField;
import app.model3.Model;
import app.quickbar2.BaseQuickBarItem;
import app.quickbar2.TaskQuickBarItem;
import app.tabs.TabbedActivity;
import app.taskui.BaseFragment2;
import app.taskui.TaskListFragment;
import app.todo.model.ContentItem;

import java.util.List;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.TaskDetailActivity;
import org.ixvavel.android.calendarview.CalendarDay;
import org.ixvavel.android.calendarview.CalendarMode;
import org.ixvavel.android.calendarview.MaterialCalendarView;
import org.ixvavel.android.calendarview.OnDateSelectedListener;

public class CalendarTasksFragment
        extends TaskListFragment
        implements OnDateSelectedListener {

    private MaterialCalendarView calendarView;
    private DayMapDecorator dayMapDecorator;
    private HumanClockDay lastDay = null;
    private CalendarItemFactory itemFactory;
    /**
     * Saved state for the fragment. The selected day travels in the Bundle under "calendarDay",
     * while the calendar mode lives in the tab model's settings and is kept only when that model
     * is saved.
     */
    static class CalendarState extends CollapsibleState {

        private HumanClockDay day;

        /**
         * Restores from a Bundle; a missing day comes back null here and is replaced with today by
         * getDay.
         */
        public CalendarState(Bundle b) {
            super(b);
            this.day = b.getParcelable("calendarDay");
        }

        /**
         * A state built from a tab always starts on today.
         */
        public CalendarState(MenuTab tab) {
            super(tab);
            this.day = HumanClockDay.now();
        }

        @Override
        public void writeTo(Bundle b) {
            super.writeTo(b);
            b.putParcelable("calendarDay", this.day);
        }

        @Override
        protected int getDefaultSorting() {
            return 2;
        }

        public HumanClockDay getDay() {
            // Lazily falls back to today, so callers of getDay never receive null.
            if (day == null) day = HumanClockDay.now();
            return day;
        }

        /**
         * A value of 1 is week mode, as isWeekMode and initCalendar read it; any other value is
         * shown as months.
         */
        public int getCalendarMode() {
            return getModel()
                    .getSettings()
                    .getInt("calendar_mode", 1);
        }

        public void setDay(HumanClockDay day) {
            this.day = day;
        }

        /**
         * Only changes the tab settings; callers then save the tab so the change is kept.
         */
        public void setCalendarMode(int calendarMode) {
            getModel()
                    .getSettings()
                    .setInt("calendar_mode", calendarMode);
        }

    }

    /**
     * Attaches a fresh state built from the tab; createSaver builds the same state type from a
     * Bundle.
     */
    public static CalendarTasksFragment newInstance(MenuTab tab) {
        CalendarTasksFragment f = new CalendarTasksFragment();

        CalendarState state = new CalendarState(tab);
        f.attachSaver(state);

        return f;
    }

    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle b) {
        return new CalendarState(b);
    }

    @Override
    public void onQuickBarInput(ContentItem item, String text, Callback callback) {
        // The typed text only becomes the item's title, and the same item is passed on through the
        // callback.
        item.getContent().setTitle(text);
        callback.onResult(item);
    }

    /**
     * Any selection change, including a deselection, reloads the list; onRefresh decides whether the
     * list itself is reset.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // A deselection leaves the saved day as it was, but the list still reloads because
        // getSelectedDay reads whatever the widget now reports.
        if (selected) getSaver().setDay(DayField.fromCalendarDay(date));
        onRefresh();
    }

    @Override
    public int getQuickBarFlags() {
        return 4032;
    }

    @Override
    public CalendarState getSaver() {
        // Narrows to CalendarState; newInstance and createSaver here only ever attach that type.
        return (CalendarState) super.getSaver();
    }

    @Override
    protected void onPostCreate(Bundle savedInstance) {

        // Clearing the decorator makes the next day-map result create a new one and add it to the
        // calendar view looked up in initCalendar, instead of updating a decorator from an earlier
        // view.
        dayMapDecorator = null;

        // Must run before super.onPostCreate and onRefresh, since getSelectedDay stays null until
        // calendarView is assigned here.
        initCalendar();

        super.onPostCreate(savedInstance);

        // Refreshes once the widget exists, so the list, day marks and menu match the restored
        // day.
        onRefresh();
    }

    @Override
    public String getTitle() {

        // Week mode shows the weekday with the date and month mode only the date; before the
        // widget is set up the plain tab name is used.
        HumanClockDay day = getSelectedDay();
        if (day != null) {
            if (isWeekMode()) return DateText.formatDayWithDate(getContext(), day);
            return DateText.formatDateOnly(getContext(), day);
        }

        return getString(R.string.tab_calendar_tasks);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_calendar_tasks,
                container,
                false
        );
    }

    @Override
    protected TaskListAdapter createPresenter() {
        return new CalendarListProvider(this);
    }

    @Override
    protected int getSortMenuRes() {
        return R.menu.tab_calendar;
    }

    @Override
    protected int getSortVisibilityMask() {
        return 46;
    }

    @Override
    public BaseQuickBarItem getQuickBarItem() {
        // Built on first use and reused on later calls.
        if (itemFactory == null) itemFactory = new CalendarItemFactory(getController());
        return itemFactory;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_calendar_set_current:
                // Jumping to today goes through setDate, so the saved day, the widget selection
                // and the list change together.
                setDate(HumanClockDay.now());
                return true;
            case R.id.menu_calendar_set_mode_month:
                setMonthMode();
                return true;
            case R.id.menu_calendar_set_mode_week:
                setWeekMode();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu m) {

        /* Set current day */
        if (HumanClockDay.now().equals(getSelectedDay())) TabbedActivity.hideMenuItems(m, R.id.menu_calendar_set_current);
        else TabbedActivity.showMenuItems(m, R.id.menu_calendar_set_current);

        /* select week or month mode */
        if (isWeekMode()) {
            // In week mode only the switch-to-month item is offered, and the reverse in month
            // mode.
            TabbedActivity.showMenuItems(m, R.id.menu_calendar_set_mode_month);
            TabbedActivity.hideMenuItems(m, R.id.menu_calendar_set_mode_week);
        } else {
            TabbedActivity.showMenuItems(m, R.id.menu_calendar_set_mode_week);
            TabbedActivity.hideMenuItems( m, R.id.menu_calendar_set_mode_month);
        }

        super.onPrepareOptionsMenu(m);
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        if (isSelected) {
            // Each time the tab becomes selected it goes back to week mode, which also saves the
            // tab and restyles the calendar.
            setWeekMode();
        }
    }

    public boolean hasQuickBar() {
        return true;
    }

    /**
     * Sets the selected day as the task's goal before the item is used; the cast expects every
     * model reaching this fragment to be a Task.
     */
    public boolean prepareModel(Model item) {
        ((Task)item).applyGoal(getSelectedDay());
        return true;
    }

    @Override
    public void openDetail(Model item) {
        TaskDetailActivity.start(getActivity(), (Task) item);
    }

    public HumanClockDay getSelectedDay() {
        // Reads the widget rather than the saved state, so it is null until initCalendar has
        // assigned calendarView.
        return calendarView != null
                ? DayField.fromCalendarDay(this.calendarView.getSelectedDay())
                : null;
    }

    public boolean isWeekMode() {
        return getSaver().getCalendarMode() == 1;
    }

    public void setMonthMode() {

        // Does nothing without a state. Otherwise it stores mode 2, saves the tab model and
        // restyles the calendar.
        if (BaseFragment2.anyNull(getSaver())) return;

        Log.d("CalendarTasksFragment", "Set month calendar mode");
        getSaver().setCalendarMode(2);
        // The mode lives in the tab settings, so the tab is saved to keep the change.
        getController()
                .save(getSaver().getModel());

        refreshCalendar();
    }

    public void setWeekMode() {

        if (BaseFragment2.anyNull(getSaver())) return;

        Log.d("CalendarTasksFragment", "Set week calendar mode");
        getSaver().setCalendarMode(1);
        getController()
                .save(getSaver().getModel());

        refreshCalendar();
    }

    public void setDate(HumanClockDay day) {

        // Ignored until both the state and the widget exist. The widget selection is set directly
        // and onRefresh is called here explicitly.
        if (getSaver() == null || calendarView == null) return;

        Log.i("CalendarTasksFragment", "Set date. " + day.format(true));
        getSaver().setDay(day);
        calendarView.setSelectedDay(DayField.toCalendarDay(day));

        onRefresh();
    }

    @Override
    public void onRefresh() {

        // Skipped while detached, since the menu invalidation below needs the activity.
        if (getActivity() == null) return;

        super.onRefresh();
        updateDayMap();
        refreshOptionsMenu();
        getActivity().invalidateOptionsMenu();

        HumanClockDay day = getSelectedDay();
        // The list is reset only when the day differs from the one seen at the last refresh, and
        // two nulls count as equal. For example, the first refresh after creation goes from null
        // to the selected day and resets; a later refresh on the same day keeps the list as it is.
        if (!ClockUtils.isEqualOrBothNull(lastDay, day)) resetList();
        lastDay = day;
    }

    private void updateDayMap() {

        if (this.calendarView == null) return;

        // The range is anchored on the first day of the page the calendar shows, not on the
        // selected day, so the marks cover the visible page.
        HumanClockDay day = DayField.fromCalendarDay(this.calendarView.getFirstDayOfCurrentPage());
        int mode = getSaver().getCalendarMode();

        Log.d("CalendarTasksFragment", "Update day map. Day=" + day.toString() + ", mode=" + mode);

        // Loading runs off the UI thread; results come back through postDayMap.
        new Thread(() -> loadDayMap(day, mode)).start();
    }

    private void loadDayMap(HumanClockDay day, int mode) {

        HumanClockDay start, end;

        // Week mode asks for the page's first day through 7 days later. Any other mode asks from 7
        // days before to 40 days after the first day, so a page starting on the 1st covers 7 days
        // back through day 41.
        if (mode == 1) {
            start = day;
            end = day.addDays(7);
        } else {
            start = day.addDays(-7);
            end = day.addDays(40);
        }

        getController()
                .getTaskCache()
                .calculateAsync(
                        start,
                        end,
                        this::postDayMap
                );
    }

    private void postDayMap(DayRange days) {

        try {
            // The cache callback is not on the view's thread, so the update is posted to the
            // calendar view before decorators are touched; a failure to post is reported instead
            // of thrown.
            calendarView.post(new Runnable() {
                @Override
                public void run() {
                    onUpdateDayMap(days);
                }
            });
        } catch (Exception e) {
            MainApp.reportError();
        }
    }

    private void onUpdateDayMap(DayRange days) {

        // The posted update may run after the fragment is detached or while the activity is
        // closing, so such late results are dropped.
        if (BaseFragment2.anyNull(getContext(), getActivity(), calendarView, days)) return;

        if(getActivity().isFinishing()) return;

        Log.d("CalendarTasksFragment", "onUpdateDayMap: " + "from=" + days.getStart() + ", to=" + days.getEnd());

        // The first result adds one decorator and later results update it in place, so decorators
        // do not pile up; invalidateDecorators then redraws with the new data.
        if (dayMapDecorator == null) {
            dayMapDecorator = new DayMapDecorator(getContext(), days);
            calendarView.addDecorator(dayMapDecorator);
        } else dayMapDecorator.update(days);

        calendarView.invalidateDecorators();
    }

    private void initCalendar() {

        // Without a view or activity the widget stays unset, and getSelectedDay keeps returning
        // null.
        if (BaseFragment2.anyNull(getView(), getActivity())) return;

        // A missing state is reported and setup stops here, leaving calendarView null.
        if (getSaver() == null) {
            MainApp.reportError();
            return;
        }

        calendarView = getView().findViewById(R.id.calendarView);
        // The listener is removed while style and selection are set, so onDateSelected is not
        // called for these programmatic changes; it is attached again below.
        calendarView.setOnDateChangedListener(null);
        calendarView
                .getStyle()
                .setFirstDayOfWeek(AppSettings.getFirstDayOfWeek2(getContext()))
                .setCalendarDisplayMode(
                        getSaver().getCalendarMode() == 1
                                ? CalendarMode.WEEKS
                                : CalendarMode.MONTHS
                );
        calendarView.commitStyle();

        // The saved day, or today if none was saved, becomes the widget's selection, which
        // getSelectedDay reads from then on.
        HumanClockDay day = getSaver().getDay();
        calendarView.setSelectedDay(DayField.toCalendarDay(day));

        refreshOptionsMenu();
        updateDayMap();

        getActivity().invalidateOptionsMenu();

        calendarView.setOnDateChangedListener(this);
        calendarView.addDecorators(new TodayDecorator());

        Log.d("TEMP1", "End init in calendar task * * * * * *");
    }

    public void refreshCalendar() {

        if (BaseFragment2.anyNull(getActivity(), calendarView)) return;

        // Uses the same listener detach as initCalendar while the display mode is reapplied from
        // the state.
        calendarView.setOnDateChangedListener(null);

        calendarView
                .getStyle()
                .setCalendarDisplayMode(getSaver().getCalendarMode() == 1
                        ? CalendarMode.WEEKS
                        : CalendarMode.MONTHS);
        calendarView.commitStyle();

        refreshOptionsMenu();
        updateDayMap();

        calendarView.setOnDateChangedListener(this);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Quick-bar tasks get the currently selected day as their goal when created.
     */
    class CalendarItemFactory extends TaskQuickBarItem {

        public CalendarItemFactory(DataManager dataManager) {
            super(dataManager);
        }

        @Override
        public Task createModel() {
            Task task = super.createModel();
            task.applyGoal(getSelectedDay());
            return task;
        }
    }

    /**
     * Visible flags are recomputed on every fill: 128 always, with 0xa ORed in only when the
     * selected day is today. That gives 138 for today and 128 for any other day.
     */
    public class CalendarListProvider extends DataListAdapter {

        private int listFlags;

        CalendarListProvider(TaskListFragment f) {
            super(f);
        }

        @Override
        protected void fillItems(List<BaseListAdapter.Section> items) {

            HumanClockDay today = HumanClockDay.now();
            HumanClockDay calendarDay = getSelectedDay();
            listFlags = 128;

            if (today.isSameDay(calendarDay))
                listFlags = listFlags
                        | 0xa;

            super.fillItems(items);
        }

        @Override
        public int getVisibleMask() {
            return listFlags;
        }

        @Override
        protected TaskListLoader createLoader(TaskManager2 data) {
            return new CalendarDayModel(data);
        }

    }

    /**
     * Loads the list for the selected day. get compares the widget's day with the last one used
     * and marks the cached list dirty when it changed, so create runs again for the new day.
     */
    class CalendarDayModel extends TaskListLoader {

        private HumanClockDay selectedDay = HumanClockDay.now();

        private final TodayTaskList.TodayLoader todayLoader;

        public CalendarDayModel(TaskManager2 data) {
            super(data);
            todayLoader = new TodayTaskList.TodayLoader(data);
        }

        @Override
        public TaskList3 get() {

            HumanClockDay day = getSelectedDay();
            if (!selectedDay.equals(day)) {
                selectedDay = day;
                markDirty();
            }

            return (TaskList3) super.get();
        }

        @Override
        protected TaskList3 create() {

            TaskList3 list;

            // Today reuses the today-list loader; any other day asks the settings for tasks on
            // that day.
            if (selectedDay.isSameDay(HumanClockDay.now())) {

                list = todayLoader.get();

            } else {

                list = getSettings().getTasksForDay(selectedDay);
            }

            // Schedules for the day are appended afterwards, skipping any whose id is already in
            // the list.
            for (Task task : getSettings().getSchedulesForDay(selectedDay)) {
                if (list.findById(task.getId()) == null) list.add(task);
            }

            return list;
        }

        @Override
        protected void onResolved(TaskList3 items) {

            super.onResolved(items);

            // Only days other than today are passed to fillItems, with the selected day as both
            // start and end.
            if (!selectedDay.isSameDay(HumanClockDay.now())) fillItems(
                    items,
                    selectedDay,
                    selectedDay
            );
        }

    }

}
