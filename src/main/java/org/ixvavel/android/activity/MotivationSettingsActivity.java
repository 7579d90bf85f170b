/*
 * Hosts a settings fragment for the default goal's motivation times. A save reported by a child
 * dialog is forwarded to that fragment through the OwnerListener interface. FRAGMENT_TAG ties the
 * two paths together: the fragment is added under it and found by it again when a save arrives.
 */
package org.ixvavel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.fragments.MotivationSettingsFragment;
import app.tabs.ToolbarActivity;
import androidx.fragment.app.Fragment;
import ui.fragment.OwnerListener;
import ui.fragment.ToolbarFragment;

import org.ixvavel.android.R;

/**
 * Screen of the times at which motivation reminders fire (those of the default goal).
 */
public class MotivationSettingsActivity extends ToolbarActivity implements OwnerListener {

    /**
     * Tag under which onCreate adds the fragment and onSaveRequested looks it up again.
     */
    private static final String FRAGMENT_TAG = "fragment_motivation_settings";

    public static void open(Context context) {
        context.startActivity(new Intent(context, MotivationSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);
        setTitle(R.string.motivation_settings);
        // After a configuration change the fragment manager restores the fragment itself, so
        // adding it again would stack a second copy over it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            MotivationSettingsFragment.newInstance(getSettings().getDefaultGoal()),
                            FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * The times dialog reports its save to the activity; the fragment applies it to the goal.
     */
    @Override
    public void onSaveRequested(ToolbarFragment owner) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // The instanceof check also covers a missing fragment (null), in which case the save is
        // dropped.
        if (fragment instanceof OwnerListener) {
            ((OwnerListener) fragment).onSaveRequested(owner);
        }
    }
}
