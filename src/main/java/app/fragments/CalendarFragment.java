/*
 * Shows a calendar in week or month mode above the task list for the selected day, and marks the
 * days of the visible page that have entries. CalendarState supplies the starting day and mode
 * from the saved bundle, the arguments or the activity intent. onPostCreate builds the calendar
 * and the header buttons, then starts the first load. loadEventsForPage asks the task cache for a
 * DayRange covering the page, asynchronously, and applyEvents and updateEvents pass the result to
 * a single DayMapDecorator. Selecting a day runs onRefresh, which reloads the list, the markers
 * and the header text.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.clock.HumanClockDay;
import app.dao.ModelDao;
import app.decorator.DayMapDecorator;
import app.decorator.TodayDecorator;
import app.format.DateText;
import app.helpers.AppSettings;
import app.list2.TaskListAdapter;
import app.model.DayRange;
import app.model.TaskGroups;
import app.model2.DayField;
import app.model3.Model;
import app.callbacks.Callback;
import app.quickbar2.BaseQuickBarItem;
import app.taskui.BaseTasksFragment;
import app.todo.model.ContentItem;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.CalendarActivity;
import org.ixvavel.android.calendarview.CalendarDay;
import org.ixvavel.android.calendarview.CalendarMode;
import org.ixvavel.android.calendarview.MaterialCalendarView;
import org.ixvavel.android.calendarview.OnDateChangedListener;
import org.ixvavel.android.calendarview.OnMonthChangedListener;

public class CalendarFragment extends BaseTasksFragment {

    private MaterialCalendarView calendarView;
    private View topInfoLayout;
    private TextView selectedDayInfo;
    /**
     * Holds the starting day and mode. The day is written back only in onSaveInstanceState, so
     * while the fragment is in use the calendar widget, not this field, holds the selection.
     */
    private CalendarState state;

    /**
     * Created when the first result is applied and reused afterwards through setRange.
     * onPostCreate resets it to null so that a new view gets its own decorator.
     */
    private DayMapDecorator eventDecorator;
    private DayRange loadedItems;
    /**
     * The ModelDao data version at the moment the last range was applied. loadEventsForPage
     * compares it to decide whether loadedItems is stale.
     */
    private int lastVersion = 0;

    public class CalendarDataSourceProvider extends TaskListAdapter {

        CalendarDataSourceProvider(BaseTasksFragment fragment) {
            super(fragment);
        }

        @Override
        public
        int getMode() {
            return 0;
        }

        @Override
        public TaskGroups createTaskItems() {
            BaseTasksFragment f = (BaseTasksFragment) getFragment();
            // Reads the day from the widget on every call, so the list follows the latest
            // selection rather than the day kept in state.
            return f.getController().getTaskCache().getTasksForDay(CalendarFragment.this.getSelectedDay());
        }

    }

    /**
     * The "calendarDay" and "calendarMode" keys are the ones CalendarState reads, so when there is
     * no saved bundle these arguments become the state in onPostCreate.
     */
    public static CalendarFragment newInstance(HumanClockDay day, int mode) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle b = new Bundle();
        b.putParcelable("calendarDay", day);
        b.putInt("calendarMode", mode);
        fragment.setArguments(b);
        return fragment;
    }

    private void updateEvents(DayRange events){
        // Results arrive asynchronously and may come after the fragment has left its activity. The
        // decorator needs a context, so such late results are dropped here.
        if (getActivity()==null || getActivity().isFinishing() || getContext()==null) {
            return;
        }

        if (eventDecorator == null) {
            eventDecorator = new DayMapDecorator(getContext(), events);
            calendarView.addDecorator(eventDecorator);
        }
        else {
            eventDecorator.setRange(events);
        }
        calendarView.invalidateDecorators();

        loadedItems = events;
        lastVersion = ModelDao.getDataVersion();
    }

    private void applyEvents(@Nullable DayRange data){
        try {
            updateEvents(data);
        } catch (Exception ex){
            // ignored
        }
    }

    private void setupCalendar(){
        // init materialcalendarview
        calendarView = getView().findViewById(R.id.calendarView);
        // Only MODE_WEEK gives the week view; any other mode value shows months. The first day of
        // the week comes from the app settings.
        calendarView
                .getStyle()
                .setCalendarDisplayMode(state.getMode()==CalendarFragment.CalendarState.MODE_WEEK
                        ? CalendarMode.WEEKS
                        : CalendarMode.MONTHS)
                .setFirstDayOfWeek(AppSettings.getFirstDayOfWeek2(getContext()));

        HumanClockDay currentDay = state.getDay();
        calendarView.setCurrentDate(DayField.toCalendarDay(currentDay));
        // Picking a date runs the full refresh: the list, the page markers and the header text.
        calendarView.setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(MaterialCalendarView calendar, CalendarDay date, boolean selected) {
                onRefresh();
            }
        });
        // Turning the page keeps the selection, so only the markers for the new page are loaded.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView calendar, CalendarDay month) {
                loadEventsForPage();
            }
        });

        TodayDecorator tdd = new TodayDecorator();
        calendarView.addDecorators(tdd);
    }

    private void setupButtons(){
        // Falls back to week mode when there is no state. When called from onPostCreate, the state
        // is already set.
        int mode = state != null?state.getMode():CalendarState.MODE_WEEK;
        topInfoLayout = getView().findViewById(R.id.calendar_top_info_layout);
        topInfoLayout.setVisibility(mode == CalendarState.MODE_WEEK? View.VISIBLE : View.GONE);

        selectedDayInfo = getView().findViewById(R.id.calendar_selected_day_info);

        ImageButton toTodayDay = getView().findViewById(R.id.calendar_set_current_day);
        toTodayDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDay(HumanClockDay.now());
            }
        });


        // Inside the anonymous listener, "this" is the listener, so the fragment is captured here
        // for openForResult.
        final CalendarFragment fragment = this;
        ImageButton showCalendarDialog = getView().findViewById(R.id.calendar_show_full_calendar);
        showCalendarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarActivity.openForResult(fragment, getSelectedDay(), 2, 6);
            }
        });
    }

    private void updateSelectedDayText() {
        // Both checks matter. The text view is set only by setupButtons, and the selected day is
        // null until setupCalendar has run.
        if (selectedDayInfo !=null && getSelectedDay() != null) {
            selectedDayInfo.setText(DateText.formatDayWithDate(getContext(), getSelectedDay()));
        }
    }

    /**
     * Suppose the page starts on day D. In week mode the span is D to D+7. In month mode the end
     * is computed as D+40 before start moves back to D-7, so the span is D-7 to D+40.
     */
    private void loadEventsForPage(){
        if (calendarView==null){
            return ;
        }
        HumanClockDay start = DayField.fromCalendarDay(calendarView.getFirstDayOfCurrentPage());
        HumanClockDay end = state.getMode()==CalendarState.MODE_WEEK ? start.addDays(7) : start.addDays(40);

        if (state.getMode()!=CalendarState.MODE_WEEK){
            start = start.addDays(-7);
        }

        // A changed data version means the last applied range no longer matches the stored data,
        // so it is dropped before the new load.
        if (lastVersion != ModelDao.getDataVersion()) {
            loadedItems = null;
        }
        // When the calculation completes, the result goes to applyEvents, which also records the
        // data version.
        getController().getTaskCache().calculateAsync(start, end, this::applyEvents);
    }

    @Override
    public
    void onQuickBarInput(
            ContentItem itm,
            String categoryId,
            Callback onFinish) {

        itm.getContent()
                .setTitle(categoryId);

        onFinish.onResult(itm);
    }

    @Override
    protected
    void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Restores from the saved bundle when there is one, otherwise from the fragment arguments
        // or, without arguments, the activity intent.
        // The decorator and cache are reset because the view is new. The calendar is set up before
        // super so getSelectedDay has a view to read.
        state = savedInstanceState != null
                ? new CalendarState(savedInstanceState)
                : getArguments() != null
                ? new CalendarState(getArguments())
                : new CalendarState(getActivity().getIntent());
        eventDecorator = null;
        loadedItems = null;
        setupCalendar();
        setupButtons();

        super.onPostCreate(savedInstanceState);

        updateSelectedDayText();
        loadEventsForPage();
    }

    @Override
    protected TaskListAdapter createPresenter() {
        return new CalendarDataSourceProvider(this);
    }

    @Override
    public
    void onSelectionChanged(boolean empty) {

    }

    @Override
    public
    int getQuickBarFlags() {
        return 0;
    }

    /**
     * Returns null until setupCalendar has found the widget. Callers such as updateSelectedDayText
     * and the adapter receive that null.
     */
    public HumanClockDay getSelectedDay() {
        return calendarView != null
                ? DayField.fromCalendarDay(calendarView.getSelectedDay())
                : null;
    }

    @Override
    public
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_planning, container, false);
    }

    @Override
    public BaseQuickBarItem getQuickBarItem() {
        return null;
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    /**
     * Moves the calendar to the given day and runs the same refresh a tapped date would. Does
     * nothing before the calendar exists.
     */
    public void selectDay(HumanClockDay day) {
        if (calendarView == null) {
            return ;
        }
        calendarView.setCurrentDate(DayField.toCalendarDay(day));
        onRefresh();
    }

    @Override
    public
    void onActivityResult(
        int requestCode,
        int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK && data!=null) {
            switch (requestCode) {
                case 6:
                    selectDay(data.getParcelableExtra("calendarDay"));
                    break;
            }
        }
    }

    @Override
    public
    void onResume() {
        super.onResume();
    }

    @Override
    public
    void onSaveInstanceState(@NonNull Bundle outState) {
        // Copies the widget's selection into state just before saving. If getSelectedDay returns
        // null, null is saved, and the Bundle constructor then keeps its default of today.
        state.setDay(getSelectedDay());
        state.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public
    void onRefresh() {
        super.onRefresh();
        loadEventsForPage();
        updateSelectedDayText();
    }

    @Override
    public void applyDefaultSort() {

    }

    /**
     * Starts at today in week mode. Each constructor replaces the day only with a non-null stored
     * value, and falls back to MODE_WEEK when no mode is stored.
     */
    public static class CalendarState {
        public static final int MODE_WEEK = 1;

        private HumanClockDay day = HumanClockDay.now();
        private int mode = MODE_WEEK;

        public CalendarState(@Nullable Intent intent) {
            if (intent==null){
                return ;
            }
            HumanClockDay presetDate = intent.getParcelableExtra("calendarDay");
            if (presetDate!=null) {
                day = presetDate;
            }
            mode = intent.getIntExtra("calendarMode", MODE_WEEK);
        }

        public CalendarState(@NonNull Bundle savedInstanceState) {
            HumanClockDay d = savedInstanceState.getParcelable("calendarDay");
            if (d!=null) {
                day = d;
            }
            mode = savedInstanceState.getInt("calendarMode", MODE_WEEK);
        }

        public HumanClockDay getDay() {
            return day;
        }

        public int getMode() {
            return mode;
        }

        /**
         * Writes the same keys the constructors read, so a saved state restores to the same day
         * and mode.
         */
        public void saveState(@NonNull Bundle outState) {
            outState.putParcelable("calendarDay", day);
            outState.putInt("calendarMode", mode);
        }

        public void setDay(HumanClockDay day) {
            this.day = day;
        }
    }
}
