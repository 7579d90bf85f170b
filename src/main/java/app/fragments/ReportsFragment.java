/*
 * Lists reports for a day picked on a calendar that switches between week and month display. The
 * selected day is held in ReportsTabArgs and written to the saved Bundle, while the display mode
 * lives in the tab model's settings and is saved through the controller. Each content refresh
 * reloads the list and starts a background thread that fetches goal progress for a window around
 * the visible page. That thread posts the result back to the calendar as green and red marker
 * decorators, and results from threads that are no longer the latest are dropped. The options menu
 * adds reports, jumps to today and toggles the mode; new reports get the selected day with the
 * current time of day.
 */
package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.list.ReportListAdapter;
import app.callbacks.Callback;
import callbacks.ItemActions;
import app.callbacks.ListCallbacks;
import app.clock.HumanClockDay;
import app.todo.model.ContentItem;
import app.model3.Model;
import app.decorator.MarkerDecorator;
import app.decorator.TodayDecorator;
import app.model2.DayField;
import app.format.DateText;
import app.helpers.AppSettings;
import app.manager.DataManager;
import app.manager.TaskManager;
import app.model.GoalProgressList;
import app.model.MenuTab;
import app.model.Report;
import app.quickbar2.BaseQuickBarItem;
import app.tabs.TabbedActivity;
import app.taskui.BaseFragment2;
import app.taskui.ModelsMenuFragment;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.ReportDetailActivity;
import org.ixvavel.android.calendarview.CalendarDay;
import org.ixvavel.android.calendarview.CalendarMode;
import org.ixvavel.android.calendarview.MaterialCalendarView;
import org.ixvavel.android.calendarview.OnDateSelectedListener;

