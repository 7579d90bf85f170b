package org.ixvavel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.fragments.MotivationSettingsFragment;
import app.tabs.ToolbarActivity;

import org.ixvavel.android.R;

/**
 * Screen of the times at which motivation reminders fire (those of the default goal).
 */
public class MotivationSettingsActivity extends ToolbarActivity {

    private static final String FRAGMENT_TAG = "fragment_motivation_settings";

    public static void open(Context context) {
        context.startActivity(new Intent(context, MotivationSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);
        setTitle(R.string.motivation_settings);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            MotivationSettingsFragment.newInstance(getSettings().getDefaultGoal()),
                            FRAGMENT_TAG)
                    .commit();
        }
    }
}
