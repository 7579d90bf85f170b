/*
 * Date picker dialog that selects either a single day range on one tab, or separate start and stop
 * days on two tabs, switched by a range switch. The constructor builds the switch, the three tab
 * views and the TabHost, then shows the tabs that match the switch. The tab indices 0, 1 and 2
 * used throughout follow the order in which the tabs are added. Changes from the tab views come
 * back through the listener callbacks, which keep the other mode or the other bound in step and
 * refresh the tab titles. OK reports the start and stop of the active mode; neutral reports two
 * nulls.
 */
package app.dialog;

import app.ui.rows.DateSelectorView;
import app.ui.rows.TimeRangeView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.function.BiConsumer;

import app.clock.HumanClockDay;
import app.clock.HumanClockDeadline;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.ixvavel.android.R;

public class DateSelectorDialog extends BaseDialog
        implements  TimeRangeView.OnRangeChangedListener,
        CompoundButton.OnCheckedChangeListener,
        DateSelectorView.DateChangeListener
{

    private final boolean showTime;
    private final HumanClockDeadline range;
    private final DateSelectListener listener;

    // Global UI components
    private TabHost tabHost;
    private SwitchMaterial rangeSwitch;

    // Content Views for tabs
    private TimeRangeView singleTab;
    private DateSelectorView startTab;
    private DateSelectorView stopTab;

    /**
     * Null lets the user toggle range mode. A value of 2 fixes range mode, and any other value
     * fixes single mode; in both fixed cases the switch row is hidden.
     */
    private final Integer mode;

    public interface DateSelectListener {
        void onDatesSelected(DateSelectorDialog dialog, HumanClockDay startValue, HumanClockDay stopValue);
    }

    public DateSelectorDialog(Context context, HumanClockDay value, DateSelectListener listener) {
        // Passes mode 1, so this form opens in single mode with the switch hidden and the same day
        // as both start and stop.
        this(context, value, value, 1, false, listener);
    }

    public DateSelectorDialog(Context context, HumanClockDay startValue, HumanClockDay stopValue, Integer mode,
                              boolean showTime, DateSelectListener listener) {
        super(context);
        this.mode = mode;
        this.showTime = showTime;
        this.listener = listener;
        this.range = new HumanClockDeadline(startValue, stopValue);

        LayoutInflater inflater = getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_date_selector, null);
        setView(rootView);

        // Order matters here: updateTabVisibility and refreshTabTitles below need the switch, the
        // tab views and the TabHost to exist already.
        setupRangeSwitch(rootView, startValue, stopValue);
        setupTabs(rootView, startValue, stopValue);
        setupTabHost(rootView);

        updateTabVisibility();
        refreshTabTitles();

        // Tab 1 is the start tab, which updateTabVisibility has already made current in range
        // mode. This line repeats that selection for mode 2.
        if (mode != null && mode == 2)
            tabHost.setCurrentTab(1);

        // Listeners are attached last, after the initial state is in place.
        singleTab.setModeListener(this);
        startTab.setListener(this);
        stopTab.setListener(this);
    }

    /**
     * Only the start and stop tabs have their layout and contents refreshed when shown; a change
     * to the single tab is ignored.
     */
    private void handleTabChange(String tabId) {
        DateSelectorView view;
        if ("tab_start".equals(tabId)) {
            view = startTab;
        } else if ("tab_stop".equals(tabId)) {
            view = stopTab;
        } else {
            return;
        }

        view.updateLayoutParams();
        view.refresh();
        updateIndicators();
    }

    private void updateTabTitle(int tabIndex, String title, String subtitle) {
        View tabContent = tabHost.getTabWidget().getChildTabViewAt(tabIndex);
        TextView titleDate = tabContent.findViewById(R.id.day_title);
        titleDate.setText(title);

        TextView titleTime = tabContent.findViewById(R.id.time_title);

        // Without showTime, the time line under the title is hidden and not left empty.
        if (showTime) {
            titleTime.setText(subtitle);
        } else {
            titleTime.setVisibility(View.GONE);
        }
    }

    private void setupRangeSwitch(View root, HumanClockDay startValue, HumanClockDay stopValue) {
        View layout = root.findViewById(R.id.date_selector_is_range_layout);
        rangeSwitch = root.findViewById(R.id.date_selector_is_range);

        boolean rangeEnabled = true;
        if (mode == null) {
            layout.setVisibility(View.VISIBLE);
            // Example: start and stop both given and on the same day turn range mode off.
            // Different days, or only one value given, turn it on. Neither value given turns it
            // off.
            rangeEnabled = startValue != null || stopValue != null;
            rangeEnabled = rangeEnabled && !(startValue != null && stopValue != null && startValue.isSameDay(stopValue));
        } else {
            layout.setVisibility(View.GONE);
            rangeEnabled = mode == 2;
        }

        // The change listener is attached after setChecked, so this initial state does not run
        // onCheckedChanged.
        rangeSwitch.setChecked(rangeEnabled);
        rangeSwitch.setOnCheckedChangeListener(this);
    }

    private void setupTabs(View root, HumanClockDay startValue, HumanClockDay stopValue) {
        // The single tab gets startValue both as its own value and as the range start, with
        // stopValue as the range end.
        singleTab = new TimeRangeView(
                root.findViewById(R.id.date_selector_tab_single),
                "tab_single",
                startValue,
                startValue,
                stopValue,
                showTime
        );
        startTab = new DateSelectorView(root.findViewById(R.id.date_selector_tab_start), "tab_start", startValue, showTime);
        stopTab = new DateSelectorView(root.findViewById(R.id.date_selector_tab_stop), "tab_stop", stopValue, showTime);
    }

    private void setupTabHost(View rootView) {
        tabHost = rootView.findViewById(R.id.date_selector_tab_host);
        tabHost.setup();

        // Helper function to add a tab
        BiConsumer<String, Integer> addTab = (tag, contentId) -> {
            TabHost.TabSpec spec = tabHost.newTabSpec(tag);
            spec.setContent(contentId);

            // The single tab has its own header, start and stop share the range header
            if (tag.equals("tab_single"))
                spec.setIndicator(createSingleTabHeader());
            else
                spec.setIndicator(createRangeTabHeader());

            tabHost.addTab(spec);
        };

        // The order of these calls fixes the indices (0 single, 1 start, 2 stop) that the other
        // methods use with getChildTabViewAt and setCurrentTab.
        addTab.accept("tab_single", R.id.date_selector_tab_single);
        addTab.accept("tab_start", R.id.date_selector_tab_start);
        addTab.accept("tab_stop", R.id.date_selector_tab_stop);

        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(this::handleTabChange);
    }

    private void updateTabVisibility() {
        // Guards against calls made before setupTabHost has created the TabHost.
        if (tabHost == null) return;

        TabWidget tabWidget = tabHost.getTabWidget();
        View singleTabView = tabWidget.getChildTabViewAt(0);
        View startTabView = tabWidget.getChildTabViewAt(1);
        View stopTabView = tabWidget.getChildTabViewAt(2);

        // Only the tabs of the active mode are shown, and the first of them is made current, so
        // switching modes also moves the selection.
        if (rangeSwitch.isChecked()) {
            singleTabView.setVisibility(View.GONE);
            startTabView.setVisibility(View.VISIBLE);
            stopTabView.setVisibility(View.VISIBLE);
            tabHost.setCurrentTab(1);
        } else {
            singleTabView.setVisibility(View.VISIBLE);
            startTabView.setVisibility(View.GONE);
            stopTabView.setVisibility(View.GONE);
            tabHost.setCurrentTab(0);
        }

        updateIndicators();
    }

    private void updateIndicators() {
        if (tabHost == null) return;

        TabWidget tabWidget = tabHost.getTabWidget();
        View startIndicator = tabWidget.getChildTabViewAt(1).findViewById(R.id.indicator);
        View stopIndicator = tabWidget.getChildTabViewAt(2).findViewById(R.id.indicator);

        // In single mode the indicators are left as they are. In range mode, exactly one of start
        // and stop shows its indicator, following the current tab.
        if (rangeSwitch.isChecked()) {
            if (isStartTabSelected()) {
                startIndicator.setVisibility(View.VISIBLE);
                stopIndicator.setVisibility(View.GONE);
            } else {
                startIndicator.setVisibility(View.GONE);
                stopIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    private View createRangeTabHeader() {
        return getLayoutInflater().inflate(R.layout.view_tab_header_date_time_range, null);
    }

    private View createSingleTabHeader() {
        return getLayoutInflater().inflate(R.layout.view_tab_header_date_time_single, null);
    }

    /**
     * Reads from the views of the active mode, so the values held by the hidden mode are ignored.
     */
    public HumanClockDay getStartDate() {
        return isRangeMode() ? startTab.getSelectedDay() : singleTab.getStartValue();
    }

    public HumanClockDay getStopDate() {
        return isRangeMode() ? stopTab.getSelectedDay() : singleTab.getStopValue();
    }

    public boolean isStartTabSelected() {
        return getCurrentTabTag().equals("tab_start");
    }

    public boolean isRangeMode() {
        return rangeSwitch.isChecked();
    }

    /**
     * setChecked also runs onCheckedChanged when the state changes, which makes tab 0 or 1
     * current. The following setCurrentTab then picks the requested tab, so for "tab_stop" tab 2
     * ends up current. Unknown tags change nothing.
     */
    public void selectTab(String tabTag) {
        switch (tabTag) {
            case "tab_single" -> {
                rangeSwitch.setChecked(false);
                tabHost.setCurrentTab(0);
            }
            case "tab_start" -> {
                rangeSwitch.setChecked(true);
                tabHost.setCurrentTab(1);
            }
            case "tab_stop" -> {
                rangeSwitch.setChecked(true);
                tabHost.setCurrentTab(2);
            }
        }
    }

    public void refreshTabTitles() {
        updateTabTitle(0, singleTab.getRangeText(), singleTab.getRangeSummary());
        updateTabTitle(1, startTab.getDisplayText(), startTab.getTimeText());
        updateTabTitle(2, stopTab.getDisplayText(), stopTab.getTimeText());
    }

    // TimeRangeView.OnRangeChangedListener
    @Override
    public void onRangeChanged(TimeRangeView view, HumanClockDay startValue, HumanClockDay stopValue) {
        refreshTabTitles();
    }

    // DateSelectorView.DateChangeListener
    @Override
    public void onDateChanged(DateSelectorView view, HumanClockDay value) {

        // Listeners are detached while the other tab is updated, so no change notice raised by
        // that update is handled while this one runs. They are reattached afterwards.
        singleTab.setModeListener(null);
        startTab.setListener(null);
        stopTab.setListener(null);

        HumanClockDay valueStart = startTab.getDisplayedDay();
        HumanClockDay valueStop = stopTab.getDisplayedDay();
        DateSelectorView viewToUpdate;
        boolean isMaxValue;

        // A change on the start tab rewrites the stop tab, and any other change rewrites the start
        // tab, using the intersect of both displayed days.
        if (view.getTag().equals("tab_start")) {
            isMaxValue = false;
            viewToUpdate = stopTab;
        } else {
            isMaxValue = true;
            viewToUpdate = startTab;
        }

        HumanClockDay newValue = HumanClockDay.intersect(isMaxValue, valueStart, valueStop);
        viewToUpdate.setSelectedDay(newValue);

        singleTab.setModeListener(this);
        startTab.setListener(this);
        stopTab.setListener(this);

        refreshTabTitles();
    }

    // CompoundButton.OnCheckedChangeListener
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores calls made before setupTabs has created the tab views.
        if (singleTab == null) return;

        if (buttonView.getId() == R.id.date_selector_is_range) {
            singleTab.setModeListener(null);
            startTab.setListener(null);
            stopTab.setListener(null);

            // Turning range mode on copies the single tab's start and stop into the two tabs;
            // turning it off copies them back, so the values survive a mode switch.
            if (isChecked) {
                startTab.setSelectedDay(singleTab.getStartValue());
                stopTab.setSelectedDay(singleTab.getStopValue());
            } else {
                singleTab.setRange(startTab.getSelectedDay(), stopTab.getSelectedDay());
            }

            singleTab.setModeListener(this);
            startTab.setListener(this);
            stopTab.setListener(this);

            updateTabVisibility();
            refreshTabTitles();
        }
    }


    @Override
    protected void onNeutralClicked() {
        // Unlike OK, the listener here is told before dismiss().
        if (this.listener != null)
            listener.onDatesSelected(this, null, null);

        dismiss();
    }

    @Override
    protected void onOkClicked() {
        // The dialog is dismissed first. The dates are read afterwards from the views, which still
        // hold them.
        super.onOkClicked();

        if (this.listener != null)
            listener.onDatesSelected(this, getStartDate(), getStopDate());
    }

    public String getCurrentTabTag() {
        return tabHost.getCurrentTabTag();
    }
}