public class ReportsFragment extends ModelsMenuFragment<ReportListAdapter>
        implements OnDateSelectedListener, ListCallbacks, ItemActions {

    private MaterialCalendarView calendarView;
    /**
     * Kept so the next applyDecorators call can remove the markers added before.
     */
    private MarkerDecorator greenMarker;
    private MarkerDecorator redMarker;
    /**
     * The most recently started loader; a posted result is applied only if its thread is still
     * this one, so older loads that finish late are ignored.
     */
    private Thread markerLoader;

    /**
     * Prepare the state in the thread
     */
    private void loadMonthData(HumanClockDay day, int mode, TaskManager controller) {

        // Week mode (1) asks for the page's first day through 7 days later; any other mode asks
        // for 7 days before to 40 days after. Example: a month page starting on day D requests D-7
        // through D+40.
        HumanClockDay start;
        HumanClockDay end;
        if (mode == 1) {
            start = day;
            end = day.addDays(7);
        } else {
            end = day.addDays(40);
            start = day.addDays(-7);
        }

        // Captured on the worker so the posted runnable can compare it with markerLoader
        // afterwards.
        final Thread self = Thread.currentThread();
        // This query runs on the worker thread, not on the UI thread.
        final GoalProgressList progress = controller.getGoalsBetween(start, end);
        // View.post runs the runnable on the UI thread, where decorators may be changed.
        calendarView.post(new Runnable() {
            @Override
            public void run() {
                if (self == markerLoader) {
                    applyDecorators(progress);
                }
            }
        });
    }

    /**
     * New tabs start on today through the ReportsTabArgs(MenuTab) constructor.
     */
    public static ReportsFragment newInstance(MenuTab tabInfo) {
        ReportsFragment tab = new ReportsFragment();
        tab.attachSaver(new ReportsTabArgs(tabInfo));
        return tab;
    }

    /**
     * The posted run can arrive after the view or getActivity() is gone, hence the guard. Old markers are
     * removed first so repeated loads do not stack decorators. Green and red are always set
     * together, so checking greenMarker covers both.
     */
    private void applyDecorators(GoalProgressList progress) {

        if (BaseFragment2.anyNull(getContext(), getActivity(), calendarView) || getActivity().isFinishing())
            return;

        if (this.greenMarker != null) {
            calendarView.removeDecorator(this.greenMarker);
            calendarView.removeDecorator(this.redMarker);
            this.greenMarker = null;
            this.redMarker = null;
        }

        // Dot size of 4 dp converted to pixels for the screen density.
        final int size = MaterialCalendarView.dpToPx(getContext(), 4);
        int dotColor = getContext().getResources().getColor(R.color.material_green_100);
        // Both markers draw from the same progress list and differ only in colour and the boolean
        // flag.
        this.greenMarker = new MarkerDecorator(progress, dotColor, true, size);
        calendarView.addDecorator(this.greenMarker);

        dotColor = getContext().getResources().getColor(R.color.material_red_100);
        this.redMarker = new MarkerDecorator(progress, dotColor, false, size);
        calendarView.addDecorator(this.redMarker);

        // Redraws so the new markers show at once.
        calendarView.invalidateDecorators();
    }

    /**
     * Needs the fragment's view. The date listener is cleared while style, mode and selected day
     * are set and reattached afterwards, so setting up does not fire onDateSelected.
     */
    private void setupCalendar() {

        if (BaseFragment2.anyNull(getView()))
            return;

        this.calendarView = (MaterialCalendarView) getView().findViewById(R.id.calendarView);
        this.calendarView.setOnDateChangedListener(null);
        this.calendarView.getStyle()
                .setFirstDayOfWeek(AppSettings.getFirstDayOfWeek2(getContext()))
                .setCalendarDisplayMode(getTabArgs().getMode() == 1
                        ? CalendarMode.WEEKS
                        : CalendarMode.MONTHS);
        this.calendarView.commitStyle();

        // getDay falls back to today when no day was saved.
        final HumanClockDay date = getTabArgs().getDay();
        this.calendarView.setSelectedDay(DayField.toCalendarDay(date));
        refreshOptionsMenu();
        loadMarkers();

        getActivity().invalidateOptionsMenu();
        this.calendarView.setOnDateChangedListener(this);

        // indicates current day
        TodayDecorator today = new TodayDecorator();
        this.calendarView.addDecorators(today);
    }

    /**
     * Same listener detach and reattach as setupCalendar, but only the display mode changes;
     * markers reload because the requested range depends on the mode.
     */
    private void refreshCalendarMode() {

        if (BaseFragment2.anyNull(getActivity(),calendarView))
            return;

        this.calendarView.setOnDateChangedListener(null);
        this.calendarView.getStyle()
                .setCalendarDisplayMode(getTabArgs().getMode() == 1
                        ? CalendarMode.WEEKS
                        : CalendarMode.MONTHS);
        this.calendarView.commitStyle();
        refreshOptionsMenu();
        loadMarkers();

        this.calendarView.setOnDateChangedListener(this);
        getActivity().invalidateOptionsMenu();
    }

    private void loadMarkers() {

        if (this.calendarView == null) {
            return;
        }

        // Day, mode and manager are read here on the calling thread; the worker uses only these
        // captured values. Every call starts a new thread; only the most recently started load is
        // applied.
        TaskManager app = getController().getReportGoalCache();
        // The window is based on the first day of the page being shown, not on the selected day.
        final HumanClockDay day = DayField.fromCalendarDay(this.calendarView.getFirstDayOfCurrentPage());
        int mode = getTabArgs().getMode();
        Runnable worker = () -> loadMonthData(day, mode, app);
        this.markerLoader = new Thread(worker);
        this.markerLoader.start();
    }


    @Override
    public void onQuickBarInput(ContentItem item, String action, Callback callback) {
        item.getContent().getTitle().setValue(action);
        callback.onResult(item);
    }

    /**
     * Only the stored day changes here, since the calendar already shows the selection;
     * refreshContent then reloads the list and markers.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay calendarDay, boolean selected) {
        getTabArgs().setDay(DayField.fromCalendarDay(calendarDay));
        refreshContent();
    }

    /**
     * Week mode shows the day with its date, month mode only the date; a default tab name is used
     * until the calendar view exists.
     */
    @Override
    public String getTitle() {
        HumanClockDay day = getSelectedDay();
        if (day != null) {
            if (isWeekMode())
                return DateText.formatDayWithDate(getContext(), day);
            else
                return DateText.formatDateOnly(getContext(), day);
        }
        return getString(R.string.tab_calendar_tasks);
    }

    /**
     * setupCalendar already calls loadMarkers, and refreshContent calls it again, so two loader
     * threads start and only the second one's result is applied.
     */
    @Override
    protected void onPostCreate(Bundle savedState) {
        setupCalendar();
        super.onPostCreate(savedState);
        refreshContent();
    }

    /**
     * Selecting this tab always switches to week mode and saves that mode.
     */
    @Override
    public void onSelectionChanged(boolean isSelected) {
        if (isSelected) {
            setWeekMode();
        }
    }

    public void refreshContent() {
        // Does nothing while getActivity() is null.
        if (getActivity() == null) {
            return;
        }

        // Each refresh also starts a new marker load and updates the options menu.
        super.reloadList();
        loadMarkers();
        refreshOptionsMenu();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    protected int getMenuRes() {
        return R.menu.tab_reports;
    }

    /**
     * This tab passes no quick bar flags.
     */
    public int getQuickBarFlags() {
        return 0;
    }

    @Override
    protected ReportListAdapter createPresenter() {
        return new ReportListAdapter(this);
    }

    /**
     * The cast holds because newInstance and createSaver both attach a ReportsTabArgs.
     */
    public ReportsTabArgs getTabArgs() {
        return (ReportsTabArgs) getSaver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reports, container, false);
    }

    /**
     * Returns null until setupCalendar has found the calendar view.
     */
    public HumanClockDay getSelectedDay() {
        return this.calendarView != null ? DayField.fromCalendarDay(this.calendarView.getSelectedDay()) : null;
    }

    public boolean isWeekMode() {
        return getTabArgs().getMode() == 1;
    }

    public void setMonthMode() {

        if (BaseFragment2.anyNull(getTabArgs())) {
            return;
        }

        // The mode lives in the tab model's settings. The changed model is saved before the
        // calendar is redrawn.
        getTabArgs().setMode(2);
        getController().save(getTabArgs().getModel());
        refreshCalendarMode();
    }

    public void setWeekMode() {

        if (BaseFragment2.anyNull(getTabArgs())) {
            return;
        }

        getTabArgs().setMode(1);
        getController().save(getTabArgs().getModel());
        refreshCalendarMode();
    }

    /**
     * Changes both the stored day and the calendar selection, then refreshes; it does nothing
     * before the calendar exists. date must not be null, since it is formatted for the log.
     */
    public void setCurrentDate(HumanClockDay date) {

        if (this.getTabArgs() == null ||
                this.calendarView == null) {
            return;
        }

        Log.i("ReportsFragment", "Set date. " + date.format(true));

        this.getTabArgs().setDay(date);
        this.calendarView.setSelectedDay(DayField.toCalendarDay(date));
        this.refreshContent();
    }

    /**
     * A refused addition opens the pro screen as a side effect; models that are not Reports are
     * always refused.
     */
    public boolean isAddAllowed(Model model) {
        boolean allowed = model instanceof Report && getStore().canAppendReport((Report) model);
        if (!allowed) {
            getStore().openProScreen();
        }
        return allowed;
    }

    /**
     * The day is kept in the Bundle under calendarDay, while the mode is kept in the model
     * settings under calendar_mode, so the mode lasts with the tab model and the day with the
     * fragment state.
     */
    static class ReportsTabArgs extends ModelState {
        private HumanClockDay day;

        /**
         * A Bundle without calendarDay leaves day null, and getDay then fills in today.
         */
        public ReportsTabArgs(Bundle data) {
            super(data);
            this.day = data.getParcelable("calendarDay");
        }

        public ReportsTabArgs(MenuTab tabInfo) {
            super(tabInfo);
            this.day = HumanClockDay.now();
        }

        /**
         * Writes the day so it survives recreation, after the base state.
         */
        @Override
        public void writeTo(Bundle dist) {
            super.writeTo(dist);
            dist.putParcelable("calendarDay", this.day);
        }

        public HumanClockDay getDay() {
            if (this.day == null) {
                this.day = HumanClockDay.now();
            }
            return this.day;
        }

        // 1 shows weeks, 2 shows months
        public int getMode() {
            return getModel().getSettings().getInt("calendar_mode", 1);
        }

        public void setDay(HumanClockDay day) {
            this.day = day;
        }

        /**
         * Only updates the settings; callers save the model themselves.
         */
        public void setMode(int mode) {
            getModel().getSettings().setInt("calendar_mode", mode);
        }
    }

    /**
     * Makes new reports for the quick bar and menu_add, dated on the selected day, or on today
     * when none is selected.
     */
    class CategoryQuickBar extends BaseQuickBarItem<Report> {

        public CategoryQuickBar(DataManager controller) {
            super(controller);
        }

        @Override
        public int getHintResId() {
            return R.string.quick_bar_input_hint_category;
        }

        @Override
        public Report createModel() {
            // creating
            Report report = getHost().getReportCache().createRecord();
            // assigning the current selected date
            HumanClockDay date = ReportsFragment.this.getSelectedDay();
            // fallback to the current date
            if (date == null) {
                date = HumanClockDay.now();
            }
            // Keeps the chosen day but takes the time of day from now; e.g. picking some day while
            // it is 09:15 gives that day at 09:15.
            report.getCalc().setValue(date.withTime(HumanClockDay.today(true).getTime2()));
            return report;
        }
    }

    private CategoryQuickBar categoryQuickBar;

    @Override
    public BaseQuickBarItem getQuickBarItem() {
        if (categoryQuickBar == null) {
            categoryQuickBar = new CategoryQuickBar(getController());
        }
        return categoryQuickBar;
    }

    /**
     * Every handled item returns true; other items go to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_add: {
                // The report from takeModel opens in ReportDetailActivity through openDetail.
                openDetail(getQuickBarItem().takeModel());
                return true;
            }
            case R.id.menu_calendar_set_current: {
                setCurrentDate(HumanClockDay.now());
                return true;
            }
            case R.id.menu_calendar_set_mode_month: {
                setMonthMode();
                return true;
            }
            case R.id.menu_calendar_set_mode_week: {
                setWeekMode();
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Same dating rule as CategoryQuickBar.createModel; the model must be a Report, and the result
     * is always true.
     */
    public boolean assignSelectedDay(Model model) {
        Report report = (Report) model;
        HumanClockDay date = getSelectedDay();
        if (date == null) {
            date = HumanClockDay.now();
        }

        report.getCalc().setValue(date.withTime(HumanClockDay.today(true).getTime2()));
        return true;
    }

    /**
     * The cast requires a Report.
     */
    @Override
    public void openDetail(Model category) {
        ReportDetailActivity.start(getActivity(), (Report) category);
    }


    /**
     * The jump-to-today item shows only when another day is selected, and only the item that
     * switches away from the current mode shows. equals is called on now, so a null selected day
     * leaves the item visible.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if (HumanClockDay.now().equals(getSelectedDay())) {
            TabbedActivity.hideMenuItems(menu, R.id.menu_calendar_set_current);
        } else {
            TabbedActivity.showMenuItems(menu, R.id.menu_calendar_set_current);
        }

        if (isWeekMode()) {
            TabbedActivity.showMenuItems(menu, R.id.menu_calendar_set_mode_month);
            TabbedActivity.hideMenuItems(menu, R.id.menu_calendar_set_mode_week);
        } else {
            TabbedActivity.showMenuItems(menu, R.id.menu_calendar_set_mode_week);
            TabbedActivity.hideMenuItems(menu, R.id.menu_calendar_set_mode_month);
        }
        super.onPrepareOptionsMenu(menu);
    }

    public boolean isQuickBarEnabled() {
        return true;
    }

    /**
     * Rebuilds the report arguments, including the saved day, from a Bundle.
     */
    @Override
    protected BaseFragment2.BundleSaver createSaver(Bundle data) {
        return new ReportsTabArgs(data);
    }
}
