package org.ixvavel.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.clock.HumanClockDay;
import app.fragments.CalendarFragment;
import app.tabs.ToolbarActivity;

import org.ixvavel.android.R;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

/**
 * Full calendar for choosing a day; leaving the screen returns the selected day as "calendarDay"
 * (request code 6).
 */
public class CalendarActivity extends ToolbarActivity {

    private static final String FRAGMENT_TAG = "fragment_calendar";

    /**
     * Opens the month calendar at today for the fragment's "choose day" action.
     */
    public static void start(BaseModelsFragment fragment) {
        openForResult(fragment, HumanClockDay.now(), 2, 6);
    }

    /**
     * Opens the calendar at day in the given mode (CalendarFragment.CalendarState.MODE_WEEK or
     * any other value for months); the result comes to the fragment with requestCode.
     */
    public static void openForResult(Fragment fragment, HumanClockDay day, int mode, int requestCode) {
        Intent i = new Intent(fragment.getContext(), CalendarActivity.class);
        i.putExtra("calendarDay", day);
        i.putExtra("calendarMode", mode);
        fragment.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);
        // CalendarFragment reads day and mode from this activity's intent.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new CalendarFragment(), FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        CalendarFragment fragment = (CalendarFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        HumanClockDay day = fragment == null ? null : fragment.getSelectedDay();
        if (day != null) {
            setResult(RESULT_OK, new Intent().putExtra("calendarDay", day));
        }
        finish();
    }
}
